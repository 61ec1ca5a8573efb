/*
 * Shows "加载中..." until it is dismissed in code, since back and outside taps cannot cancel it;
 * isText swaps the message.
 */
package com.evvolor.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal progress dialog.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setMessage("加载中...");
    }

    public void isText(String text) {
        setMessage(text);
    }
}
