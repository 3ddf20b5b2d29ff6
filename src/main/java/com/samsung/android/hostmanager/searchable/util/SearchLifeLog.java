package com.samsung.android.hostmanager.searchable.util;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

/**
 * The settings search's long-life log: lines go to the platform log and to the SEARCH category
 * buffer of LongLifeLogger.
 */
public class SearchLifeLog {
    private static final String TAG = "[SEARCH]";

    public static void d(String tag, String msg) {
        WMLog.d(LongLifeLogger.Category.SEARCH, TAG, tag, msg);
    }

    public static void e(String tag, String msg) {
        WMLog.e(LongLifeLogger.Category.SEARCH, TAG, tag, msg);
    }

    public static void i(String tag, String msg) {
        WMLog.i(LongLifeLogger.Category.SEARCH, TAG, tag, msg);
    }
}
