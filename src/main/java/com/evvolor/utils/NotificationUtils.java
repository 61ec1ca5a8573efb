/*
 * Builds and posts app notifications, choosing between a plain style and a custom-layout style
 * from the stored "hand" preference. The constructor prepares one RemoteViews bar whose icons
 * launch ToastService, NormalActivity and, when the stored "days" value is above zero,
 * LogsActivity. sendNotification chooses a builder by SDK level: on Android 8.0+ it first ensures
 * the channel exists. It then posts under a random id. The cached manager and the prebuilt
 * remoteView are shared by every notification this instance sends.
 */
package com.evvolor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.MyApplication;
import com.evvolor.LogsActivity;
import com.evvolor.fragment.NormalActivity;
import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.SharePreferenceUtils;
import com.evvolor.notifymrg.doubleservice.ToastService;

import java.util.Random;

public class NotificationUtils extends ContextWrapper {

    /**
     * Channel id used both when creating the channel and when building on Android 8.0+, so the two
     * must stay equal.
     */
    public static final String id = "channel_1";
    public final static String name = "channel_name_1";
    /**
     * Filled lazily by getManager; null until the first call.
     */
    private NotificationManager manager;

    /**
     * Built once in the constructor and reused as the content of every non-"hand" notification.
     */
    public RemoteViews remoteView;
    public PendingIntent pendingIntent;
    public PendingIntent pendingservice;
    public PendingIntent pendingLogs;
    private String days;

    public NotificationUtils(Context context) {
        super(context);
        Intent intent1 = new Intent(context, NormalActivity.class);
        Intent intentLogs = new Intent(context, LogsActivity.class);
        intentLogs.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They stay distinct
        // because their intents name different components, and a matching existing one is updated
        // rather than duplicated.
        PendingIntent pendingservice = PendingIntent.getService(context, 0, new Intent(context, ToastService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingLogs = PendingIntent.getActivity(context, 0, intentLogs, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.daohanglan);
        remoteView.setOnClickPendingIntent(R.id.icon_5, pendingservice);
        remoteView.setOnClickPendingIntent(R.id.icon_8, pendingIntent);
        // The "days" value must be a decimal integer string, otherwise parseInt throws. For
        // example, "3" wires icon_6 to the logs screen, while "0" or a missing value leaves icon_6
        // without a click action.
        days = SharePreferenceUtils.getInstance(context).readConfig("days", "0");
        if(Integer.parseInt(days)>0)remoteView.setOnClickPendingIntent(R.id.icon_6, pendingLogs);
        this.remoteView = remoteView;
        this.pendingIntent = pendingIntent;
        this.pendingservice = pendingservice;
        this.pendingLogs=pendingLogs;

    }

    //在Android8.0以上系统，必须为通知设置Chanel，每一个Chanel可控制多种通知
    // android8.0使用
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Recreating a channel with an existing id does not change its importance, so calling this
        // before every send is harmless.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);
    }

    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    // android8.0使用
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content, String package_name, PendingIntent pendingIntent, String filtration) {

        // When "hand" is true, the content is passed through MyApplication.highStr with the
        // filtration string, and no custom view or ongoing flag is set. Otherwise the custom bar
        // is shown as an ongoing notification that swiping cannot dismiss, though auto-cancel
        // still removes it on tap.
        if (SharePreferenceUtils.getInstance(getApplicationContext()).readBolConfig("hand", false)) {
            return new Notification.Builder(getApplicationContext(), id)
                    .setContentTitle(title)
                    .setContentText(MyApplication.highStr(content, filtration))
                    .setContentInfo(package_name)
                    .setSmallIcon(R.mipmap.zhu)
                    .setOnlyAlertOnce(false)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        } else {
            return new Notification.Builder(getApplicationContext(), id)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentInfo(package_name)
                    .setContent(remoteView)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.zhu)
                    .setOnlyAlertOnce(false)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        }
    }

    //android 8.0 以下使用
    public NotificationCompat.Builder getNotification_25(String title, String content, String  package_name,PendingIntent pendingIntent) {
        // The builder used below Android 8.0 takes no filtration, so the content text is shown
        // unchanged in both branches. Its non-"hand" branch also does not set the ongoing flag.
        if (SharePreferenceUtils.getInstance(getApplicationContext()).readBolConfig("hand", false)) {
            return new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentInfo(package_name)
                    .setSmallIcon(R.mipmap.zhu)
                    .setOnlyAlertOnce(false)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        } else {
            return new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentInfo(package_name)
                    .setContent(remoteView)
                    .setSmallIcon(R.mipmap.zhu)
                    .setOnlyAlertOnce(false)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        }
    }

    /**
     * 发送提醒消息
     */
    public void sendNotification(String title, String content, String package_name, PendingIntent pendingIntent, String filtration) {
        Notification notification = null;
        // A fresh random id per call makes each send post a separate notification instead of
        // replacing the previous one.
        Random random = new Random();
        int i = random.nextInt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            notification = getChannelNotification(title, content, package_name, pendingIntent, filtration).build();
            getManager().notify(i, notification);
        } else {
            notification = getNotification_25(title, content, package_name, pendingIntent).build();
            getManager().notify(i, notification);
        }
    }
}
