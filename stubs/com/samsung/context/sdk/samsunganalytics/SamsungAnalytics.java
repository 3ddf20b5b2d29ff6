/*
 * Stand-in for the vendor's analytics SDK (an analytics service, not rebuilt): the logs that the
 * program sends are kept in memory, in order; nothing leaves the phone.
 */
package com.samsung.context.sdk.samsunganalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SamsungAnalytics {
    private static final SamsungAnalytics sInstance = new SamsungAnalytics();
    private final List<Map<String, String>> mLogs = new ArrayList<>();
    private static Configuration sConfiguration;

    public static void setConfiguration(android.app.Application application, Configuration configuration) {
        sConfiguration = configuration;
    }

    public static SamsungAnalytics getInstance() {
        return sInstance;
    }

    public synchronized int sendLog(Map<String, String> log) {
        mLogs.add(log);
        return 0;
    }

    /** The logs sent so far. */
    public synchronized List<Map<String, String>> getLogs() {
        return new ArrayList<>(mLogs);
    }
}
