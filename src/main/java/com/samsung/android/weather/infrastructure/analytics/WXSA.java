package com.samsung.android.weather.infrastructure.analytics;

import android.content.Context;

import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * The weather module's usage log: events (a screen, an event, a detail and a value) and the last
 * value of each status, kept in the "weather_sa_status" preferences. No analytics service is
 * linked in this build, so events go to the log only.
 */
public class WXSA {
    public static final String STATUS_PREFERENCES = "weather_sa_status";

    private WXSA() {
    }

    public static void sendEventLog(String screenId, String eventId) {
        SLog.d("WXSA", "event " + screenId + "/" + eventId);
    }

    public static void sendEventLog(String screenId, String eventId, String detail, long value) {
        SLog.d("WXSA", "event " + screenId + "/" + eventId + " detail=" + detail + " value=" + value);
    }

    public static void sendStatus(Context context, String statusName, int value) {
        context.getSharedPreferences(STATUS_PREFERENCES, Context.MODE_PRIVATE).edit().putInt(statusName, value).apply();
    }
}
