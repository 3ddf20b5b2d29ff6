package com.samsung.android.bixbywatch.util;

import android.util.Log;

/**
 * Log helper of the Bixby screens: each line names the method it comes from.
 */
public class PLog {
    private static final String PREFIX = "Bixby_";

    public static void d(String tag, String method, String message) {
        Log.d(PREFIX + tag, method + ": " + message);
    }

    public static void i(String tag, String method, String message) {
        Log.i(PREFIX + tag, method + ": " + message);
    }

    public static void e(String tag, String method, String message) {
        Log.e(PREFIX + tag, method + ": " + message);
    }
}
