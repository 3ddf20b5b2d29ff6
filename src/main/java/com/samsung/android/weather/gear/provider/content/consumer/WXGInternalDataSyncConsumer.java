package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;

/**
 * The saved weather data changed: send the new weather to the watch.
 */
public class WXGInternalDataSyncConsumer implements WXActionConsumer {
    private final Context mContext;

    public WXGInternalDataSyncConsumer(Context context) {
        mContext = context;
    }

    @Override
    public void accept(Object o) {
        new WXGDataSyncConsumer(mContext).accept(o);
    }
}
