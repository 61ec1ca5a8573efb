package com.evvolor.notifymrg;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.MyApplication;

/**
 * Works inside WeChat for the app. The flags are set by the screens and NLService:
 * hasNotify - the app just opened a chat: type "hfc" into it and press 发送, once;
 * isselqun - open the chat named by MyApplication.wxqname (a history row's author: the name before
 * its keyword markup), once;
 * isdigui and pbcwg - swipe in the "huadong" direction every "second" seconds.
 */
public class AutoReplyService extends AccessibilityService {
    public static boolean hasNotify = false;
    public static boolean isselqun = false;
    public static boolean isdigui = false;
    public static boolean pbcwg = false;
    private Handler handler = new Handler();
    private boolean swiping = false;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (isdigui && pbcwg && !swiping) {
            swiping = true;
            handler.post(swipe);
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (hasNotify) {
            AccessibilityNodeInfo edit = find(root, "android.widget.EditText", null);
            if (edit != null) {
                String hfc = SharePreferenceUtils.getInstance(this).readConfig("hfc", "");
                if (hfc.equals("")) {
                    hfc = "您好！有什么可以为您服务？";
                }
                if (!hfc.equals(String.valueOf(edit.getText()))) {
                    Bundle arguments = new Bundle();
                    arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, hfc);
                    edit.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
                }
                // WeChat shows 发送 only once the input holds text, so it may come with a later event.
                AccessibilityNodeInfo send = find(root, null, "发送");
                if (send != null) {
                    click(send);
                    hasNotify = false;
                }
            }
        }
        if (isselqun) {
            AccessibilityNodeInfo chat = find(root, null, MyApplication.wxqname.split("<br>")[0]);
            if (chat != null) {
                click(chat);
                isselqun = false;
            }
        }
    }

    private Runnable swipe = new Runnable() {
        @Override
        public void run() {
            if (!isdigui || !pbcwg || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                swiping = false;
                return;
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w = dm.widthPixels, h = dm.heightPixels;
            String hd = SharePreferenceUtils.getInstance(AutoReplyService.this).readConfig("huadong", "上滑");
            Path path = new Path();
            if (hd.equals("下滑")) {
                path.moveTo(w / 2, h / 4);
                path.lineTo(w / 2, h * 3 / 4);
            } else if (hd.equals("左滑")) {
                path.moveTo(w * 3 / 4, h / 2);
                path.lineTo(w / 4, h / 2);
            } else if (hd.equals("右滑")) {
                path.moveTo(w / 4, h / 2);
                path.lineTo(w * 3 / 4, h / 2);
            } else {
                path.moveTo(w / 2, h * 3 / 4);
                path.lineTo(w / 2, h / 4);
            }
            GestureDescription.Builder builder = new GestureDescription.Builder();
            builder.addStroke(new GestureDescription.StrokeDescription(path, 0, 300));
            dispatchGesture(builder.build(), null, null);
            handler.postDelayed(this, SharePreferenceUtils.getInstance(AutoReplyService.this).readIntConfig("second", 2) * 1000L);
        }
    };

    // The first node, depth first, of the class name and the text given (null matches any).
    private AccessibilityNodeInfo find(AccessibilityNodeInfo node, String className, String text) {
        if (node == null) {
            return null;
        }
        if ((className == null || className.equals(String.valueOf(node.getClassName())))
                && (text == null || text.equals(String.valueOf(node.getText())))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), className, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(AccessibilityNodeInfo node) {
        while (!node.isClickable() && node.getParent() != null) {
            node = node.getParent();
        }
        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(swipe);
    }
}
