package com.samsung.android.weather.gear.provider.app.devopts;

import android.content.Context;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The watch weather module in the developer-options process: only the screens run there, so it
 * sets the injection and registers no watch actions.
 */
public class WXGDevOptsApplication {
    private final String mTag;
    private final WXInjection mInjection;

    public WXGDevOptsApplication(Context context, String tag, WXInjection injection) {
        mTag = tag;
        mInjection = injection;
    }

    public void initialize() {
        SLog.d(mTag, "initialize developer options");
        WeatherContext.setInjection(mInjection);
    }
}
