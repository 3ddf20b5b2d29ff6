/*
 * Static logging front end over android.util.Log. Most methods put the "NumberSync::" prefix on
 * the caller's tag and the function name before the message, so i("Auth", "run", "ok") logs tag
 * "NumberSync::Auth", text "run - ok". s() logs at debug level under the bare prefix and shows the
 * message only on eng builds. p() drops everything.
 */
package com.samsung.android.numbersync.common;

import android.util.Log;

public final class NSLog {
    private static String TAG = "NumberSync::";
    /**
     * Constructs a blank instance of this class.
     */
    private NSLog() {
    }

    public static final void v(String tag, String function, String message) {
        Log.v(TAG+tag, function + " - " + message);
    }

    /**
     * On non-eng builds only the "($)" marker is logged and the message text is dropped.
     */
    public static final void s(String tag, String function, String message) {
        if (NumberSyncUtil.isEngBinary()) {
            Log.d(TAG, tag + "." + function + " - ($)" + message);
        } else {
            Log.d(TAG, tag + "." + function + " - ($)");
        }
    }

    /**
     * Discards all input; nothing reaches the log.
     */
    public static final void p(String tag, String function, String message) {
    }

    public static final void d(String tag, String function, String message) {
        Log.d(TAG+tag, function + " - " + message);
    }

    public static final void i(String tag, String function, String message) {
        Log.i(TAG+tag, function + " - " + message);
    }

    public static final void w(String tag, String function, String message) {
        Log.w(TAG+tag, function + " - " + message);
    }

    public static final void w(String tag, String function, String message, Throwable tr) {
        Log.w(TAG+tag, function + " - " + message, tr);
    }
    /**
     * Error is a Throwable, so this overload matches the Throwable version above and gives the
     * same output.
     */
    public static final void w(String tag, String function, String message, Error tr) {
        Log.w(TAG+tag, function + " - " + message, tr);
    }

    public static final void e(String tag, String function, String message) {
        Log.e(TAG+tag, function + " - " + message);
    }

}
