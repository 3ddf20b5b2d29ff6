package com.samsung.android.weather.infrastructure.system.lib;

import android.os.SystemProperties;

/**
 * The weather features of the device's carrier (CSC) configuration, read from system properties.
 * A device without them gets the defaults: no carrier specifics, web links on, Celsius, 3 hours.
 */
public class WXCscFeatureInterface {
    private static final WXCscFeatureInterface INSTANCE = new WXCscFeatureInterface();

    public static WXCscFeatureInterface get() {
        return INSTANCE;
    }

    private static String salesCode() {
        return SystemProperties.get("ro.csc.sales_code", "");
    }

    public boolean isVerizon() {
        return "VZW".equals(salesCode());
    }

    public boolean isUSVender() {
        String code = salesCode();
        return "VZW".equals(code) || "ATT".equals(code) || "TMB".equals(code) || "SPR".equals(code)
                || "USC".equals(code) || "XAR".equals(code);
    }

    public boolean isMEA() {
        return SystemProperties.getBoolean("ro.csc.weather.mea", false);
    }

    public boolean isLimitedDisputeArea() {
        return SystemProperties.getBoolean("ro.csc.weather.limited_dispute_area", false);
    }

    public boolean isSupportMinimizedSIP() {
        return SystemProperties.getBoolean("ro.csc.weather.minimized_sip", false);
    }

    public int getDefaultAutoRefreshInterval() {
        return SystemProperties.getInt("ro.csc.weather.refresh_interval", 3);
    }

    /** 1 Celsius, 0 Fahrenheit. */
    public int getTemperatureUnit() {
        return SystemProperties.getInt("ro.csc.weather.temp_unit", 1);
    }

    public String getConfigCpType() {
        return SystemProperties.get("ro.csc.weather.cp_type", "");
    }

    public boolean enableWebLink() {
        return SystemProperties.getBoolean("ro.csc.weather.web_link", true);
    }
}
