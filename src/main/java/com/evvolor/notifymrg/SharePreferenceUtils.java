/*
 * Wraps one app-wide SharedPreferences file, perference, behind a singleton. It has string,
 * boolean and int read and write helpers, and each write commits synchronously. A pair of static
 * helpers store a list as one #-joined string.
 */
package com.evvolor.notifymrg;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharePreferenceUtils {
    private static SharedPreferences share;
    private static SharedPreferences.Editor editor;
    public static SharePreferenceUtils instance = new SharePreferenceUtils();

    private SharePreferenceUtils() {

    }

    /**
     * The preferences and their shared editor are opened only on the first call, and later calls
     * ignore the context. The static setString and getString depend on this having run at least
     * once.
     */
    public static SharePreferenceUtils getInstance(Context context) {
        if (share == null) {
            share = context.getSharedPreferences("perference", Context.MODE_PRIVATE);
            editor = share.edit();
        }
        return instance;
    }

    public void writeConfig(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public void writeBolConfig(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    public void writeIntConfig(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public String readConfig(String key, String defaultValue) {
        return share.getString(key, defaultValue);
    }
    public boolean readBolConfig(String key, boolean defaultValue) {
        return share.getBoolean(key, defaultValue);
    }
    public int readIntConfig(String key, int defaultValue) {
        return share.getInt(key, defaultValue);
    }

    /**
     * Appends each value after the str prefix with a # separator. A prefix "a" with values [b, c]
     * stores "a#b#c"; an empty prefix stores "#b#c".
     */
    public static void setString(String key, List<String> values,String str) {
        if (values.size() > 0) {
            for (String value : values.toArray(new String[values.size()])) {
                str = str + "#" + value;
            }
        }
        editor.putString(key, str);
        editor.commit();
    }

    public void cleanAll(){
    	share.edit().clear().commit();
    }
    
    /**
     * Splits the stored string on #. "a#b#c" gives [a, b, c], "#b#c" gives an empty first element,
     * and a missing key gives one empty string. The context is not used.
     */
    public static List<String> getString(Context context, String key) {
        List<String> strings = new ArrayList<>();
        String str = share.getString(key, "");
        String[] values = str.split("#");
        for (int i = 0; i < values.length; i++) {
            strings.add(values[i]);
        }
        return strings;
    }
}
