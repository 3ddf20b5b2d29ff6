package com.samsung.android.hostmanager.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Host-manager helpers.
 */
public class Utils {
    /**
     * Masks every character of a name for logs, as SharedCommonUtils.getPrivacyName does; eng builds
     * keep the name readable.
     */
    public static String getPrivacyName(String name) {
        if (!"eng".equals(Build.TYPE) && !TextUtils.isEmpty(name)) {
            name = name.replaceAll(".", "*");
        }
        return name;
    }
}
