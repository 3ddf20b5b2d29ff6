/*
 * Wraps android.util.Log, prefixing every tag with "SAPCalendar:" and returning the platform
 * call's result.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

public class Log {

    public static final boolean DEBUG = false;
    private static final String TAG = "SAPCalendar:";

    private Log() {}
    
    public static int i(String tag, String msg) {
        return android.util.Log.i(TAG + tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(TAG + tag, msg);
    }
}
