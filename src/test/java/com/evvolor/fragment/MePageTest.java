/*
 * Exercises the me page switches by launching NormalActivity and selecting its fourth tab. Each
 * test first writes the preferences the page reads when it is created, usually "days", and then
 * open() builds the activity. The test clicks a row and checks the stored key, the status label
 * and any side effect: a toast, a started activity or service, an alert dialog, or a count of
 * backend calls. Preferences persist across open() calls within a test, so a second open sees what
 * the first one wrote.
 */
package com.evvolor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evvolor.BackendCase;
import com.evvolor.notifymrg.R;
import com.evvolor.widget.SwitchButton;
import com.evvolor.xuanfu.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me page (CFragment) in the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest extends BackendCase {
    private NormalActivity activity;

    /**
     * Writes "days" first because the page reads it when built; "0" gets the non-member refusals
     * and "5" gets past them. Tab index 3 is the me page, and idling lets the pager attach it.
     * get() throws if no CFragment is attached.
     */
    private View open(String days) {
        prefs.writeConfig("days", days);
        activity = Robolectric.buildActivity(NormalActivity.class).setup().get();
        activity.getNavigationBar().getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CFragment).findFirst().get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsFlipTheirKeys() {
        View page = open("0");
        int[][] rows = {{R.id.off_sinal, R.id.issinal}, {R.id.chongfu, R.id.of_chongfu},
                {R.id.tel, R.id.of_tel}, {R.id.off_open, R.id.isopen}};
        String[] keys = {"issinal", "chongfu", "tel", "voisopen"};
        // Each default is the value its key reads before any click, and one click must store the
        // opposite. For example, chongfu goes from true to false and its label then reads 已关闭.
        boolean[] defaults = {false, true, false, true};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i][0]).performClick();
            assertEquals(keys[i], !defaults[i], prefs.readBolConfig(keys[i], defaults[i]));
            assertEquals(keys[i], defaults[i] ? "已关闭" : "已开启", text(page, rows[i][1]));
        }
    }

    @Test
    public void autoOpenIsForMembers() {
        View page = open("0");
        SwitchButton tiao = page.findViewById(R.id.off_tiao);
        tiao.performClick();
        assertEquals("请升级会员才能使用此功能", ShadowToast.getTextOfLatestToast());
        assertFalse(tiao.isChecked());
        // The refusal stores ishf as the string "false", not through the boolean accessors.
        assertEquals("false", prefs.readConfig("ishf", ""));

        // This is a fresh activity with days 5, so the same click now stores "true" and relabels
        // the row.
        page = open("5");
        tiao = page.findViewById(R.id.off_tiao);
        tiao.performClick();
        assertEquals("true", prefs.readConfig("ishf", ""));
        assertEquals("已开启", text(page, R.id.istiao));
    }

    @Test
    public void floatingWindowAsksForOverlayThenStartsItsService() {
        View page = open("0");
        SwitchButton bag = page.findViewById(R.id.re_card_bag);
        ShadowSettings.setCanDrawOverlays(false);
        bag.performClick();
        // Without overlay permission, the click asks for it through a for-result start and leaves
        // both the switch and isoff off.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertFalse(bag.isChecked());
        assertFalse(prefs.readBolConfig("isoff", false));

        ShadowSettings.setCanDrawOverlays(true);
        bag.performClick();
        assertTrue(prefs.readBolConfig("isoff", false));
        assertEquals("已开启", text(page, R.id.isoff));
        // anyMatch is used because the activity also starts other services besides
        // FloatWindowService.
        assertTrue(shadowOf(activity).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(FloatWindowService.class.getName())));
    }

    @Test
    public void voiceNeedsWeChatThenOffersThePurchaseWhenNoKey() {
        View page = open("0");
        SwitchButton baodu = page.findViewById(R.id.baodu);
        baodu.performClick();
        assertEquals("请先绑定微信!", ShadowToast.getTextOfLatestToast());
        assertFalse(baodu.isChecked());

        prefs.writeConfig("openid", "o-test");
        // With an openid set but no stored key sn, the click queries the backend instead of
        // turning voice on.
        baodu.performClick();
        // The loading dialog is an AlertDialog too: wait for the offer itself.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "微信语音报读".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertFalse(baodu.isChecked());
        assertEquals("", prefs.readConfig("sn", ""));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信语音报读", shadowOf(offer).getTitle().toString());
        // The offer's positive button starts a purchase. The test waits for a toast ending in
        // 支付失败！ and expects exactly one getPayVoice call, with voice still off.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付失败！"));
        assertEquals(1, calls("getPayVoice"));
        assertFalse(prefs.readBolConfig("voice", false));
    }

    @Test
    public void voiceWithAStoredKeyTurnsOffAndOnAgain() {
        // With a stored key, the switch starts checked and toggles voice off and back on with no
        // dialog.
        prefs.writeConfig("sn", "key-1");
        prefs.writeBolConfig("voice", true);
        SwitchButton baodu = open("0").findViewById(R.id.baodu);
        assertTrue(baodu.isChecked());
        baodu.performClick();
        assertFalse(prefs.readBolConfig("voice", true));
        baodu.performClick();
        assertTrue(baodu.isChecked());
        assertTrue(prefs.readBolConfig("voice", false));
    }
}
