package com.samsung.android.weather.gear.provider.content;

/**
 * The authority of this module's own weather provider (stand-alone mode).
 */
public class WXGContentAuthority {
    private WXGContentAuthority() {
    }

    public static String getAuth(String packageName) {
        return packageName + ".weather.provider";
    }
}
