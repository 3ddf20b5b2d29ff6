package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;

/**
 * Reads a system property through the hidden android.os.SystemProperties, with the caller's class
 * loader; null when the property cannot be read.
 */
public class SystemPropertiesProxy {
    private static final String TAG = "SHealth_Provider - SystemPropertiesProxy";

    public static String get(Context context, String key) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            WLOG.e(TAG, "get(" + key + ") : " + e);
            return null;
        }
    }
}
