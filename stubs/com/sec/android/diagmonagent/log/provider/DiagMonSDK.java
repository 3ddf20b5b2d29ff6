// Stand-in for the vendor's DiagMon diagnostics SDK (no public registry serves it): it keeps the
// app id and logs uncaught exceptions through the SDK's own logger, AppLogData, before the
// previous handler runs; nothing is uploaded.
package com.sec.android.diagmonagent.log.provider;

import android.content.Context;
import android.util.Log;

import com.sec.android.diagmonagent.common.logger.AppLogData;

public class DiagMonSDK {
    private static final AppLogData LOG = new AppLogData();
    private static String appId;

    public static void setDefaultConfiguration(Context context, String serviceId) {
        appId = serviceId;
        LOG.i("DiagMonSDK", "configured for " + serviceId);
    }

    public static void enableUncaughtExceptionLogging(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            LOG.e("UncaughtException", appId + " " + thread.getName() + ": " + Log.getStackTraceString(throwable));
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
