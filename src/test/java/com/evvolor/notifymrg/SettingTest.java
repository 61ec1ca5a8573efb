/*
 * Robolectric tests that build the Setting activity on a fresh preference store, click its
 * switches and rows, and check the stored keys together with label texts, toasts, permission
 * requests and started activities or services. Each test writes any preset keys before open(),
 * because the activity reads them while it is being built. The same prefs object is read after
 * each click, so the assertions depend on it seeing what the activity writes.
 */
package com.evvolor.notifymrg;

import com.evvolor.BackendCase;
import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.evvolor.push.SmsAndPhoneService;
import com.evvolor.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: each switch mirrors its key; the members' and permission rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * The three permission names that the SMS test reports back for request code 1 and grants on
     * the shadow application; the result array passed with them has to have the same length.
     */
    private static final String[] SMS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;
    private SharePreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        // A new store for every test, so a key written by one test never leaks into the next.
        prefs = BackendCase.freshPrefs();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The tests use "days" to pick the account state: "0" gets the member-only toast, "30" lets
     * the call switch ask for its permission, and "1001" makes tv_name end in "(永久)".
     */
    private Setting open(String days) {
        prefs.writeConfig("days", days);
        // setup() runs create, start and resume, so the views are bound and show the stored state
        // before the test clicks anything.
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    /**
     * The id must belong to a TextView, or the cast throws ClassCastException.
     */
    private static String text(Setting a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesShowStoredStateAndWriteTheirKeyWhenTapped() {
        // switch, its label (0: none), its key, the key's default
        Object[][] rows = {
                {R.id.off_name, R.id.isname, "isname", true},
                {R.id.off_open, R.id.isopen, "voisopen", true},
                {R.id.off_zd, R.id.zd, "zhendong", true},
                {R.id.chongfu, R.id.of_chongfu, "chongfu", true},
                {R.id.off_bqfh, 0, "bqfh", true},
                {R.id.off_qunname, R.id.isqunname, "isqunm", false},
                {R.id.off_sinal, R.id.issinal, "issinal", false},
                {R.id.offsin_tiao, R.id.issintiao, "issinaltiao", false},
                {R.id.offsin_cun, 0, "sincun", false},
                {R.id.hand, R.id.of_hand, "hand", false},
                {R.id.off_tz, R.id.tz, "tz", false},
        };
        // These two keys are preset to the opposite of their defaults, so the loop checks that a
        // switch follows the stored value and not only the default.
        prefs.writeBolConfig("isname", false);
        prefs.writeBolConfig("issinal", true);
        Setting a = open("0");
        for (Object[] row : rows) {
            SwitchButton sw = a.findViewById((Integer) row[0]);
            String key = (String) row[2];
            // A key that is not set reads as its row default. For example, isname reads as false
            // here, while issinal, which is also preset, reads as true.
            boolean stored = prefs.readBolConfig(key, (Boolean) row[3]);
            assertEquals(key, stored, sw.isChecked());
            sw.performClick();
            // The default passed here is the old value, so if the click wrote nothing the read
            // gives back stored and the assertion fails.
            assertEquals(key, !stored, prefs.readBolConfig(key, stored));
            // Label id 0 means the row has no label to check (bqfh, sincun).
            if ((Integer) row[1] != 0) {
                // The label shows the state after the click: a switch that was stored true is now
                // off, so it reads "已关闭".
                assertEquals(key, stored ? "已关闭" : "已开启", text(a, (Integer) row[1]));
            }
        }
        // The red packet switches store "1" or "0".
        a.findViewById(R.id.off_hongbao).performClick();
        // On a fresh store a single click gives "0", so this switch starts out on.
        assertEquals("0", prefs.readConfig("hbservice", ""));
        assertEquals("已关闭", text(a, R.id.hongbao));
        a.findViewById(R.id.off_hongbaotx).performClick();
        assertEquals("0", prefs.readConfig("hbtx", ""));

        // The timed switch stores dingtime and opens the quiet hours.
        a.findViewById(R.id.off_opentime).performClick();
        assertTrue(prefs.readBolConfig("dingtime", false));
        // getNextStartedActivity takes the intent that the dingtime switch sent.
        assertEquals(HDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsFlipAutoOpenAndFloatingState() {
        Setting a = open("1001");
        assertTrue(text(a, R.id.tv_name).endsWith("(永久)"));
        a.findViewById(R.id.off_tiao).performClick();
        // ishf is stored as the strings "true" and "false" through writeConfig, not as a boolean,
        // so it has to be read with readConfig.
        assertEquals("true", prefs.readConfig("ishf", ""));
        assertEquals("已开启", text(a, R.id.istiao));
        a.findViewById(R.id.off_tiao).performClick();
        assertEquals("false", prefs.readConfig("ishf", ""));
        a.findViewById(R.id.re_card_bag).performClick();
        // isoff is a real boolean key. Each click on the row flips it, and the first click sets it
        // to true and the label to "正在运行".
        assertTrue(prefs.readBolConfig("isoff", false));
        assertEquals("正在运行", text(a, R.id.isoff));
        a.findViewById(R.id.re_card_bag).performClick();
        assertFalse(prefs.readBolConfig("isoff", true));
    }

    @Test
    public void callSwitchIsForMembersAndWaitsForThePermission() {
        // With days "0" the call switch shows a toast, springs back off, stores nothing and asks
        // for no permission.
        Setting a = open("0");
        SwitchButton tel = a.findViewById(R.id.tel);
        tel.performClick();
        assertEquals("会员专享功能！", ShadowToast.getTextOfLatestToast());
        assertFalse(tel.isChecked());
        assertFalse(prefs.readBolConfig("tel", false));
        assertNull(shadowOf(a).getLastRequestedPermission());

        // This builds a second activity. open() writes the new days value before that activity
        // reads it.
        a = open("30");
        tel = a.findViewById(R.id.tel);
        tel.performClick();
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        // Nothing is stored while the request is still waiting for an answer.
        assertFalse(prefs.readBolConfig("tel", false));
        // The grant is made before the result is delivered, so any permission check inside the
        // handler also passes.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric records the request but never answers it, so the test calls the callback
        // itself with request code 2.
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs.readBolConfig("tel", false));
        assertEquals("已开启", text(a, R.id.of_tel));
    }

    @Test
    public void readAloudNeedsVoiceKeyAndVoice() {
        prefs.writeBolConfig("voice", true);
        Setting a = open("0");
        SwitchButton slyy = a.findViewById(R.id.off_slyy);
        slyy.performClick();
        assertEquals("必须先开启信息报读", ShadowToast.getTextOfLatestToast());
        assertFalse(slyy.isChecked());
        // The read defaults to true, so this only passes if the activity explicitly writes slyy as
        // false.
        assertFalse(prefs.readBolConfig("slyy", true));

        // sn is written after the activity already exists, and the next click picks it up without
        // reopening the screen.
        prefs.writeConfig("sn", "key");
        slyy.performClick();
        assertTrue(prefs.readBolConfig("slyy", false));
        assertEquals("已开启", text(a, R.id.slyy));
    }

    @Test
    public void smsSwitchStartsTheServiceOnlyOnceGranted() {
        Setting a = open("0");
        SwitchButton sms = a.findViewById(R.id.sms);
        sms.performClick();
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        // Only the first permission is denied, and that alone is enough to show the toast and keep
        // the switch off.
        a.onRequestPermissionsResult(1, SMS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("没有同意权限无法开启", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isChecked());
        // The default of true means issms must be written as false, not just left unset.
        assertFalse(prefs.readBolConfig("issms", true));

        // The second click sends a new request, and this time it gets the shadow grant and an
        // all-granted result (0 equals PERMISSION_GRANTED).
        sms.performClick();
        shadowOf(app).grantPermissions(SMS);
        a.onRequestPermissionsResult(1, SMS, new int[]{0, 0, 0});
        assertTrue(prefs.readBolConfig("issms", false));
        assertEquals("已开启", text(a, R.id.of_sms));
        assertEquals(SmsAndPhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
