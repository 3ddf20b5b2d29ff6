package com.samsung.android.weather.gear.provider.app;

import android.content.Context;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The watch weather module in the app's process: makes its injection the running one and
 * registers the actions that the watch and the weather app send.
 */
public class WXGApplication {
    protected final Context mContext;
    protected final String mTag;
    protected final WXInjection mInjection;

    public WXGApplication(Context context, String tag, WXInjection injection) {
        mContext = context;
        mTag = tag;
        mInjection = injection;
    }

    public void initialize() {
        SLog.d(mTag, "initialize");
        WeatherContext.setInjection(mInjection);
        mInjection.provideActionManager();
    }
}
