package com;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.danikula.videocache.HttpProxyCacheServer;
import com.orm.SugarApp;

/**
 * The application: Sugar ORM's SugarApp sets up the database; the static fields are the flags that
 * the screens and services share.
 */
public class MyApplication extends SugarApp {
    private static Context appContext;
    private HttpProxyCacheServer proxy;

    public static String idme = "";
    public static String wxname = "";
    public static String wxqname = "";
    public static String isbuygold = "false";
    public static boolean isFloat = false;
    public static boolean isadd = false;
    public static boolean isback = false;
    public static boolean iscreate = false;
    public static boolean issave = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    // The text with each occurrence of key in red.
    public static CharSequence highStr(String text, String key) {
        SpannableString span = new SpannableString(text);
        if (key == null || key.isEmpty()) {
            return span;
        }
        for (int start = text.indexOf(key); start >= 0; start = text.indexOf(key, start + key.length())) {
            span.setSpan(new ForegroundColorSpan(Color.RED), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
