package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.gear.provider.app.WXGContentObserver;

/**
 * A watch connected: follow the weather data's changes and send it the weather.
 */
public class WXGConnectionConsumer implements WXActionConsumer {
    private final Context mContext;

    public WXGConnectionConsumer(Context context) {
        mContext = context;
    }

    @Override
    public void accept(Object o) {
        WXGContentObserver.unregisterContentObserver(mContext);
        WXGContentObserver.registerContentObserver(mContext);
        new WXGDataSyncConsumer(mContext).accept(o);
    }
}
