package com.samsung.android.weather.infrastructure.system.lib;

import android.os.SystemProperties;

/**
 * The version of the vendor's platform layer (for example 2800 for 9.0), 0 where there is none.
 */
public class WXBuildInterface {
    private static final WXBuildInterface INSTANCE = new WXBuildInterface();

    public static WXBuildInterface get() {
        return INSTANCE;
    }

    public int getSemInt() {
        return SystemProperties.getInt("ro.build.version.sep", 0);
    }
}
