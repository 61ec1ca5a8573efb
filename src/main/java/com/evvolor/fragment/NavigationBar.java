package com.evvolor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom bar of NormalActivity: one tab a page, each with a small dot that tells of news.
 */
public class NavigationBar extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private static final String[] TITLES = {"消息", "记录", "工具", "我的"};
    private final TextView[] tabs = new TextView[TITLES.length];
    private final View[] points = new View[TITLES.length];
    private OnTabClickListener listener;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            FrameLayout cell = new FrameLayout(context);
            tabs[i] = new TextView(context);
            tabs[i].setText(TITLES[i]);
            tabs[i].setTextSize(16);
            tabs[i].setGravity(Gravity.CENTER);
            cell.addView(tabs[i], new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            points[i] = new View(context);
            points[i].setBackground(circle);
            points[i].setVisibility(GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = dot;
            lp.leftMargin = 3 * dot;
            cell.addView(points[i], lp);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onTabClick(index);
                    }
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(0);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    void select(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? 0xFF1E88E5 : 0xFF666666);
        }
    }

    public void setHintPoint(int index, boolean show) {
        points[index].setVisibility(show ? VISIBLE : GONE);
    }

    public void clearMsgPoint(int index) {
        setHintPoint(index, false);
    }
}
