/*
 * Wraps android.util.Log so that the plain overloads all log under the single tag "SAReminder",
 * with the caller's tag placed in brackets at the start of the message. The format-string
 * overloads instead log under the caller's own tag and call String.format only when arguments are
 * passed. isUserBuildType lets callers hide sensitive values in user builds.
 */
package com.samsung.accessory.saproviders.sareminder.utils;

import android.os.Build;
import android.util.Log;

public class SALog {
    private static final String TAG = "SAReminder";

    /**
     * Read once when the class loads; "user" is the Build.TYPE of user builds.
     */
    private static final boolean userBuildType = "user".equals(Build.TYPE);
    private static final boolean engBuildType = !isUserBuildType();

    public static boolean isUserBuildType() {
        return userBuildType;
    }

    /**
     * The caller's tag becomes a "[tag] " prefix, because the system tag is always the fixed TAG.
     */
    public static int v(String tag, String msg) {
        return Log.v(TAG, "[" + tag + "] " + msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return Log.v(TAG, "[" + tag + "] " + msg, tr);
    }

    public static int d(String tag, String msg) {
        return Log.d(TAG, "[" + tag + "] " + msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Log.d(TAG, "[" + tag + "] " + msg, tr);
    }

    public static int i(String tag, String msg) {
        return Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(TAG, "[" + tag + "] " + msg, tr);
    }

    public static int w(String tag, String msg) {
        return Log.w(TAG, "[" + tag + "] " + msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(TAG, "[" + tag + "] " + msg, tr);
    }

    /**
     * The caller's tag is not used here: only the throwable is logged under TAG.
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(TAG, tr);
    }

    public static int e(String tag, String msg) {
        return Log.e(TAG, "[" + tag + "] " + msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(TAG, "[" + tag + "] " + msg, tr);
    }


    /**
     * Two String arguments select the fixed-tag overload above; this varargs form is chosen only
     * when more arguments follow, and its output goes under the caller's tag.
     */
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, getLogMsg(format, args));
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, getLogMsg(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, getLogMsg(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, getLogMsg(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, getLogMsg(format, args));
    }

    public static void wtf(String tag, String format, Object... args) {
        Log.wtf(tag, getLogMsg(format, args));
    }

    /**
     * With no arguments the format is returned as is, so a literal '%' in a plain message is not
     * parsed as a format specifier.
     */
    private static String getLogMsg(String format, Object... args) {
        return (args.length > 0) ?
                String.format(format, args) : format;
    }
}
