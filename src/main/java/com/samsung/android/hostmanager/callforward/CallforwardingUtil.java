package com.samsung.android.hostmanager.callforward;

import android.content.Context;

import com.samsung.android.hostmanager.utils.PrefUtils;

/**
 * Call forwarding and NumberSync facts about the phone and the watch.
 */
public class CallforwardingUtil {
    private static final String PREF_SETTINGS = "PrefSettings";

    /** Whether the watch said, in its settings snapshot, that it supports NumberSync. */
    public static boolean hasNumberSyncFeature(Context context, String deviceId) {
        return "true".equals(PrefUtils.getPreferenceWithFilename(context, deviceId, PREF_SETTINGS, "support.callforward.numbersync"));
    }
}
