/*
 * Big floating window view, filled by WindowView with the window_big layout.
 */
package com.evvolor.xuanfu.view;

import android.content.Context;

import com.evvolor.notifymrg.R;

/**
 * The big floating window: the slide switch line textView1 and the traffic lines.
 */
public class BigWindowView extends WindowView {

    public BigWindowView(Context context) {
        super(context, R.layout.window_big);
    }
}
