/*
 * Exercises NLService by building StatusBarNotification objects by hand, passing them to
 * onNotificationPosted, and then reading back stored Book rows, broadcasts, started activities,
 * wake locks, sounds and shown notifications. setUp clears the statics that NLService and its
 * neighbours keep across tests, supplies fresh preferences and marks today's refresh as done. post
 * then waits until no thread is still running NLService code, so each assertion sees finished
 * work. Behaviour is switched only through preference keys such as days, which decides membership,
 * and through the package name given to post. The last tests start the services and receivers
 * around the listener and check what they start or show.
 */
package com.evvolor.notifymrg;

import com.evvolor.BackendCase;
import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bean.Apps;
import com.bean.Book;
import com.evvolor.fragment.NormalActivity;
import com.evvolor.fragment.AFragment;
import com.evvolor.notifymrg.doubleservice.ToastService;
import com.evvolor.xuanfu.FloatWindowService;
import com.evvolor.xuanfu.MyWindowManager;
import com.evvolor.xuanfu.view.SmallWindowView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NLService handed notifications as Android hands them, and the services around it. */
@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {
    /**
     * Package every chat notification is posted under; a different package is used elsewhere to
     * show that other apps are handled differently.
     */
    private static final String WX = "com.tencent.mm";
    private Application app;
    private SharePreferenceUtils prefs;
    private NLService service;

    /** Leaves no queued notification, window or playing tone to the next test. */
    @After
    public void resetStatics() throws Exception {
        // MyWindowManager keeps its singleton in the private instance field; clearing it by
        // reflection makes the next floating-window test build a new one.
        Field f = MyWindowManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The players are static and outlive a test, so they are cleared so that isPlaying checks
        // read a player created by the current test.
        NLService.mMediaPlayer1 = NLService.mMediaPlayer2 = NLService.mMediaPlayer3 = null;
        // snlist is static too, and tests assert its exact contents.
        AFragment.snlist.clear();
    }

    @Before
    public void setUp() throws Exception {
        // Also run first, so statics left by any earlier test class are gone before this test
        // starts.
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        prefs = BackendCase.freshPrefs();
        // the daily membership refresh already ran today (one test asks for it)
        prefs.writeConfig("syqx", today());
        // Gives every data source a 500 ms duration and no preparation delay, so players NLService
        // creates can start and report isPlaying.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Only onCreate runs; the service is never bound, so tests call onNotificationPosted
        // directly.
        service = Robolectric.buildService(NLService.class).create().get();
    }

    private static String today() {
        // Formats the current day as year-month-day, the form in which the syqx value is written
        // and compared.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Hands NLService one notification and waits until its threads are done. */
    private StatusBarNotification post(String pkg, String title, String text) throws Exception {
        // The default content intent's action is "open." plus the text, so a started activity can
        // be traced back to the notification that caused it.
        return post(pkg, title, text, PendingIntent.getActivity(app, 0, new Intent("open." + text), PendingIntent.FLAG_IMMUTABLE));
    }

    private StatusBarNotification post(String pkg, String title, String text, PendingIntent open) throws Exception {
        Notification n = new Notification();
        n.extras.putString(Notification.EXTRA_TITLE, title);
        n.extras.putString(Notification.EXTRA_TEXT, text);
        n.contentIntent = open;
        // Id 1, no tag, uid and pid 0 and the current time as post time; the first keyword test
        // formats this post time to check the stored number.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        service.onNotificationPosted(sbn);
        // onNotificationPosted hands its work to other threads, so asserting before waitDone would
        // read unfinished work.
        waitDone();
        return sbn;
    }

    private static void waitDone() throws Exception {
        // Gives up after 10 seconds even if some thread never leaves NLService code.
        long end = System.currentTimeMillis() + 10000;
        // Needs three polls in a row, 20 ms apart, with no other thread inside NLService; one
        // quiet poll could fall between one thread ending and the next starting.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            // Runs queued main-thread work first, since background threads may be waiting on it.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : e.getValue()) {
                    // A thread is busy if any frame on its stack has a class name starting with
                    // NLService's name, which also covers its nested and anonymous classes.
                    busy |= e.getKey() != Thread.currentThread() && frame.getClassName().startsWith(NLService.class.getName());
                }
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        // A final idle runs whatever the last background thread posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Book> rows() {
        // Ordered by id, so index 0 is the earliest saved row.
        return Book.listAll(Book.class, "id");
    }

    private Intent nextActivity() {
        // Each call removes the intent it returns, so the next call gives the following one or
        // null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void keywordHitIsStoredBroadcastAndAlerted() throws Exception {
        post(WX, "张三", "同事明天见");   // a non-member has the first keyword only
        post("com.example.chat", "张三", "同学你好");
        post(WX, "张三", "大家好");
        // None of the first three stored a row: the second keyword, another package, and text with
        // no keyword.
        assertEquals(0, rows().size());
        StatusBarNotification sbn = post(WX, "张三", "同学你好");
        List<Book> rows = rows();
        assertEquals(1, rows.size());
        // Author holds the title, a line break and the matched keyword in red markup.
        assertEquals("张三<br><font color='#FF0000'>[同学]</font>", rows.get(0).getAuthor());
        // Number is the post time to the second, an ampersand and the keyword.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sbn.getPostTime())) + "&同学",
                rows.get(0).getNumber());
        assertEquals("同学你好", rows.get(0).getName());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE", sent.get(0).getAction());
        assertEquals("同学", sent.get(0).getStringExtra("gjc"));
        assertTrue(NLService.mMediaPlayer1.isPlaying());
        // The vibrator shadow records the length of the last vibration, 1000 ms.
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(AFragment.snlist.contains(sbn));
    }

    @Test
    public void handNotificationAndWeComRobot() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 takes a free port; the handler records each request body and answers 200 with no
        // body (-1).
        HttpServer robot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        robot.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        robot.start();
        try {
            prefs.writeBolConfig("hand", true);
            prefs.writeBolConfig("boot", true);
            // The robot address points at the local server, so the body NLService sends can be
            // read back.
            prefs.writeConfig("bootaddress", "http://127.0.0.1:" + robot.getAddress().getPort() + "/?u=https://qyapi.weixin.qq.com");
            post(WX, "张三", "同学你好");
        } finally {
            // Stopped in finally; post has already waited for NLService's threads, so the body is
            // recorded by now.
            robot.stop(0);
        }
        // With hand on, NLService shows its own copy of the notification, carrying the same title
        // and text.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("张三", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("同学你好", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, bodies.size());
        JsonObject msg = JsonParser.parseString(bodies.get(0)).getAsJsonObject();
        assertEquals("markdown", msg.get("msgtype").getAsString());
        // The markdown gives the keyword, the title and the text on separate quoted lines.
        assertEquals("<font color=\"warning\">[同学]</font> \n ><font color=\"info\">张三</font> \n >同学你好",
                msg.getAsJsonObject("markdown").get("content").getAsString());
    }

    @Test
    public void combinedKeywordsAreForMembers() throws Exception {
        // doublelist turns on combined keywords, written with # between words, and every word must
        // occur in the text.
        prefs.writeBolConfig("doublelist", true);
        prefs.writeConfig("doublegjc", "上海#拼车");
        post(WX, "李四", "上海有人拼车吗");
        // Without days the sender is not a member, so the combined rule stores nothing.
        assertEquals(0, rows().size());
        prefs.writeConfig("days", "30");
        post(WX, "李四", "上海有人拼车吗");
        assertEquals(1, rows().size());
        assertEquals("李四<br><font color='#FF0000'>[联合提醒]</font>", rows().get(0).getAuthor());
        // Only one of the two words occurs, so no new row is stored.
        post(WX, "李四", "上海下雨了");
        assertEquals(1, rows().size());
    }

    @Test
    public void filterWordsDropAMembersMessage() throws Exception {
        prefs.writeConfig("days", "30");
        // guolvgjc lists filter words with # between them; a member's message containing one is
        // dropped even when it has a keyword.
        prefs.writeBolConfig("guolvlist", true);
        prefs.writeConfig("guolvgjc", "广告#推广");
        post(WX, "张三", "同事发广告");
        assertEquals(0, rows().size());
        // 同事 is a hit for a member, though not for a non-member as in the first test.
        post(WX, "张三", "同事你好");
        assertEquals("同事你好", rows().get(0).getName());
    }

    @Test
    public void autoOpenSendsTheContentIntentForMembersOnly() throws Exception {
        // ishf acts once: a non-member's hit resets it to false and opens nothing.
        prefs.writeConfig("ishf", "true");
        post(WX, "张三", "同学你好");
        assertNull(nextActivity());
        assertEquals("false", prefs.readConfig("ishf", ""));
        prefs.writeConfig("ishf", "true");
        prefs.writeConfig("days", "30");
        // For a member the content intent is sent, which starts the activity whose action post
        // built.
        post(WX, "张三", "同学你好");
        assertEquals("open.同学你好", nextActivity().getAction());
    }

    @Test
    public void phoneNumberInAHitIsCalled() throws Exception {
        prefs.writeConfig("days", "30");
        prefs.writeBolConfig("tel", true);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The spaces in the number are removed in the tel: URI, so 138 1234 5678 becomes
        // 13812345678.
        post(WX, "张三", "同学请回电 138 1234 5678");
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());
    }

    @Test
    public void quietHoursDropMessagesOutsideThem() throws Exception {
        // Builds a window that leaves out the current hour: from h >= 2 it runs 0:00 to (h-1):00,
        // otherwise (h+1):00 to 23:00. At 14 that is 0:00 to 13:00, and at 1 it is 2:00 to 23:00.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs.writeBolConfig("dingtime", true);
        prefs.writeConfig("opentime", h >= 2 ? "0:00" : (h + 1) + ":00");
        prefs.writeConfig("closetime", h >= 2 ? (h - 1) + ":00" : "23:00");
        post(WX, "张三", "同学你好");
        assertEquals(0, rows().size());
        // A window covering the whole day lets the same message through.
        prefs.writeConfig("opentime", "0:00");
        prefs.writeConfig("closetime", "23:59");
        post(WX, "张三", "同学你好");
        assertEquals(1, rows().size());
    }

    @Test
    public void repeatsAreDroppedWhenChongfuIsOff() throws Exception {
        prefs.writeBolConfig("chongfu", false);
        post(WX, "李四", "同学在吗");   // a private chat's text has no "name:": it is compared whole
        post(WX, "李四", "同学在吗");
        // Group text is name:message; 李四's line below repeats 张三's message and is dropped, so
        // repeats are compared on the part after the colon, leaving three rows.
        post(WX, "一班群", "张三:同学你好");
        post(WX, "一班群", "李四:同学你好");
        post(WX, "一班群", "张三:同学再见");
        assertEquals(3, rows().size());
        assertEquals("张三:同学再见", rows().get(2).getName());
    }

    @Test
    public void caseAndGroupNameOptions() throws Exception {
        // gjc lists keywords with # between them, and Hello is written in upper case.
        prefs.writeConfig("gjc", "Hello#同事");
        post(WX, "Tom", "hello there");
        post(WX, "Hello群", "Tom:see you");
        // By default the match is case-sensitive and the group title is not searched.
        assertEquals(0, rows().size());
        // isLow makes the match ignore case, so hello matches Hello.
        prefs.writeBolConfig("isLow", true);
        post(WX, "Tom", "hello there");
        assertEquals(1, rows().size());
        // isqunm also searches the title, so Hello群 is a hit although the text has none; the
        // stored tag is Hello.
        prefs.writeBolConfig("isqunm", true);
        post(WX, "Hello群", "Tom:see you");
        assertEquals("Hello群<br><font color='#FF0000'>[Hello]</font>", rows().get(1).getAuthor());
    }

    @Test
    public void privateChatGoesToTheQueueWithItsSound() throws Exception {
        // A private chat with no keyword is queued only once issinal is on.
        post(WX, "李四", "在吗");
        assertTrue(AFragment.snlist.isEmpty());
        // With issinal and sincun on, the chat is queued and rings through the third player, but
        // no row is stored because there is no keyword.
        prefs.writeBolConfig("issinal", true);
        prefs.writeBolConfig("sincun", true);
        StatusBarNotification sbn = post(WX, "李四", "在吗");
        assertEquals(1, AFragment.snlist.size());
        assertTrue(AFragment.snlist.contains(sbn));
        assertTrue(NLService.mMediaPlayer3.isPlaying());
        assertEquals(0, rows().size());
    }

    @Test
    public void privateChatAutoJumpLetsTheScreenGoWhenTheChatCannotOpen() throws Exception {
        prefs.writeBolConfig("issinal", true);
        prefs.writeBolConfig("issinaltiao", true);
        // A null content intent means the chat cannot open; the screen wake lock has been taken
        // once and is already released.
        post(WX, "李四", "在吗", null);
        PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(bright).getTimesHeld());
        assertFalse(bright.isHeld());
    }

    @Test
    public void redPacketPlaysItsSoundAndOpens() throws Exception {
        // With hbservice 0 the red-packet sound plays but nothing is opened.
        prefs.writeConfig("hbservice", "0");
        post(WX, "李四", "[微信红包]恭喜发财");
        assertTrue(service.mMediaPlayer4.isPlaying());
        assertNull(nextActivity());
        prefs.writeConfig("hbservice", "1");
        // With hbservice 1 and the screen off, the content intent is sent and a wake lock turns
        // the screen on; neither red packet adds a row.
        shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
        post(WX, "李四", "[微信红包]大吉大利");
        assertEquals("open.[微信红包]大吉大利", nextActivity().getAction());
        assertEquals(0, rows().size());
        assertEquals(1, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());   // the screen is woken
    }

    @Test
    public void otherAppsAlertOnTheirKeyword() throws Exception {
        // Registers the other package in the APPS table; its NAME becomes the bracketed tag of the
        // stored row.
        Apps.executeQuery("INSERT INTO APPS (MIUID, NAME, NUMBER) VALUES (?, ?, ?)", "com.example.chat", "小红书", "001");
        prefs.writeBolConfig("othertx", true);
        // Text without a keyword stores nothing, even for a listed app.
        post("com.example.chat", "系统", "大家好");
        assertEquals(0, rows().size());
        post("com.example.chat", "系统", "同学你好");
        assertEquals("系统<br><font color='#FF0000'>[小红书]</font>", rows().get(0).getAuthor());
    }

    @Test
    public void ownNoticeIsStoredAsOfficial() throws Exception {
        // Only the second of these two notices from the app's own package is stored, tagged as
        // official.
        post("com.evvolor.notifymrg", "提醒器", "新版本下载中");
        assertEquals(0, rows().size());
        post("com.evvolor.notifymrg", "提醒器", "今晚系统维护");
        assertEquals("提醒器<br><font color='#FF0000'>[官方公告]</font>", rows().get(0).getAuthor());
    }

    @Test
    public void dailyRefreshAsksTheBackendAndIsRefused() throws Exception {
        // An old syqx makes this post start the daily refresh; the backend refuses it, so days
        // drops from 3 to 0 and syqx becomes today.
        BackendServer server = BackendServer.start();
        try {
            prefs.writeConfig("server", server.url());
            prefs.writeConfig("syqx", "2000-01-01");
            prefs.writeConfig("days", "3");
            post(WX, "张三", "大家好");
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds until syqx is today, idling the main looper between
            // polls.
            while (!prefs.readConfig("syqx", "").equals(today()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        assertEquals(today(), prefs.readConfig("syqx", ""));
        assertEquals("0", prefs.readConfig("days", ""));
    }

    @Test
    public void monitorServiceReEnablesTheListener() {
        PackageManager pm = app.getPackageManager();
        ComponentName listener = new ComponentName(app, NLService.class);
        // DONT_KILL_APP keeps the test process; creating the monitor service alone must switch the
        // listener back to enabled.
        pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Robolectric.buildService(NotificationCollectorMonitorService.class).create();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(listener));
    }

    @Test
    public void destroyBroadcastOpensTheLauncher() {
        // setPackage makes the broadcast explicit to this app's receivers.
        app.sendBroadcast(new Intent("com.ehualu.destroy").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NormalActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void screenOnStartsTheMonitorAgainAndTheServiceKeepsItsWakeLock() {
        // Clears services started during setUp, so the next started service is the one the
        // screen-on broadcast caused.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationCollectorMonitorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The latest wake lock taken is still held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void floatingWindowShowsTheKeyword() throws Exception {
        // isoff turns the floating window on; the start command adds one SmallWindowView through
        // the window manager.
        prefs.writeBolConfig("isoff", true);
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        assertTrue(views.get(0) instanceof SmallWindowView);
        post(WX, "张三", "同学你好");
        // The window's count text shows the matched keyword.
        assertEquals("同学", ((TextView) views.get(0).findViewById(R.id.tvSum)).getText().toString());
        int x = MyWindowManager.getInstance().getWindowX();
        touch(views.get(0), 100, 200, 160, 260);   // a drag moves the window and opens nothing
        // Moving 60 px to the right shifts the window's x by 60.
        assertEquals(x + 60, MyWindowManager.getInstance().getWindowX());
        assertNull(nextActivity());
        touch(views.get(0), 100, 200, 102, 201);   // a tap's jitter is no drag
        assertEquals("open.同学你好", nextActivity().getAction());
    }

    /** A finger from (x, y) to (toX, toY) on the screen; the window follows it, so it stays on the view's corner. */
    private static void touch(View v, int x, int y, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, x, y}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}};
        for (int[] step : steps) {
            // setLocation(1, 1) keeps the view-local point fixed while the raw screen point moves,
            // as it would when the window follows the finger.
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1], step[2], 0);
            e.setLocation(1, 1);
            v.dispatchTouchEvent(e);
        }
        // Runs delayed main-thread work, such as a tap's timeout, before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void toastServiceStopsThePlayingTone() throws Exception {
        post(WX, "张三", "同学你好");
        assertTrue(NLService.mMediaPlayer1.isPlaying());
        // Starting ToastService stops the playing tone, shows its toast and stops itself.
        ToastService stopper = Robolectric.buildService(ToastService.class).create().startCommand(0, 1).get();
        assertFalse(NLService.mMediaPlayer1.isPlaying());
        assertEquals("提醒声音已停止", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(stopper).isStoppedBySelf());
    }
}
