package com.samsung.android.weather.infrastructure.debug;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log lines of the weather module, all under one tag; the caller's tag, when given, leads the message.
 */
public class SLog {
    private static final String TAG = "[WEATHER]";

    private SLog() {
    }

    private static String message(String tag, String msg) {
        return TextUtils.isEmpty(tag) ? String.valueOf(msg) : tag + " " + msg;
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, message(tag, msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, message(tag, msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, message(tag, msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG, message(tag, msg), throwable);
    }
}
