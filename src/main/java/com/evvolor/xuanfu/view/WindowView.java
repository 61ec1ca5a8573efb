/*
 * Base view for floating windows: it inflates the given layout with itself as the root, so the
 * layout's views become its children.
 */
package com.evvolor.xuanfu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A floating window's view: the layout that it is given, inflated into it.
 */
public class WindowView extends LinearLayout {

    public WindowView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
    }
}
