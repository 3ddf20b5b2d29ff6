package com.samsung.android.app.watchmanager.plugin.libfactory.SECCalendarFeature;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;

/**
 * The vendor calendar's features, as the device feature table gives them.
 */
public class SECCalendarFeatureFactory {
    private static final String TAG_LUNAR_CALENDAR = "SEC_FLOATING_FEATURE_CALENDAR_SUPPORT_LUNAR";

    public static SECCalendarFeatureFactory get() {
        return new SECCalendarFeatureFactory();
    }

    public boolean isLunarCalendarSupported() {
        return FloatingFeatureFactory.get().getBoolean(TAG_LUNAR_CALENDAR);
    }
}
