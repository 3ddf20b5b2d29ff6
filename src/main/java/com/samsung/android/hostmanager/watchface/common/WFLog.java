package com.samsung.android.hostmanager.watchface.common;

import android.util.Log;

/**
 * Watch-face logger. pushLog gathers pieces of one long line, which resetLog starts and flushLog writes.
 */
public class WFLog {
    private static final String PREFIX = "WF/";
    private static final StringBuilder sBuffer = new StringBuilder();

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    /** A debug line worth keeping in release logs too. */
    public static void dw(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /** A long line, such as a whole JSON message. */
    public static void L(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static synchronized void resetLog(String start) {
        sBuffer.setLength(0);
        sBuffer.append(start);
    }

    public static synchronized void pushLog(String piece) {
        sBuffer.append(piece);
    }

    public static synchronized void flushLog() {
        Log.d(PREFIX + "WFLog", sBuffer.toString());
        sBuffer.setLength(0);
    }
}
