/*
 * Opens the app's settings screens, tool screens and helper services under Robolectric and checks
 * what they store in preferences, in Book and Qun rows and on screen, and what they start. setUp
 * supplies fresh preferences, empties Book and clears AutoReplyService's static flags, since
 * several tests and services read and write them. The accessibility tests hand AutoReplyService
 * node trees built by hand. The SMS test builds a raw PDU and registers a contacts provider that
 * knows one number, so SmsAndPhoneService can put a name to the sender.
 */
package com.evvolor.notifymrg;

import com.evvolor.BackendCase;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication;
import com.bean.Book;
import com.bean.Qun;
import com.evvolor.YongActivity;
import com.evvolor.html5.HTML5GameViewCustomAD;
import com.evvolor.html5.HTML5HDViewCustom;
import com.evvolor.html5.HTML5WebViewCustomAD;
import com.evvolor.html5.HTML5WebViewCustomADCYC;
import com.evvolor.push.SmsAndPhoneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens and services the settings and tools open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;
    private SharePreferenceUtils prefs;

    /** The phone's contacts: one, 张三 at 13800138000. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever the caller asked for; the row fills only the first of them.
            MatrixCursor c = new MatrixCursor(projection);
            // The number is the URI's last path segment; any other number gives an empty cursor,
            // so the caller falls back to the number itself.
            if (uri.getLastPathSegment().equals("13800138000")) {
                c.addRow(new Object[]{"张三"});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        prefs = BackendCase.freshPrefs();
        app = RuntimeEnvironment.getApplication();
        // Empties Book so the row counts below start from zero.
        Book.deleteAll(Book.class);
        // These static flags would otherwise carry over from one test into the next.
        AutoReplyService.hasNotify = AutoReplyService.isselqun = AutoReplyService.isdigui = AutoReplyService.pbcwg = false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void quietHoursRefuseMalformedTimes() {
        HDActivity a = Robolectric.buildActivity(HDActivity.class).setup().get();
        // The screen starts with defaults of 8:00 and 22:00.
        assertEquals("8:00", text(a, R.id.opentime));
        assertEquals("22:00", text(a, R.id.closetime));
        ((EditText) a.findViewById(R.id.closetime)).setText("24:00");
        a.findViewById(R.id.save).performClick();
        assertEquals("时间格式不正确,例如 8:00", ShadowToast.getTextOfLatestToast());
        assertEquals("none", prefs.readConfig("closetime", "none"));

        ((EditText) a.findViewById(R.id.opentime)).setText(" 7:30");
        ((EditText) a.findViewById(R.id.closetime)).setText("23:05");
        a.findViewById(R.id.save).performClick();
        assertEquals("7:30", prefs.readConfig("opentime", ""));
        assertEquals("23:05", prefs.readConfig("closetime", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void friendsAreStoredAndEachGetsThePickedSound() throws Exception {
        FriendsActivity a = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.friends)).setText(" 张三 # 李四 ");
        a.findViewById(R.id.save).performClick();
        assertEquals("张三#李四", prefs.readConfig("friends", ""));

        ListView list = a.findViewById(R.id.friendlist);
        assertEquals(2, list.getCount());
        for (String sound : new String[]{"content://media/1", "content://media/2"}) {
            // Clicking row 1 (李四) opens the ringtone picker; the second pick overwrites the first,
            // leaving one Qun row with the second URI.
            shadowOf(list).performItemClick(1);
            Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(sound)));
        }
        List<Qun> rows = Qun.find(Qun.class, "NAME=?", "李四");
        assertEquals(1, rows.size());
        assertEquals("content://media/2", rows.get(0).getAuthor());

        // NLService rings a member's private chat from 李四 with that sound.
        prefs.writeConfig("days", "5");
        // Makes the sender a member with today's refresh already done, so the post below can ring
        // with the friend's sound.
        prefs.writeBolConfig("issinal", true);
        prefs.writeConfig("syqx", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // rt is static; it is nulled so that the poll below sees a ringtone created for this post.
        NLService.rt = null;
        Notification n = new Notification();
        n.extras.putString(Notification.EXTRA_TITLE, "李四");
        n.extras.putString(Notification.EXTRA_TEXT, "在吗");
        Robolectric.buildService(NLService.class).create().get().onNotificationPosted(new StatusBarNotification(
                "com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        // Polls up to 250 times, 20 ms apart, about five seconds in all.
        for (int i = 0; i < 250 && NLService.rt == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(NLService.rt != null);
    }

    @Test
    public void autoReplyStoresTrimmedTextAndShowsServiceState() {
        HActivity a = Robolectric.buildActivity(HActivity.class).setup().get();
        // A fresh screen shows the default reply and a not-enabled state.
        assertEquals("您好！有什么可以为您服务？", text(a, R.id.hfc));
        assertTrue(text(a, R.id.state).contains("未开启"));
        ((EditText) a.findViewById(R.id.hfc)).setText("  稍后回复  ");
        a.findViewById(R.id.save).performClick();
        assertEquals("稍后回复", prefs.readConfig("hfc", ""));
        a.findViewById(R.id.open).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // Lists the app's service as enabled in secure settings; a new screen reads this and shows
        // the enabled state.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.evvolor.notifymrg/.AutoReplyService");
        a = Robolectric.buildActivity(HActivity.class).setup().get();
        assertEquals("稍后回复", text(a, R.id.hfc));
        assertEquals("自动回复服务已开启", text(a, R.id.state));
    }

    private static AccessibilityNodeInfo node(String className, String text, AccessibilityNodeInfo... children) {
        // Builds a node with a class name and text; children are added through the shadow, so a
        // walk from the root reaches them.
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setClassName(className);
        n.setText(text);
        for (AccessibilityNodeInfo child : children) {
            shadowOf(n).addChild(child);
        }
        return n;
    }

    @Test
    public void autoReplyServiceRepliesOpensTheChatAndSwipes() {
        prefs.writeConfig("hfc", "稍后回复");
        AutoReplyService service = Robolectric.buildService(AutoReplyService.class).create().get();
        ShadowAccessibilityService shadow = shadowOf(service);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);

        // A chat: the input and the send button.
        AccessibilityNodeInfo input = node("android.widget.EditText", "");
        AccessibilityNodeInfo send = node("android.widget.Button", "发送");
        send.setClickable(true);
        shadow.setRootInActiveWindow(node("android.widget.FrameLayout", null, input, send));
        service.onAccessibilityEvent(event);
        // Without hasNotify the service does nothing with the chat.
        assertTrue(shadowOf(send).getPerformedActions().isEmpty());
        AutoReplyService.hasNotify = true;
        // With hasNotify set, the reply is typed into the input, send is clicked and the flag is
        // cleared, so one notification gets one reply.
        service.onAccessibilityEvent(event);
        Bundle typed = shadowOf(input).getPerformedActionsWithArgs().get(0).second;
        assertEquals("稍后回复", typed.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) shadowOf(send).getPerformedActions().get(0));
        assertFalse(AutoReplyService.hasNotify);

        // The chat list: the named chat's row is clicked.
        AccessibilityNodeInfo title = node("android.widget.TextView", "工作群");
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", null, node("android.widget.TextView", "家人"), title);
        row.setClickable(true);
        // The first row is empty, and the second holds the title matching wxqname; the clickable
        // row is clicked, not the title.
        shadow.setRootInActiveWindow(node("android.widget.ListView", null, node("android.widget.LinearLayout", null), row));
        MyApplication.wxqname = "工作群";
        AutoReplyService.isselqun = true;
        service.onAccessibilityEvent(event);
        assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) shadowOf(row).getPerformedActions().get(0));
        assertFalse(AutoReplyService.isselqun);

        // Swipes every "second" seconds while both flags hold.
        shadow.setCanDispatchGestures(true);
        // second is the swipe interval: one gesture at once and another after 3 s, then none in
        // the next 9 s once pbcwg is false.
        prefs.writeIntConfig("second", 3);
        AutoReplyService.isdigui = AutoReplyService.pbcwg = true;
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadow.getGesturesDispatched().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, shadow.getGesturesDispatched().size());
        AutoReplyService.pbcwg = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(2, shadow.getGesturesDispatched().size());
    }

    private static Book book(String author, String text) {
        Book b = new Book();
        b.setAuthor(author);
        // Number is the time, an ampersand and the text, in the form NLService writes.
        b.setNumber("2024-05-01 08:00:00&" + text);
        b.setName(text);
        b.save();
        return b;
    }

    @Test
    public void exportWritesTheHistoryOrSaysThereIsNone() throws Exception {
        DCActivity a = Robolectric.buildActivity(DCActivity.class).setup().get();
        a.findViewById(R.id.dc_start).performClick();
        // With no rows, the path view shows the nothing-to-export message instead of a path.
        assertEquals("没有可导出的提醒记录", text(a, R.id.dc_path));

        book("张三<br><font color='#FF0000'>[同学]</font>", "同学聚会");
        book("李四", "开会");
        a.findViewById(R.id.dc_start).performClick();
        File file = new File(a.getExternalFilesDir(null), "提醒记录.txt");
        assertTrue(text(a, R.id.dc_path).endsWith(file.getAbsolutePath()));
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Each line has the time, the title with the markup removed, the bracketed keyword, a
        // colon and the text.
        assertEquals("2024-05-01 08:00:00 张三 [同学]: 同学聚会", lines.get(0));
    }

    @Test
    public void clockShowsTheTimeEverySecond() {
        ClockActivity a = Robolectric.buildActivity(ClockActivity.class).setup().get();
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        for (int i = 0; i < 2; i++) {
            String before = f.format(new Date());
            ((TextView) a.findViewById(R.id.clock)).setText("");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String shown = text(a, R.id.clock);
            // After each second the clock must show a time between those read before and after the
            // tick; HH:mm:ss compares as text in time order within one day.
            assertTrue(shown, before.compareTo(shown) <= 0 && shown.compareTo(f.format(new Date())) <= 0);
        }
    }

    @Test
    public void textLoginAndWebScreensOpen() {
        // Both text screens close on their back button.
        for (Class<? extends Activity> c : new Class[]{YongActivity.class, HelpActivity.class}) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            a.findViewById(R.id.left_btn).performClick();
            assertTrue(a.isFinishing());
        }

        WXLoginActivity login = Robolectric.buildActivity(WXLoginActivity.class).setup().get();
        login.findViewById(R.id.wxlogin).performClick();
        // With no chat client installed the screen shows a toast and stores no openid.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.readConfig("openid", ""));

        // Each web screen loads the URL from its string resource.
        Object[][] pages = {
                {HTML5WebViewCustomAD.class, app.getString(R.string.html5_ad_url)},
                {HTML5WebViewCustomADCYC.class, app.getString(R.string.html5_adcyc_url)},
                {HTML5GameViewCustomAD.class, app.getString(R.string.html5_game_url)},
        };
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) page[0]).setup().get();
            assertEquals(page[1], shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        Intent hd = new Intent(app, HTML5HDViewCustom.class).putExtra("hd_url", "http://promo.example/hd");
        HTML5HDViewCustom a = Robolectric.buildActivity(HTML5HDViewCustom.class, hd).setup().get();
        WebView web = a.findViewById(R.id.webview);
        assertEquals("http://promo.example/hd", shadowOf(web).getLastLoadedUrl());
        // Back steps back in the web view while it can, and finishes the screen once it cannot.
        shadowOf(web).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(web).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // An SMS-DELIVER PDU from the number, with the text in UCS-2.
    private static byte[] pdu(String number, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0x04);
        // The address length counts digits, not bytes.
        out.write(number.length());
        out.write(0x81);
        // An odd count is padded with F, so 13800138000 becomes 13800138000F.
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its two digits swapped, so "13" becomes the byte 0x31.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0);
        out.write(0x08);
        for (int b : new int[]{0x42, 0x50, 0x10, 0x80, 0x00, 0x00, 0x23}) {
            out.write(b);
        }
        // The user data is the text in UTF-16BE, and its length byte counts bytes: 8 for the four
        // characters here.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(ud.length);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    @Test
    public void smsAndRingingCallAreKeptWhileTheServiceRuns() {
        // Registers the contacts provider under its authority, so the sender's number resolves to
        // 张三.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ServiceController<SmsAndPhoneService> service = Robolectric.buildService(SmsAndPhoneService.class).create();
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu("13800138000", "明天开会")}).putExtra("format", "3gpp"));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
        // Runs the receivers for both broadcasts.
        shadowOf(Looper.getMainLooper()).idle();

        List<Book> rows = Book.listAll(Book.class);
        assertEquals(2, rows.size());
        // The SMS row takes the contact's name, while the unknown caller keeps the number.
        assertEquals("张三<br><font color='#FF0000'>[短信]</font>", rows.get(0).getAuthor());
        assertEquals("明天开会", rows.get(0).getName());
        assertTrue(rows.get(0).getNumber().endsWith("&短信"));
        assertEquals("10086<br><font color='#FF0000'>[来电]</font>", rows.get(1).getAuthor());
        assertEquals("来电", rows.get(1).getName());
        assertTrue(rows.get(1).getNumber().endsWith("&来电"));

        // After destroy the receivers are gone, so another ringing call adds no row.
        service.destroy();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Book.count(Book.class));
    }
}
