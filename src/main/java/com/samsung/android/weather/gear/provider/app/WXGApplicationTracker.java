package com.samsung.android.weather.gear.provider.app;

import android.content.Context;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;
import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * Logs what the module was set up with.
 */
public class WXGApplicationTracker {
    private WXGApplicationTracker() {
    }

    public static void printConfiguration(Context context, WXConfiguration configuration) {
        SLog.d("", "configuration : " + configuration);
    }

    public static void printLocationInfo(WXForecastLocalDataSource source) {
        SLog.d("", "forecast source : " + source.getClass().getSimpleName());
    }

    public static void printSettings(WXSettingLocalDataSource source) {
        SLog.d("", "setting source : " + source.getClass().getSimpleName());
    }
}
