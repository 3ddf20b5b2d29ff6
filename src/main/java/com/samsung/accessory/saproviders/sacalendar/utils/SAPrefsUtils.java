package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The calendar provider's own settings: the watch's sync window, sequence and limits.
 */
public class SAPrefsUtils {
    private static final String PREF_NAME = "SACalendarPreferences";

    private SAPrefsUtils() {
        throw new UnsupportedOperationException();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getSharedPreference(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getSharedPreference(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean getSharedPreference(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getSharedPreference(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setSharedPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setSharedPreference(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setSharedPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
