/*
 * Drives ShareActivity, TuiGActivity, NewGJCActivity, Setting and the me page against the backend
 * server provided by BackendCase. Tests write openid and other preferences, then seed or read
 * account records through server.account and server.accounts. Those JsonObjects are the server's
 * own, so properties added after seeding appear in later responses, and the activity's writes can
 * be asserted on them. Responses arrive off the main thread, so outcomes are awaited with waitFor
 * on a visible text, a preference or a toast. calls(...) is compared with the expected number of
 * requests.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvolor.BackendCase;
import com.evvolor.fragment.CFragment;
import com.evvolor.fragment.NormalActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Earnings, keyword cloud sync, the voice pack and the me page's notice, with a bound openid set by the test. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest extends BackendCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Types into the payout account dialog and presses 绑定.
    private static void bind(Activity a, String account) {
        a.findViewById(R.id.zhifubao).performClick();
        // The payout dialog is an androidx AlertDialog taken as the latest dialog, so the cast
        // fails if a different dialog opened last.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText(account);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so that a toast or a request has begun before the caller
        // checks.
        idle();
    }

    @Test
    public void earningsShowTheAccountRecordAndBindAPayoutAccount() {
        prefs.writeConfig("openid", "o-share");
        // The returned record is live: the people and txje values added here appear in the
        // response the screen loads.
        JsonObject record = server.account("o-share", "小红");
        record.addProperty("people", "88");
        record.addProperty("txje", "12.5");
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitFor(() -> text(a, R.id.mytb).equals("88"));
        assertEquals("12.5", text(a, R.id.money));
        // With no payout account bound, the label shows a prompt; every account text carries two
        // leading spaces.
        assertEquals("  请绑定支付宝收款帐号", text(a, R.id.zhifubao));
        assertEquals(record.get("id").getAsString(), prefs.readConfig("tgyid", ""));

        // A blank account is refused with a toast. A real one is written to the record's zhi field
        // and then shown in the label.
        bind(a, "  ");
        assertEquals("请输入支付宝帐号", ShadowToast.getTextOfLatestToast());
        bind(a, "pay@example.com");
        waitFor(() -> text(a, R.id.zhifubao).equals("  pay@example.com"));
        assertEquals("pay@example.com", record.get("zhi").getAsString());
    }

    @Test
    public void weChatBoundAfterOpeningShowsTheRecordOnRefreshAndBinds() {
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Opened before any openid is bound, the content stays GONE until the refresh button
        // reloads with the new openid.
        assertEquals(View.GONE, a.findViewById(R.id.content).getVisibility());
        prefs.writeConfig("openid", "o-late");
        JsonObject record = server.account("o-late", "小明");
        a.findViewById(R.id.right_textview).performClick();
        waitFor(() -> prefs.readConfig("tgyid", "").equals(record.get("id").getAsString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.content).getVisibility());
        bind(a, "late@example.com");
        waitFor(() -> text(a, R.id.zhifubao).equals("  late@example.com"));
        assertEquals("late@example.com", record.get("zhi").getAsString());
    }

    @Test
    public void coinScreenShowsThePriceAndRefusesAMemberOrTooFewCoins() {
        prefs.writeConfig("openid", "o-coins");
        // people is the coin balance shown in tv_one_card_money, and the price label reads 100币.
        server.account("o-coins", "小刚").addProperty("people", "50");
        prefs.writeConfig("days", "5");
        TuiGActivity member = Robolectric.buildActivity(TuiGActivity.class).setup().get();
        waitFor(() -> text(member, R.id.price).equals("100币"));
        member.findViewById(R.id.dh).performClick();
        // A member (days 5) is refused first. With days 0, a balance of 50 is below the price of
        // 100, so the exchange is refused and buyvip is never requested.
        assertEquals("您当前已经是会员,请到期后再购买", ShadowToast.getTextOfLatestToast());

        prefs.writeConfig("days", "0");
        TuiGActivity a = Robolectric.buildActivity(TuiGActivity.class).setup().get();
        waitFor(() -> text(a, R.id.price).equals("100币") && text(a, R.id.tv_one_card_money).equals("50"));
        a.findViewById(R.id.dh).performClick();
        assertEquals("淘币不足,请先去赚取淘币", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls("buyvip"));
    }

    @Test
    public void keywordSyncStoresTheKeywordsOnTheRecordThenUpdatesIt() {
        NewGJCActivity unbound = Robolectric.buildActivity(NewGJCActivity.class).setup().get();
        unbound.findViewById(R.id.sny).performClick();
        assertEquals("请先绑定微信！", ShadowToast.getTextOfLatestToast());

        prefs.writeConfig("openid", "o-sync");
        // Keywords are stored '#'-separated. Syncing writes them to the record's name field and
        // stores the record id as the int tbid.
        prefs.writeConfig("gjc", "红包#开会");
        NewGJCActivity a = Robolectric.buildActivity(NewGJCActivity.class).setup().get();
        a.findViewById(R.id.sny).performClick();
        // The sync confirmation proceeds on its negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "同步成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject record = server.accounts.get("o-sync");
        assertEquals("红包#开会", record.get("name").getAsString());
        assertEquals(record.get("id").getAsInt(), prefs.readIntConfig("tbid", 0));

        // Resetting the toasts keeps the second wait from matching the first 同步成功！.
        ShadowToast.reset();
        prefs.writeConfig("gjc", "红包#开会#快递");
        a.findViewById(R.id.sny).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "同步成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("红包#开会#快递", record.get("name").getAsString());
        // The second sync updates the same record instead of adding another.
        assertEquals(1, server.accounts.size());
    }

    @Test
    public void voicePackDeleteAsksTheBackendAndClearsTheKey() {
        prefs.writeConfig("sn", "key-1");
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        s.findViewById(R.id.re_game).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Without an openid, the confirmed delete only shows this toast and makes no change the
        // test checks.
        assertEquals("请先去个人中心绑定微信！", ShadowToast.getTextOfLatestToast());

        prefs.writeConfig("openid", "o-voice");
        s.findViewById(R.id.re_game).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已清除语音包！".equals(ShadowToast.getTextOfLatestToast()));
        // The default "x" tells a cleared key, "", apart from a missing one. The delete request
        // carries the bound openid.
        assertEquals("", prefs.readConfig("sn", "x"));
        assertEquals(1, calls("deleteVoice {openid=o-voice}"));
    }

    private CFragment mePage() {
        NormalActivity n = Robolectric.buildActivity(NormalActivity.class).setup().get();
        // Tab index 3 is the me page; an AssertionError is thrown if no CFragment is attached.
        n.getNavigationBar().getChildAt(3).performClick();
        for (Fragment f : n.getSupportFragmentManager().getFragments()) {
            if (f instanceof CFragment) {
                return (CFragment) f;
            }
        }
        throw new AssertionError("no me page");
    }

    @Test
    public void mePageNoticeIsKeptAndOpensKeywordsOrRunsTheVersionCheck() {
        prefs.writeConfig("openid", "o-me");
        CFragment me = mePage();
        String notice = server.groups.get(30).get("wxinfo").getAsString();
        // The page copies the wxinfo of server.groups entry 30 into tbgg, and the test waits for
        // that before clicking.
        waitFor(() -> prefs.readConfig("tbgg", "").equals(notice));
        me.getView().findViewById(R.id.re_xftz).performClick();
        assertEquals(NewGJCActivity.class.getName(), next(me.getActivity()).getComponent().getClassName());

        me.getView().findViewById(R.id.re_game).performClick();
        Intent coins = next(me.getActivity());
        assertEquals(TuiGActivity.class.getName(), coins.getComponent().getClassName());
        server.account("o-me", "我").addProperty("people", "30");
        // The started intent is reused to build TuiGActivity. Its account is seeded only now, so
        // the balance of 30 comes from this later record.
        TuiGActivity t = Robolectric.buildActivity(TuiGActivity.class, coins).setup().get();
        waitFor(() -> text(t, R.id.tv_one_card_money).equals("30"));

        // With wxinfo changed, a freshly built me page requests getVersion once, and the keyword
        // row is refused with the update toast.
        server.groups.get(30).addProperty("wxinfo", "新版本已发布,详情咨询客服");
        me = mePage();
        waitFor(() -> calls("getVersion") == 1);
        me.getView().findViewById(R.id.re_xftz).performClick();
        assertEquals("请更新至最新版使用", ShadowToast.getTextOfLatestToast());
    }
}
