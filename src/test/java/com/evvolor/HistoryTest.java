/*
 * Tests the message history against saved Book rows. setUp empties the preferences, sets
 * BFragment's filter to all and saves three rows; each test then opens a page and compares what
 * its list adapter holds, as row texts joined by '|'. The history page of NormalActivity loads on
 * a background thread, so its tests poll with waitFor. LogsActivity and SerchLogsActivity are read
 * right after setup.
 */
package com.evvolor;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bean.Book;
import com.evvolor.fragment.BFragment;
import com.evvolor.fragment.NormalActivity;
import com.evvolor.notifymrg.AutoReplyService;
import com.evvolor.notifymrg.NLServiceTest;
import com.evvolor.notifymrg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history: the history page of NormalActivity, LogsActivity and SerchLogsActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        BackendCase.freshPrefs();
        // Resets the static filter, which a keyword tap in an earlier test leaves set.
        BFragment.pathname = "all";
        // The rows are saved oldest first; every page expects them newest first, so the third row
        // heads each list.
        row("张三", "同学你好");
        row("李四", "同事 13812345678");
        row("王五<br><font color='#FF0000'>[同学]</font>", "王五:同学明天见");   // as NLService stores a sender
    }

    private static void row(String sender, String text) {
        Book book = new Book();
        book.setAuthor(sender);
        book.setNumber("2024-05-01 10:00:00&同学");
        book.setName(text);
        book.save();
    }

    private static String texts(ListAdapter adapter) {
        // Each text is followed by '|', so three rows give a|b|c| with a trailing bar.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(((Book) adapter.getItem(i)).getName()).append('|');
        }
        return s.toString();
    }

    /** Idles the main looper until the list shows the expected rows (its loader runs on a thread). */
    private static String waitFor(ListView list, String expected) throws InterruptedException {
        // Polls for up to 10 seconds, 20 ms apart, running the queued main-thread work on each
        // pass.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (texts(list.getAdapter()).equals(expected)) {
                break;
            }
        }
        // Returns what the list shows even after a timeout, so the caller's assertEquals reports
        // the rows that were actually there.
        return texts(list.getAdapter());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NormalActivity openHistoryPage() {
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class).setup().get();
        // The second child of the navigation bar opens the history page.
        activity.getNavigationBar().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void historyPageListsFiltersAndDeletes() throws Exception {
        NormalActivity activity = openHistoryPage();
        ListView list = activity.findViewById(R.id.mylist);
        // Newest first: the row saved last comes first.
        assertEquals("王五:同学明天见|同事 13812345678|同学你好|", waitFor(list, "王五:同学明天见|同事 13812345678|同学你好|"));

        LinearLayout menu = activity.findViewById(R.id.mylaymenu);
        assertEquals(2, menu.getChildCount());   // 全部, and a non-member's one keyword
        // The keyword tab is expected to keep the two rows whose text holds the keyword and drop
        // the other one.
        menu.getChildAt(1).performClick();
        assertEquals("王五:同学明天见|同学你好|", waitFor(list, "王五:同学明天见|同学你好|"));

        // Long-pressing the first row and choosing the negative button deletes that row from the
        // database and from the filtered list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, Book.count(Book.class));
        // There is no waitFor here, because the deletion is expected in the adapter at once.
        assertEquals("同学你好|", texts(list.getAdapter()));

        // Back on the all tab, the two remaining rows return in order.
        menu.getChildAt(0).performClick();
        assertEquals("同事 13812345678|同学你好|", waitFor(list, "同事 13812345678|同学你好|"));
        // right_textview followed by the positive button clears the whole history.
        activity.findViewById(R.id.right_textview).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Book.count(Book.class));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Lays the rows out again, as a touch or a focus change may at any time, until no loader thread of the page runs. */
    private static void layOutWhileLoading(ListView list) throws InterruptedException {
        // Lays the rows out again on every pass while any thread still runs code of a BFragment
        // nested class, giving up after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(2)) {
            // ListView throws from layoutChildren when its adapter's item count changed without a
            // notification, so a load that changes the data off the main thread fails the test
            // here.
            ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
            boolean loading = false;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : e.getValue()) {
                    // Loader threads are found by class name: any frame in a class nested in
                    // BFragment marks the thread as loading.
                    loading |= frame.getClassName().startsWith(BFragment.class.getName() + "$");
                }
            }
            if (!loading) {
                return;
            }
        }
    }

    @Test
    public void loadsChangeTheListOnTheMainThreadAndOnlyForALivePage() throws Exception {
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class).setup();
        controller.get().getNavigationBar().getChildAt(1).performClick();
        ListView list = controller.get().findViewById(R.id.mylist);
        waitFor(list, "王五:同学明天见|同事 13812345678|同学你好|");
        LinearLayout menu = controller.get().findViewById(R.id.mylaymenu);
        menu.getChildAt(1).performClick();
        // Relays the rows out while the filtered load runs; this must not throw.
        layOutWhileLoading(list);
        assertEquals("王五:同学明天见|同学你好|", waitFor(list, "王五:同学明天见|同学你好|"));
        menu.getChildAt(0).performClick();
        layOutWhileLoading(list);
        assertEquals("王五:同学明天见|同事 13812345678|同学你好|", waitFor(list, "王五:同学明天见|同事 13812345678|同学你好|"));

        // A fresh tap on the all tab starts one more load.
        menu.getChildAt(0).performClick();
        controller.pause().stop().destroy();   // the page ends while its rows load
        // The load that finishes after destroy must not throw during layout or when its result is
        // posted. The test has no assertion and passes if nothing throws.
        layOutWhileLoading(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aKeywordFilterDoesNotPageInOtherRows() throws Exception {
        // With thirty newer rows, the first page is expected to show exactly these 30 and leave
        // the three rows from setUp for a later page.
        for (int i = 0; i < 30; i++) {
            row("赵六", "消息" + i);
        }
        NormalActivity activity = openHistoryPage();
        ListView list = activity.findViewById(R.id.mylist);
        StringBuilder firstPage = new StringBuilder();
        for (int i = 29; i >= 0; i--) {
            firstPage.append("消息").append(i).append('|');
        }
        assertEquals(firstPage.toString(), waitFor(list, firstPage.toString()));
        ((LinearLayout) activity.findViewById(R.id.mylaymenu)).getChildAt(1).performClick();
        assertEquals("王五:同学明天见|同学你好|", waitFor(list, "王五:同学明天见|同学你好|"));
        // The scroll listener is read from AbsListView's private field, because the list offers no
        // getter for it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // at the bottom
        // An end-of-list event under a keyword filter must not append the other rows of the
        // history.
        assertEquals("王五:同学明天见|同学你好|", waitFor(list, "王五:同学明天见|同学你好|"));
        // The keyword tab leaves its keyword in the static filter.
        assertEquals("同学", BFragment.pathname);
    }

    @Test
    public void historyRowDialsOrCopiesAndOpensWeChat() throws Exception {
        NormalActivity activity = openHistoryPage();
        ListView list = activity.findViewById(R.id.mylist);
        waitFor(list, "王五:同学明天见|同事 13812345678|同学你好|");

        // The second row holds a phone number, and the negative button of its dialog dials that
        // number.
        list.performItemClick(null, 1, 1);
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13812345678", dial.getDataString());

        // The text of the first row starts with its sender and a colon. Tapping it launches the
        // chat app, copies only the text after the colon and sets isselqun.
        list.performItemClick(null, 0, 0);
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("同学明天见", cm.getText().toString());
        assertTrue(AutoReplyService.isselqun);

        // In WeChat, AutoReplyService opens the chat of the row's sender.
        AccessibilityNodeInfo chat = AccessibilityNodeInfo.obtain();
        // The node carries the sender's name without the markup that is stored with the row.
        chat.setText("王五");
        chat.setClickable(true);
        AutoReplyService service = Robolectric.buildService(AutoReplyService.class).create().get();
        shadowOf(service).setRootInActiveWindow(chat);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
        // The service clicks the node that matches the row's sender and clears isselqun.
        assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) shadowOf(chat).getPerformedActions().get(0));
        assertFalse(AutoReplyService.isselqun);
    }

    @Test
    public void logsActivityListsNewestFirst() {
        LogsActivity activity = Robolectric.buildActivity(LogsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mylist);
        // Read right after setup, with no polling: this page has its rows once setup returns.
        assertEquals("王五:同学明天见|同事 13812345678|同学你好|", texts(list.getAdapter()));
        // left_btn finishes the activity.
        activity.findViewById(R.id.left_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFindsByTextOrSenderAndSaysWhenNothingMatchesOrNothingIsTyped() {
        SerchLogsActivity activity = Robolectric.buildActivity(SerchLogsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mylist);
        EditText edit = activity.findViewById(R.id.serch_edit);
        // A keyword that appears in two texts finds both rows, newest first.
        edit.setText("同学");
        activity.findViewById(R.id.serch_btn).performClick();
        assertEquals("王五:同学明天见|同学你好|", texts(list.getAdapter()));
        // A sender's name finds that sender's row even though the name is not in its text.
        edit.setText("李四");
        activity.findViewById(R.id.serch_btn).performClick();
        assertEquals("同事 13812345678|", texts(list.getAdapter()));
        // When nothing matches, the list is empty and a toast says so.
        edit.setText("不存在");
        activity.findViewById(R.id.serch_btn).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("没有找到相关记录", ShadowToast.getTextOfLatestToast());
        // A lone space counts as nothing typed and gets its own toast.
        edit.setText(" ");
        activity.findViewById(R.id.serch_btn).performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
    }
}
