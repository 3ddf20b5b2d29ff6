package com.samsung.android.weather.infrastructure.system.lib;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the app runs on a desktop display (DeX), where its windows can be resized.
 */
public class WXDesktopInterface {
    private static final WXDesktopInterface INSTANCE = new WXDesktopInterface();

    public static WXDesktopInterface get() {
        return INSTANCE;
    }

    public boolean isDesktopMode(Context context, WXFloatingFeatureInterface floatingFeature, WXBuildInterface build) {
        return floatingFeature.getDeXFeature()
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_DESK;
    }
}
