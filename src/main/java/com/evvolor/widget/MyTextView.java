/*
 * Scrolls one line of text leftward without end: init records the screen width, and startScroll
 * posts a runnable that adds step to the scroll offset every FRAME milliseconds and then reposts
 * itself. Call init first, or the offset starts at 0 and the text appears at the left edge instead
 * of entering from the right.
 */
package com.evvolor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line TextView that scrolls its text across the screen from right to left, over and over.
 */
public class MyTextView extends TextView {
    private static final long FRAME = 20;
    private int screenWidth;
    private int offset;
    private int step;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            // A hidden view stops here without reposting, so the scrolling stays stopped until
            // startScroll is called again.
            if (!isShown()) {
                return;
            }
            offset += step;
            // The text has left on the left: it comes in again from the right edge.
            if (offset > getPaint().measureText(getText().toString())) {
                offset = -screenWidth;
            }
            scrollTo(offset, 0);
            postDelayed(this, FRAME);
        }
    };

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    // A higher speed moves the text more pixels each frame.
    public void startScroll(int color, int speed) {
        setTextColor(color);
        // Speed 0 still moves 1 pixel per frame, which is 50 pixels a second.
        step = speed + 1;
        offset = -screenWidth;
        // Drops a runnable that is still queued, so a second call does not run two of them and
        // double the speed.
        removeCallbacks(scroller);
        scrollTo(offset, 0);
        postDelayed(scroller, FRAME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }
}
