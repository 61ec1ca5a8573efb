/*
 * Small floating window view, filled by WindowView with the window_small layout.
 */
package com.evvolor.xuanfu.view;

import android.content.Context;

import com.evvolor.notifymrg.R;

/**
 * The small floating window: one line, tvSum, that shows the last keyword heard.
 */
public class SmallWindowView extends WindowView {

    public SmallWindowView(Context context) {
        super(context, R.layout.window_small);
    }
}
