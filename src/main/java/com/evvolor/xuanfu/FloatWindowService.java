/*
 * Android service that shows the floating window when started and takes it down when destroyed,
 * handing all window work to the MyWindowManager singleton. Each start request checks whether a
 * window is already attached and, if not, posts window creation to the handler's thread. The
 * window kind comes from MyApplication.isFloat, which may first be forced off. Destruction removes
 * every window.
 */
package com.evvolor.xuanfu;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.MyApplication;
import com.evvolor.notifymrg.SharePreferenceUtils;

import java.util.Timer;

public class FloatWindowService extends Service implements Constants {

    private Handler handler = new Handler();
    private java.util.Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            timer = new Timer();
        }
        // An existing small or big window is left as it is, so repeated start commands do not
        // stack windows.
        if (!MyWindowManager.getInstance().isWindowShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isoff = SharePreferenceUtils.getInstance(getApplication()).readBolConfig("isoff", false);
                    // Android 9 及以上且设置了 isoff 时,强制使用小悬浮窗
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isoff) {
                        // Clearing isFloat makes createWindow pick the small window type, and the
                        // flag stays false afterwards; if neither branch applies, no window is
                        // created.
                        MyApplication.isFloat = false;
                        MyWindowManager.getInstance().createWindow(getApplicationContext());
                    } else if (MyApplication.isFloat) {
                        MyWindowManager.getInstance().createWindow(getApplicationContext());
                    }
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        // removeAllWindow also clears both view references, so isWindowShowing becomes false and a
        // later start recreates the window.
        MyWindowManager.getInstance().removeAllWindow(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
