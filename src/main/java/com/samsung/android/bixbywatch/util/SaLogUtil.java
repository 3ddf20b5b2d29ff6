package com.samsung.android.bixbywatch.util;

import android.content.Context;

/**
 * Usage logging of the Bixby screens. The analytics service that would receive the events is not
 * part of this build, so events are only logged; the status values are kept in preferences.
 */
public class SaLogUtil {
    private static final String TAG = SaLogUtil.class.getSimpleName();
    public static final String STATUS_PREF_NAME = "bixby_sa_status";
    private static final SaLogUtil instance = new SaLogUtil();

    public static SaLogUtil getInstance() {
        return instance;
    }

    public void insertSALog(String screenId, String eventId, String detail) {
        PLog.d(TAG, "insertSALog", screenId + " " + eventId + " " + detail);
    }

    public void updateStatusPref(Context context, String key, String value) {
        context.getSharedPreferences(STATUS_PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
