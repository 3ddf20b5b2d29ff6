/*
 * Stand-in for the vendor's analytics SDK (an analytics service, not rebuilt): each log that the
 * program sends is written to the device log; nothing leaves the phone.
 */
package com.samsung.context.sdk.samsunganalytics;

import android.util.Log;

import java.util.Map;

public class SamsungAnalytics {
    private static final SamsungAnalytics sInstance = new SamsungAnalytics();

    public static void setConfiguration(android.app.Application application, Configuration configuration) {
    }

    public static SamsungAnalytics getInstance() {
        return sInstance;
    }

    public int sendLog(Map<String, String> log) {
        Log.i("SamsungAnalytics", "sendLog " + log);
        return 0;
    }
}
