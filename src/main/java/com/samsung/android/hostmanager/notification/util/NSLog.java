package com.samsung.android.hostmanager.notification.util;

import android.util.Log;

/**
 * Logger of the notification service: each line names the method it comes from.
 */
public class NSLog {
    private static final String PREFIX = "NS/";

    private static String format(String method, String msg) {
        return "[" + method + "] " + msg;
    }

    public static void v(String tag, String method, String msg) {
        Log.v(PREFIX + tag, format(method, msg));
    }

    public static void d(String tag, String method, String msg) {
        Log.d(PREFIX + tag, format(method, msg));
    }

    public static void i(String tag, String method, String msg) {
        Log.i(PREFIX + tag, format(method, msg));
    }

    public static void w(String tag, String method, String msg) {
        Log.w(PREFIX + tag, format(method, msg));
    }

    public static void e(String tag, String method, String msg) {
        Log.e(PREFIX + tag, format(method, msg));
    }
}
