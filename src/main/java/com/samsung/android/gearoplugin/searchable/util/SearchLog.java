/*
 * Routes search-feature log calls to two sinks. The d, e, i and w methods write to
 * android.util.Log with a fixed prefix added to the caller's tag. The dw, ew and iw methods
 * instead hand the tag and message to the HostManagerInterface singleton's searchLogging, together
 * with a level string.
 */
package com.samsung.android.gearoplugin.searchable.util;

import android.util.Log;

import com.samsung.android.gearoplugin.HostManagerInterface;

public class SearchLog {
    /**
     * Prefixed to every tag passed to the Log-based methods, so the tag "AppsView" is logged as
     * "[SEARCH]_AppsView".
     */
    private static final String TAG = "[SEARCH]_";

    //Adding these values to distinguish between various logs related to searchable feature
    public static final String DEBUG = "debug";
    public static final String INFO = "info";
    public static final String ERROR = "error";

    public static void d(String tag, String message) {
        Log.d(TAG + tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(TAG + tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(TAG + tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(TAG + tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        Log.w(TAG + tag, message, t);
    }

    public static int w(String tag, Throwable tr) {
        return Log.w(TAG+tag, tr);
    }

    /**
     * Unlike d, this does not write to android.util.Log; the DEBUG constant is passed only as the
     * level label.
     */
    public static void dw(String tag, String message) {
        HostManagerInterface.getInstance().searchLogging(DEBUG, tag, message);
    }

    public static void ew(String tag, String message) {
        HostManagerInterface.getInstance().searchLogging(ERROR, tag, message);
    }

    public static void iw(String tag, String message) {
        HostManagerInterface.getInstance().searchLogging(INFO, tag, message);
    }
}
