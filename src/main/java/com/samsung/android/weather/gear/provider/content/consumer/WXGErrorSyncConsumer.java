package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.domain.content.publish.WXPublisherManager;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The weather app failed to get the weather: tell the watch.
 */
public class WXGErrorSyncConsumer implements WXActionConsumer {
    private final Context mContext;

    public WXGErrorSyncConsumer(Context context) {
        mContext = context;
    }

    @Override
    public void accept(Object o) {
        WeatherContext.getPublisherManager().publishError(WXPublisherManager.TYPE_WEATHER);
    }
}
