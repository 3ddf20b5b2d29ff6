package com.samsung.android.weather.ui.common.app.gear;

import android.content.Context;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;

/**
 * Decides how the watch module works with the phone's weather app: mode 0 shares the weather app's
 * data and screens (deep link), mode 1 works on its own (stand-alone).
 */
public abstract class WXGModeProvider {
    protected final WXConfiguration mConfiguration;

    public WXGModeProvider(WXConfiguration configuration) {
        mConfiguration = configuration;
    }

    public abstract int getMode(Context context);

    public boolean isDeepLink(Context context) {
        return getMode(context) == 0;
    }

    public boolean isStandAlone(Context context) {
        return getMode(context) == 1;
    }
}
