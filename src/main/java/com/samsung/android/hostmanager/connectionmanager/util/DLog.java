package com.samsung.android.hostmanager.connectionmanager.util;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

/**
 * The connection manager's logger: lines go to the platform log and to the CM category buffer of
 * LongLifeLogger.
 */
public class DLog {
    private static final String TAG = "CM";

    public static void d(String tag, String msg) {
        WMLog.d(LongLifeLogger.Category.CM, TAG, tag, msg);
    }

    public static void w(String tag, String msg) {
        WMLog.w(LongLifeLogger.Category.CM, TAG, tag, msg);
    }
}
