package com.samsung.android.weather.infrastructure.system.lib;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * System properties that the weather configuration reads.
 */
public class WXPropertiesInterface {
    private static final WXPropertiesInterface INSTANCE = new WXPropertiesInterface();

    public static WXPropertiesInterface get() {
        return INSTANCE;
    }

    public boolean isWifiOnly() {
        return "wifi-only".equals(SystemProperties.get("ro.carrier", ""));
    }

    public boolean isTablet() {
        return SystemProperties.get("ro.build.characteristics", "").contains("tablet");
    }

    public int getFirstAPILevel() {
        return SystemProperties.getInt("ro.product.first_api_level", Build.VERSION.SDK_INT);
    }

    public String getSalesCode() {
        return SystemProperties.get("ro.csc.sales_code", "");
    }

    /** Operators (MCC+MNC) that allow no web links, from a comma list property. */
    public boolean isRestrictedOperator(Context context, String networkOperator) {
        return listed("ro.weather.restricted_operators", networkOperator);
    }

    public boolean isForcedRestrictedOperator(Context context, String networkOperator) {
        return listed("ro.weather.forced_restricted_operators", networkOperator);
    }

    private static boolean listed(String property, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (String item : SystemProperties.get(property, "").split(",")) {
            if (value.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }
}
