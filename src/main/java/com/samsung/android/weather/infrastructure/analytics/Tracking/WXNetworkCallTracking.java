package com.samsung.android.weather.infrastructure.analytics.Tracking;

import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * Counts the forecast requests per provider in the log (no analytics service is linked).
 */
public class WXNetworkCallTracking {
    private WXNetworkCallTracking() {
    }

    public static void sendLocalWeatherNetworkRequest(String provider) {
        SLog.d("", "network call : local weather, " + provider);
    }

    public static void sendGeoWeatherNetworkRequest(String provider) {
        SLog.d("", "network call : geo weather, " + provider);
    }

    public static void sendMultipleLocalWeatherNetworkRequest(String provider) {
        SLog.d("", "network call : multiple local weather, " + provider);
    }
}
