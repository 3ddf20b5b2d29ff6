package com.samsung.accessory.saproviders.salbsserver;

import android.util.Log;

/**
 * The location provider's log of the messages its handler runs.
 */
public class SALbsServerLog {
    private static final String PREFIX = "SALbs:";

    public static void m(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }
}
