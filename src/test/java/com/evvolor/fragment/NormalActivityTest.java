/*
 * Covers NormalActivity as the launcher: its tabs and pager, the history tab's dot after a
 * notification is captured, and the first page's list of queued notifications. Tests build the
 * activity either from the manifest's launch intent or directly. They drive it through the bottom
 * navigation bar, whose child order matches the pager index. Shared state that outlives an
 * activity, such as AFragment.snlist and the preferences, is reset by the tests that depend on it.
 */
package com.evvolor.fragment;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bean.Book;
import com.evvolor.BackendCase;
import com.evvolor.notifymrg.NLService;
import com.evvolor.notifymrg.NotificationCollectorMonitorService;
import com.evvolor.notifymrg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * This class does not extend BackendCase, so only the history-dot test resets preferences, through
 * the static freshPrefs.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalActivityTest {

    @Test
    public void launcherShowsEachPageThroughItsTab() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvolor.notifymrg");
        assertEquals(NormalActivity.class.getName(), launch.getComponent().getClassName());
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class, launch).setup().get();
        // Building the activity starts NotificationCollectorMonitorService first, and
        // getNextStartedService consumes that entry.
        assertEquals(NotificationCollectorMonitorService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        ViewPager pager = activity.findViewById(R.id.pager);
        ViewGroup tabs = activity.getNavigationBar();
        // Tab order maps to pager index: 0 AFragment, 1 BFragment, 2 DFragment, 3 CFragment.
        Class<?>[] pages = {AFragment.class, BFragment.class, DFragment.class, CFragment.class};
        // The pager starts at 0, so iterating from 3 down makes every click move it to a different
        // item. A shown view and a set user-visible hint both confirm that the pager switched.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            Fragment page = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(pages[i]::isInstance).findFirst().get();
            assertTrue(page.getView().isShown());
            assertTrue(page.getUserVisibleHint());
        }
    }

    @Test
    public void aHitShowsTheHistoryDotUntilTheHistoryPageOpens() throws Exception {
        BackendCase.freshPrefs().writeConfig("syqx", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        // Every media data source reports a 500 ms duration with no preparation delay, so any
        // sound played on a hit can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvolor.notifymrg");
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class, launch).setup().get();
        ViewGroup historyTab = (ViewGroup) activity.getNavigationBar().getChildAt(1);
        // Navigation bar child 1 is the history tab, and that tab's child 1 is the dot.
        View dot = historyTab.getChildAt(1);
        assertFalse(dot.isShown());

        Notification n = new Notification();
        n.extras.putString(Notification.EXTRA_TITLE, "班委群");
        n.extras.putString(Notification.EXTRA_TEXT, "明天同学聚会别忘了");
        // Posts straight to a created NLService a notification with a title and text from the
        // com.tencent.mm package, as if the system had delivered it.
        Robolectric.buildService(NLService.class).create().get().onNotificationPosted(new StatusBarNotification(
                "com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        // Polls for up to 250 rounds of 20 ms, about 5 seconds. Sleeping lets background work run,
        // and idling delivers its main-thread posts. The loop stops once the dot shows and exactly
        // one Book row is stored.
        for (int i = 0; i < 250 && !(dot.isShown() && Book.count(Book.class) == 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, Book.count(Book.class));
        assertTrue(dot.isShown());

        historyTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the history page hides the dot as GONE rather than INVISIBLE.
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void firstPageListsQueuedNotificationsAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        // snlist is static, so it is cleared before the activity reads it and cleared again at the
        // end, leaving no rows for other tests.
        AFragment.snlist.clear();
        Intent chat = new Intent(Intent.ACTION_VIEW).setPackage("com.tencent.mm");
        Notification n = new Notification.Builder(app, "c").setContentTitle("张三").setContentText("同学聚会")
                .setContentIntent(PendingIntent.getActivity(app, 0, chat, PendingIntent.FLAG_IMMUTABLE)).build();
        AFragment.snlist.add(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis()));
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.alist);
        // populateItems creates and lays out the list's rows, so getChildAt(0) returns a row.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("张三", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("同学聚会", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        shadowOf(list).performItemClick(0);
        // The row click fires the notification's content intent. That PendingIntent was made from
        // the application, so the start is recorded on the application's shadow.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getPackage());
        AFragment.snlist.clear();
    }
}
