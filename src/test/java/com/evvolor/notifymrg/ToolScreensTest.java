/*
 * Robolectric tests for two tool screens. ScdmActivity turns the typed text, size and colours into
 * a banner that scrolls across the screen, and Back leaves the banner before it leaves the screen.
 * NearActivity stores a swipe direction and a number of seconds, then launches another app's
 * launcher activity. setUp clears two static flags on AutoReplyService, because static state can
 * outlive one test and the swipe test checks both flags.
 */
package com.evvolor.notifymrg;

import com.evvolor.BackendCase;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tool screens: the scrolling banner (ScdmActivity) and the WeChat auto swipe (NearActivity). */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    private SharePreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        prefs = BackendCase.freshPrefs();
        AutoReplyService.isdigui = false;
        AutoReplyService.pbcwg = false;
    }

    // Opens a colour dialog and touches its colour field at the given fractions of its size.
    private static void pickColour(View row, float fx, float fy) {
        row.performClick();
        // Lets the dialog that the click created show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        View field = d.findViewById(R.id.color_picker_view);
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                field.getWidth() * fx, field.getHeight() * fy, 0);
        field.dispatchTouchEvent(e);
        d.dismiss();
    }

    private static boolean back(ScdmActivity a) {
        // Only a key-down is sent. The return value tells whether the screen handled it.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bannerScrollsTypedTextInChosenSizeAndColours() {
        ScdmActivity a = Robolectric.buildActivity(ScdmActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.wenzi)).setText(" 欢迎光临 ");
        ((SeekBar) a.findViewById(R.id.sbys)).setProgress(60);
        // The test expects the centre of the field to give Color.CYAN (used for the background)
        // and the middle of the left edge to give Color.RED (used for the text).
        pickColour(a.findViewById(R.id.bgcol), 0.5f, 0.5f);
        pickColour(a.findViewById(R.id.wzcol), 0f, 0.5f);
        a.findViewById(R.id.start).performClick();

        TextView banner = a.findViewById(R.id.mytext);
        assertEquals(View.GONE, a.findViewById(R.id.shezhi).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Surrounding spaces are trimmed from the banner text.
        assertEquals("欢迎光临", banner.getText().toString());
        // Progress 60 is read as 60 sp. The pixel size depends on the display density, so the test
        // converts it the same way and allows a 0.01 tolerance.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60,
                a.getResources().getDisplayMetrics()), banner.getTextSize(), 0.01f);
        assertEquals(Color.RED, banner.getCurrentTextColor());
        assertEquals(Color.CYAN, ((ColorDrawable) a.findViewById(R.id.dmbg).getBackground()).getColor());

        // It starts beyond the right edge, moves left and comes in again after leaving.
        int start = banner.getScrollX();
        // A negative scrollX puts the text to the right of the view's left edge, so it starts
        // outside the view on the right.
        assertTrue(start < 0);
        boolean moved = false, again = false;
        int last = start;
        // Advances time in 20 ms steps, up to 400 steps (eight seconds), and stops at the first
        // drop in scrollX, which marks the text starting over.
        for (int i = 0; i < 400 && !again; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            int now = banner.getScrollX();
            // A growing scrollX means the text is moving left.
            moved |= now > last;
            again = now < last;
            last = now;
        }
        assertTrue(moved);
        assertTrue(again);
        // After a pass the scroll goes back to exactly the starting offset.
        assertEquals(start, last);

        // The first Back is handled by hiding the banner and restoring the settings and the white
        // background, without finishing the screen.
        assertTrue(back(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.shezhi).getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) a.findViewById(R.id.dmbg).getBackground()).getColor());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void autoSwipeStoresDirectionAndChecksSeconds() {
        prefs.writeConfig("huadong", "右滑");
        prefs.writeConfig("gjc", "班委#同事");
        NearActivity a = Robolectric.buildActivity(NearActivity.class).setup().get();
        // The stored gjc text is shown as it is, "#" included.
        assertEquals("班委#同事", ((EditText) a.findViewById(R.id.bxqun)).getText().toString());
        a.findViewById(R.id.tx3).performClick();
        // Tapping tx3 flips the preset "右滑" to "左滑" and stores it.
        assertEquals("左滑", prefs.readConfig("huadong", ""));

        EditText seconds = a.findViewById(R.id.zongjia);
        // Both zero and non-numeric input are rejected before anything is stored or started.
        for (String bad : new String[]{"0", "abc"}) {
            seconds.setText(bad);
            a.findViewById(R.id.startqf).performClick();
            assertEquals("输入不正确,请检查！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(AutoReplyService.isdigui);
        }

        seconds.setText("5");
        a.findViewById(R.id.startqf).performClick();
        // The valid number of seconds is stored as an int, not as text.
        assertEquals(5, prefs.readIntConfig("second", 0));
        Intent wechat = shadowOf(a).getNextStartedActivity();
        // The screen launches the com.tencent.mm launcher activity and sets both AutoReplyService
        // flags.
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        assertTrue(AutoReplyService.isdigui);
        assertTrue(AutoReplyService.pbcwg);
    }
}
