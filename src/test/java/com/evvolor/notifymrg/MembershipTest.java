/*
 * Drives the membership and top-up screens under Robolectric against the backend that BackendCase
 * provides, clicking their views and then checking toasts, counted backend calls and stored
 * preferences. Every purchase path must leave the stored "days" value at "0", so no test here ends
 * with membership granted. Answers arrive off the main thread, so each check that depends on one
 * polls with waitFor before asserting.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.MyApplication;
import com.evvolor.BackendCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership purchases and game top-ups: the stand-in refuses the licence and the real pay SDKs pay nothing. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends BackendCase {

    /**
     * Reads a view's current text and casts it to TextView, so an id of any other view type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void alipayPurchaseRefusesNoChoiceAndTheSdkAnswersTheOrderUnpaid() {
        JFInfoActivity a = Robolectric.buildActivity(JFInfoActivity.class).setup().get();
        // Clicking buy before any option is picked must give the no-selection toast without
        // reaching the backend; the later count of exactly one request relies on this.
        a.findViewById(R.id.buy).performClick();
        assertEquals("请选择购买服务", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tx5).performClick();
        a.findViewById(R.id.buy).performClick();
        // The failure toast only comes after the backend round-trip, so the test polls for its
        // ending instead of asserting at once.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付失败！"));
        // tx5 orders 158.00 here, and that request prefix must have been sent exactly once.
        assertEquals(1, calls("getPaytozfb {gold=158.00"));
        assertEquals("0", prefs.readConfig("days", "0"));
    }

    @Test
    public void wechatPurchaseShowsTheVersionAnswersPricesAndOrdersThem() {
        WexinPayActivity a = Robolectric.buildActivity(WexinPayActivity.class).setup().get();
        // Waits until the price answer is stored in nowprice, so the option clicks below show
        // loaded prices.
        waitFor(() -> !prefs.readConfig("nowprice", "").isEmpty());
        a.findViewById(R.id.tx6).performClick();
        assertEquals("258元/终身", text(a, R.id.xiaof));
        a.findViewById(R.id.tx5).performClick();
        assertEquals("158元/年", text(a, R.id.xiaof));
        a.findViewById(R.id.buy).performClick();
        // The stand-in records the order before it answers: wait until the answer has closed the loading dialog.
        waitFor(() -> server.orders.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, calls("getPaytowx {gold=158"));
        assertEquals("0", prefs.readConfig("days", "0"));
    }

    @Test
    public void coinPurchaseAsksTheLicenceWhichRefuses() {
        prefs.writeConfig("openid", "o-buyer");
        server.account("o-buyer", "小明").addProperty("people", "150");
        TuiGActivity a = Robolectric.buildActivity(TuiGActivity.class).setup().get();
        // The balance comes from the account's people value, 150, which covers the 100-coin price
        // shown.
        waitFor(() -> text(a, R.id.tv_one_card_money).equals("150") && text(a, R.id.price).equals("100币"));
        a.findViewById(R.id.dh).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog sends the buyvip request; the test then waits for the txvideo call
        // and afterwards for the refusal toast.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> calls("txvideo") == 1);
        waitFor(() -> "您已经是会员了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, calls("buyvip {openid=o-buyer, tb=100}"));
        assertEquals("0", prefs.readConfig("days", "0"));
    }

    @Test
    public void gameTopUpRefusesEmptyAccountOrNoAmountAndHandsTheOrderToWeChat() {
        Class<?>[] screens = {GameActivity.class, GameCYCActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // Picking an amount does not get past an empty account field.
            a.findViewById(R.id.tx2).performClick();
            a.findViewById(R.id.dh).performClick();
            assertEquals("请输入游戏帐号", ShadowToast.getTextOfLatestToast());
            // A fresh screen, so the amount picked on a does not carry over; the spaces around the
            // account check that it is trimmed before gamephone is saved.
            Activity b = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            ((EditText) b.findViewById(R.id.account)).setText(" player" + i + " ");
            b.findViewById(R.id.dh).performClick();
            assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
            assertEquals("", prefs.readConfig("gamephone", ""));

            // isbuygold is static, so it is reset before each screen to let waitFor see this
            // screen's own order finish.
            MyApplication.isbuygold = "false";
            b.findViewById(R.id.tx8).performClick();
            b.findViewById(R.id.dh).performClick();
            waitFor(() -> "true".equals(MyApplication.isbuygold));
            assertEquals("player" + i, prefs.readConfig("gamephone", ""));
            // The type is 3 + i, so 3 for the first screen and 4 for the second; tx8 orders
            // gold=50.
            assertEquals(1, calls("getPaytoGold {gold=50, idme=player" + i + ", type=" + (3 + i) + "}"));
            // Clearing gamephone lets the next iteration's empty-value assertion hold again.
            prefs.writeConfig("gamephone", "");
        }
    }

    @Test
    public void cashPrizeShowsAmountAndPickupCodeAndCopiesTheOrder() {
        android.content.Intent intent = new android.content.Intent().putExtra("money", "8");
        XjhbActivity a = Robolectric.buildActivity(XjhbActivity.class, intent).setup().get();
        // The money extra, 8, is shown as the prize amount.
        assertEquals("现金红包:8元", text(a, R.id.xiaof));
        String code = text(a, R.id.ma);
        // The pickup code is 32 lowercase hexadecimal digits after its prefix.
        assertTrue(code.matches("取货码:[0-9a-f]{32}"));
        // checkActivities(true) makes startActivity throw for an intent that nothing resolves, so
        // the screen falls back to its not-installed toast.
        shadowOf(a.getApplication()).checkActivities(true);   // no QQ here to open the chat
        a.findViewById(R.id.buy).performClick();
        String id = com.evvolor.retrofit.utils.SystemUtil.getIMEI(a);
        // The clipboard holds the user prefix and device id, then the amount, then the whole code
        // line, with no separator between amount and code.
        assertEquals("用户:" + id + "8元" + code, clip());
        assertTrue(ShadowToast.showedToast("已复制取货单,直接粘贴发送给客服即可"));
        assertEquals("手机未安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
