/*
 * Acts only on screen-on and unlock; every other action is ignored. Each match calls startService,
 * which for an already running service only delivers another start command rather than creating a
 * second one.
 */
package com.evvolor.notifymrg.doubleservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvolor.notifymrg.NotificationCollectorMonitorService;

/**
 * The screen-state receiver: when the screen comes on or the user unlocks, the monitor service is
 * started again so that it can bring the notification listener back.
 */
public class PhoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            context.startService(new Intent(context, NotificationCollectorMonitorService.class));
        }
    }
}
