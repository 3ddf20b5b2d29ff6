package com.samsung.android.fotaprovider.log;

import com.sec.android.fotaprovider.BuildConfig;

/**
 * Log of the FOTA provider. H carries sensitive text (device ids, URLs, file names) and is written
 * only in debug builds.
 */
public final class Log {
    private static final String TAG = "FotaProvider";

    private Log() {
    }

    public static void I(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void D(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void W(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void E(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void H(String msg) {
        if (BuildConfig.DEBUG) {
            android.util.Log.d(TAG, msg);
        }
    }
}
