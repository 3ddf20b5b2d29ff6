package com.samsung.android.lib.pedocalibrator.core;

import android.util.Log;

/**
 * Log of the calibrator.
 */
class PdcLogger {
    private static final String TAG = "PedoCalibrator";

    /**
     * Logs the name of the calling method.
     */
    static void trace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        Log.d(TAG, stack.length > 3 ? stack[3].getMethodName() : "trace");
    }

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void info(String msg) {
        Log.i(TAG, msg);
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }
}
