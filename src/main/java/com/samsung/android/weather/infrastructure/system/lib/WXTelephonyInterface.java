package com.samsung.android.weather.infrastructure.system.lib;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile network's country and network codes, "" where there is no network.
 */
public class WXTelephonyInterface {
    private static final WXTelephonyInterface INSTANCE = new WXTelephonyInterface();

    public static WXTelephonyInterface get() {
        return INSTANCE;
    }

    private static String operator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        return operator == null || operator.length() < 5 ? "" : operator;
    }

    public String getMCC(Context context) {
        String operator = operator(context);
        return operator.isEmpty() ? "" : operator.substring(0, 3);
    }

    public String getMNC(Context context) {
        String operator = operator(context);
        return operator.isEmpty() ? "" : operator.substring(3);
    }
}
