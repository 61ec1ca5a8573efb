/*
 * Tests the keyword list screen and its advanced settings screen through shared preferences alone,
 * with no backend. The list reads "days" for membership and "gjcfa" to choose which stored
 * '#'-separated string it edits, gjc or gjc2. Every add, delete or reorder is written back to that
 * key. The screen qualifiers fix the size so rows get real heights for the drag gesture. The
 * advanced screen saves four trimmed text fields and three toggles, each under its own preference
 * key, and finishes on save.
 */
package com.evvolor.notifymrg;

import com.evvolor.BackendCase;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyword screens: NewGJCActivity and its advanced screen GJCAdActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class KeywordsTest {
    private SharePreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        prefs = BackendCase.freshPrefs();
        // isbj is a static field, so it would outlive each test's activity; it is reset to false
        // before every test.
        NewGJCActivity.isbj = false;
    }

    /**
     * days is written before building because the screen reads it at creation, and idling lets
     * posted list updates land.
     */
    private NewGJCActivity open(String days) {
        prefs.writeConfig("days", days);
        NewGJCActivity a = Robolectric.buildActivity(NewGJCActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(NewGJCActivity a) {
        return a.findViewById(R.id.activity_dragsortlistview_listview);
    }

    /**
     * Reads the keyword text of the i-th laid-out child, which matches adapter position only while
     * the list is not scrolled.
     */
    private static String row(NewGJCActivity a, int i) {
        return ((TextView) list(a).getChildAt(i).findViewById(R.id.gjc_name)).getText().toString();
    }

    // Types into the keyword input dialog and presses one of its buttons.
    private static void answerInput(String text, int button) {
        // The input dialog is an androidx AlertDialog taken as the latest dialog, so the cast
        // fails if a different dialog opened last.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText(text);
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void memberAddsKeywordToActiveSchemeAndEmptyIsRefused() {
        NewGJCActivity a = open("5");
        a.findViewById(R.id.addgjc).performClick();
        answerInput("   ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("关键词不能为空！", ShadowToast.getTextOfLatestToast());
        // A blank keyword leaves gjc unchanged. While unset, gjc reads as the default 同学#同事 that
        // the list shows.
        assertEquals("同学#同事", prefs.readConfig("gjc", "同学#同事"));

        a.findViewById(R.id.addgjc).performClick();
        // Input is trimmed and appended with '#', so " 老师 " turns 同学#同事 into 同学#同事#老师, a third row
        // at index 2.
        answerInput(" 老师 ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("同学#同事#老师", prefs.readConfig("gjc", ""));
        assertEquals(3, list(a).getAdapter().getCount());
        assertEquals("老师", row(a, 2));
    }

    @Test
    public void nonMemberSeesOneKeywordNoticeAndOtherRowsMarked() {
        NewGJCActivity a = open("0");
        // For a non-member, only the first row lacks the gjc_vip mark.
        assertEquals(View.GONE, list(a).getChildAt(0).findViewById(R.id.gjc_vip).getVisibility());
        assertEquals(View.VISIBLE, list(a).getChildAt(1).findViewById(R.id.gjc_vip).getVisibility());

        a.findViewById(R.id.addgjc).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前为普通用户,只能设置一个关键词,添加多个将无效！", shadowOf(notice).getMessage().toString());
        // The one-keyword notice comes first. Its positive button opens the input dialog, and the
        // keyword is still appended.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answerInput("客户", DialogInterface.BUTTON_POSITIVE);
        assertEquals("同学#同事#客户", prefs.readConfig("gjc", ""));
    }

    @Test
    public void schemeTwoLoadsGjc2AndSchemeOneSwitchesBack() {
        // gjcfa 1 selects the second scheme, gjc2. Its items are trimmed, so " 乙" shows as 乙.
        prefs.writeIntConfig("gjcfa", 1);
        prefs.writeConfig("gjc2", "甲# 乙");
        NewGJCActivity a = open("5");
        assertEquals("已启用", ((TextView) a.findViewById(R.id.cd2)).getText().toString());
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("乙", list(a).getAdapter().getItem(1));

        // Choosing scheme one stores gjcfa 0 and reloads the list from gjc, which falls back to
        // its default.
        a.findViewById(R.id.cd1).performClick();
        idle();
        assertEquals(0, prefs.readIntConfig("gjcfa", -1));
        assertEquals("同学", row(a, 0));
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // All events of one gesture share the same down time, and recycle returns each event to
        // its pool once dispatched.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void dragDropReordersAndStores() {
        prefs.writeConfig("gjc", "a#b#c");
        NewGJCActivity a = open("5");
        ListView list = list(a);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.drag_handle).getVisibility());
        // Clicking bjwz shows the drag handles, which start out GONE.
        a.findViewById(R.id.bjwz).performClick();
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.drag_handle).getVisibility());

        View first = list.getChildAt(0), last = list.getChildAt(2);
        // The gesture runs a quarter of the row width from the left edge. It goes from the middle
        // of row 0 to the middle of row 2, with one move halfway between.
        float x = first.getWidth() / 4f, from = (first.getTop() + first.getBottom()) / 2f;
        float to = (last.getTop() + last.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, from);
        touch(list, down, MotionEvent.ACTION_MOVE, x, (from + to) / 2);
        touch(list, down, MotionEvent.ACTION_MOVE, x, to);
        touch(list, down, MotionEvent.ACTION_UP, x, to);
        idle();
        // Dropping a onto row 2 reorders a#b#c to b#c#a, which is stored back into gjc.
        assertEquals("b#c#a", prefs.readConfig("gjc", ""));
        assertEquals("a", row(a, 2));
    }

    @Test
    public void removingLastKeywordAsksForOneAndCancelRestoresDefault() {
        prefs.writeIntConfig("gjcfa", 1);
        prefs.writeConfig("gjc2", "x#y");
        NewGJCActivity a = open("5");
        a.findViewById(R.id.bjwz).performClick();
        idle();
        list(a).getChildAt(0).findViewById(R.id.gjc_delete).performClick();
        idle();
        // Deleting row 0 of x#y in scheme two stores y in gjc2.
        assertEquals("y", prefs.readConfig("gjc2", ""));

        list(a).getChildAt(0).findViewById(R.id.gjc_delete).performClick();
        idle();
        assertEquals("请添加提醒关键词!", ShadowToast.getTextOfLatestToast());
        // Deleting the last keyword shows a toast and the input dialog. Cancelling with nothing
        // typed stores the default 老板#员工.
        answerInput("", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("老板#员工", prefs.readConfig("gjc2", ""));
        assertEquals("员工", row(a, 1));
    }

    @Test
    public void advancedScreenOpensForMoreThanThreeDaysOnly() {
        // Only more than three days passes: days 3 is refused with a toast and no start, while
        // days 4 opens GJCAdActivity.
        NewGJCActivity a = open("3");
        a.findViewById(R.id.right_textview).performClick();
        assertEquals("3天以上会员才可以使用高级功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        a = open("4");
        a.findViewById(R.id.right_textview).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GJCAdActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void advancedScreenStoresFourFieldsTrimmed() {
        GJCAdActivity a = Robolectric.buildActivity(GJCAdActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.doublegjc)).setText(" a#b ");
        ((EditText) a.findViewById(R.id.doublegjc2)).setText("c#d  ");
        ((EditText) a.findViewById(R.id.doublegjc3)).setText("   ");
        ((EditText) a.findViewById(R.id.guolvgjc)).setText(" 广告 ");
        a.findViewById(R.id.right_textview).performClick();
        // Fields are trimmed before saving, so the whitespace-only doublegjc3 is stored as "".
        assertEquals("a#b", prefs.readConfig("doublegjc", null));
        assertEquals("c#d", prefs.readConfig("doublegjc2", null));
        assertEquals("", prefs.readConfig("doublegjc3", null));
        assertEquals("广告", prefs.readConfig("guolvgjc", null));
        assertTrue(a.isFinishing());

        // A fresh screen fills doublegjc3 with its default text even though "" was stored, so an
        // empty value counts as unset.
        a = Robolectric.buildActivity(GJCAdActivity.class).setup().get();
        assertEquals("关键词5#关键词6", ((EditText) a.findViewById(R.id.doublegjc3)).getText().toString());
    }

    @Test
    public void advancedScreenTogglesFlip() {
        GJCAdActivity a = Robolectric.buildActivity(GJCAdActivity.class).setup().get();
        View doublelist = a.findViewById(R.id.doublelist);
        assertEquals(View.GONE, doublelist.getVisibility());
        // Each doubleoff click flips the doublelist key and the section's visibility together.
        a.findViewById(R.id.doubleoff).performClick();
        assertTrue(prefs.readBolConfig("doublelist", false));
        assertEquals(View.VISIBLE, doublelist.getVisibility());
        a.findViewById(R.id.doubleoff).performClick();
        assertEquals(false, prefs.readBolConfig("doublelist", true));
        assertEquals(View.GONE, doublelist.getVisibility());

        a.findViewById(R.id.guolv).performClick();
        assertTrue(prefs.readBolConfig("guolvlist", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.guolvlist).getVisibility());

        // zimu toggles isLow and rewrites its own label.
        TextView zimu = a.findViewById(R.id.zimu);
        zimu.performClick();
        assertTrue(prefs.readBolConfig("isLow", false));
        assertEquals("已开启忽略大小写", zimu.getText().toString());
    }
}
