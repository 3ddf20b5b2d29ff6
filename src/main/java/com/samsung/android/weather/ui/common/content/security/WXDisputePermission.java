/*
 * Decides whether web links count as disputed by combining operator checks from
 * WXPropertiesInterface with the configuration's enableWebLink flag. A forced operator restriction
 * decides the answer on its own. Otherwise the operator check and the configuration must both say
 * restricted, and when they disagree an error is logged and the result is false.
 */
package com.samsung.android.weather.ui.common.content.security;

import android.content.Context;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.lib.WXPropertiesInterface;
import com.samsung.android.weather.ui.common.content.WeatherContext;

public class WXDisputePermission {

    public static boolean isRestrictedOperator(Context context, String networkOperator) {
        return WXPropertiesInterface.get().isRestrictedOperator(context, networkOperator);
    }

    public static boolean isForcedRestrictedOperator(Context context, String networkOperator) {
        return WXPropertiesInterface.get().isForcedRestrictedOperator(context, networkOperator);
    }

    /**
     * Restricted means web links are disabled in the configuration.
     */
    public static boolean isRestrictedCsc(){
        return !WeatherContext.getConfiguration().enableWebLink();
    }

    public static boolean isDisputed(Context context, String networkOperator) {
        if (isForcedRestrictedOperator(context, networkOperator)) {
            return true;
        }
        boolean restrictedOperator = isRestrictedOperator(context, networkOperator);
        boolean restrictedCsc = isRestrictedCsc();
        // Report a mismatch between the operator restriction and the CSC setting
        if (restrictedOperator && !restrictedCsc) {
            SLog.e("",
                "Csc feature(CscFeature_Weather_SupportWebLink) has to set false when network operator does not allow web link");
        }
        if (!restrictedOperator && restrictedCsc) {
            SLog.e("",
                "Csc feature(CscFeature_Weather_SupportWebLink) has to set true when network operator allows web link");
        }
        // For example, if the operator is restricted but web links are enabled, the first error is
        // logged and the method returns false.
        return restrictedOperator && restrictedCsc;
    }
}
