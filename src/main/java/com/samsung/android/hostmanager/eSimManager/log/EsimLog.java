package com.samsung.android.hostmanager.eSimManager.log;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

/*
 * This is log class for eSIM feature.
 * This is wrapper based on WMLog.
 */
public final class EsimLog {
    private static final LongLifeLogger.Category CATEGORY = LongLifeLogger.Category.ESIM;
    private static final String MAIN_TAG = "[ESIM]_";

    /**
     * Every level goes to WMLog under the ESIM long-life category with the "[ESIM]_" prefix; only
     * debug, info and error exist here.
     */
    public static void d(String tag, String content) {
        WMLog.d(CATEGORY, MAIN_TAG, tag, content);
    }

    public static void i(String tag, String content) {
        WMLog.i(CATEGORY, MAIN_TAG, tag, content);
    }

    public static void e(String tag, String content) {
        WMLog.e(CATEGORY, MAIN_TAG, tag, content);
    }

    /**
     * The screens' calls: the same lines as d, i and e (the screens used their own logger class
     * with these names; it is joined here).
     */
    public static void dw(String tag, String content) {
        d(tag, content);
    }

    public static void iw(String tag, String content) {
        i(tag, content);
    }

    public static void ew(String tag, String content) {
        e(tag, content);
    }
}
