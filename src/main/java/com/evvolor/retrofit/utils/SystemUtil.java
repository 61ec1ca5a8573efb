/*
 * Stateless helpers that read the setting or the build constant afresh on each call.
 */
package com.evvolor.retrofit.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SystemUtil {

    // A stable id of this device: apps can no longer read the IMEI, so ANDROID_ID stands for it.
    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemModel() {
        // The model name the device reports, not a unique id.
        return Build.MODEL;
    }
}
