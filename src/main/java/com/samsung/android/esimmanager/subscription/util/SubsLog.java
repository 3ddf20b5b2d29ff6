package com.samsung.android.esimmanager.subscription.util;

import android.os.Build;

import com.samsung.android.esimmanager.EsimManagerHMConnection;

/**
 * Log of the subscription engine, forwarded to the host manager through the connection. s() is
 * for raw data such as operator lists and tokens: it is written on eng builds only.
 */
public class SubsLog {
    private static final String TAG = "EsimSubscription";

    public static void d(String msg) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, msg);
    }

    public static void e(String msg) {
        EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, msg);
    }

    public static void s(String msg) {
        if ("eng".equals(Build.TYPE)) {
            d(msg);
        }
    }
}
