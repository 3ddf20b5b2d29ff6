package com.samsung.android.weather.infrastructure.system.lib;

import android.os.SystemProperties;

/**
 * The device's model features, read from system properties; absent ones are off.
 */
public class WXFloatingFeatureInterface {
    private static final WXFloatingFeatureInterface INSTANCE = new WXFloatingFeatureInterface();

    public static WXFloatingFeatureInterface get() {
        return INSTANCE;
    }

    public boolean getMassFeature() {
        return SystemProperties.getBoolean("ro.floating.weather.mass", false);
    }

    public boolean getDeXFeature() {
        return SystemProperties.getBoolean("ro.floating.dex", false);
    }

    public boolean getSurveyFeature() {
        return SystemProperties.getBoolean("ro.floating.survey", false);
    }

    public boolean getBixbyFeature() {
        return SystemProperties.getBoolean("ro.floating.bixby", false);
    }

    public String getSamsungCalendarPackageName() {
        return SystemProperties.get("ro.floating.calendar_package", "com.samsung.android.calendar");
    }

    public boolean getEdgeFeature() {
        return SystemProperties.getBoolean("ro.floating.edge", false);
    }

    public boolean getAODFeature() {
        return SystemProperties.getBoolean("ro.floating.aod", false);
    }
}
