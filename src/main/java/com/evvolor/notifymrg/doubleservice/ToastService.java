/*
 * Stops each of NLService's shared static players that exists and is playing, shows a short toast,
 * and stops itself at once; START_NOT_STICKY keeps the system from restarting it.
 */
package com.evvolor.notifymrg.doubleservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.evvolor.notifymrg.NLService;

/**
 * Started from the ongoing notification's stop button: stops the alert sounds that play.
 */
public class ToastService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each player is checked for null first, since it may not exist yet; stop is used, not
        // release.
        if (NLService.rt != null) {
            if (NLService.rt.isPlaying()) {
                NLService.rt.stop();
            }
        }
        if (NLService.mMediaPlayer1 != null) {
            if (NLService.mMediaPlayer1.isPlaying())
                NLService.mMediaPlayer1.stop();
        }
        if (NLService.mMediaPlayer3 != null) {
            if (NLService.mMediaPlayer3.isPlaying())
                NLService.mMediaPlayer3.stop();
        }
        Toast.makeText(this, "提醒声音已停止", Toast.LENGTH_SHORT).show();
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
