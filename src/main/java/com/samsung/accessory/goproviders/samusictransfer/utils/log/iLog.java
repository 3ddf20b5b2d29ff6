package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import android.util.Log;

/**
 * The music and gallery transfer's logger: every line under one tag prefix.
 */
public final class iLog {
    private static final String PREFIX = "MusicTransfer/";

    private iLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
