package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.gear.provider.app.WXGContentObserver;

/**
 * The watch disconnected: stop following the weather data's changes.
 */
public class WXGDisConnectionConsumer implements WXActionConsumer {
    private final Context mContext;

    public WXGDisConnectionConsumer(Context context) {
        mContext = context;
    }

    @Override
    public void accept(Object o) {
        WXGContentObserver.unregisterContentObserver(mContext);
    }
}
