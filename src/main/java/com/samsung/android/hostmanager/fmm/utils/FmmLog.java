package com.samsung.android.hostmanager.fmm.utils;

import android.util.Log;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;

/**
 * Find My Mobile logs: i and w go to logcat; m (main events) also goes to the FMM long-life log.
 */
public class FmmLog {
    private static final String PREFIX = "Fmm:";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void m(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
        LongLifeLogger.addLog(LongLifeLogger.Category.FMM, tag + ": " + msg);
    }

    /** The listener is called when the long-life logs are dumped. */
    public static void subscribeDumpListener(LongLifeLogger.LongLifeLogListener listener) {
        LongLifeLogger.subscribe(LongLifeLogger.Category.FMM, listener);
    }
}
