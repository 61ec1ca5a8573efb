/*
 * One receiver, registered in onCreate and unregistered in onDestroy, gets incoming SMS and
 * phone-state broadcasts. It joins a message's parts, or takes a ringing call's number, and hands
 * the result to save. save stores a Book row stamped with the time and the device id, then plays
 * the lings tone unless it is already playing. contactName swaps the number for a contact name
 * where one is found.
 */
package com.evvolor.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.bean.Book;
import com.evvolor.notifymrg.R;
import com.evvolor.retrofit.utils.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs while the SMS switch is on: each incoming SMS and each ringing call is kept in the
 * history as a Book row, like a matched notification, and the alert tone plays.
 */
public class SmsAndPhoneService extends Service {
    private MediaPlayer mediaPlayer;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
                // A long SMS comes as several parts in one broadcast; their bodies are joined in
                // order and the sender is read from the first part.
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                if (messages == null || messages.length == 0) {
                    return;
                }
                String body = "";
                for (SmsMessage message : messages) {
                    body = body + message.getMessageBody();
                }
                save(messages[0].getOriginatingAddress(), body, "短信");
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                // Only RINGING is recorded; off-hook and idle changes also arrive here and are
                // skipped, as is a ringing call with no number.
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (number != null) {
                    save(number, "来电", "来电");
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    private void save(String number, String text, String tag) {
        // Stored in number as "yyyy-MM-dd HH:mm:ss&tag", which DCActivity cuts at '&' to print the
        // time.
        String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Book book = new Book();
        book.setMiuid(SystemUtil.getIMEI(this));
        // author is html: the name, a line break, then the tag in red, e.g. "Name<br><font
        // color='#FF0000'>[来电]</font>".
        book.setAuthor(contactName(number) + "<br><font color='#FF0000'>[" + tag + "]</font>");
        book.setNumber(notification_event + "&" + tag);
        book.setName(text);
        book.save();
        // One player is created and reused; create can return null, which the next check allows
        // for, and a tone that is playing is not restarted.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.lings);
        }
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    // The contact's name for the number, or the number when it is not a contact.
    private String contactName(String number) {
        // Uri.encode keeps characters such as '+' intact in the path. Any failure, such as a
        // missing contacts permission, falls back to the number, and the cursor is closed either
        // way.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        }
        return number;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
