package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.ui.common.app.deeplink.impl.WXDeepLinkImpl;
import com.samsung.android.weather.ui.common.app.gear.WXGUIModeProvider;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * Opens the saved-locations screen: the weather app's in UI mode 0, this module's otherwise.
 */
public class WXGLocationConsumer implements WXActionConsumer {
    private final Context mContext;

    public WXGLocationConsumer(Context context) {
        mContext = context;
    }

    @Override
    public void accept(Object o) {
        Intent intent;
        if (new WXGUIModeProvider(WeatherContext.getConfiguration()).getMode(mContext) == 0) {
            intent = new WXDeepLinkImpl.Builder()
                    .setFlag(0x34000000)
                    .setExternalFrom(264)
                    .setPackageName(mContext.getPackageName())
                    .build().getIntent("com.samsung.android.weather.intent.action.LOCATIONS");
            intent.putExtra("from", "GearConnect");
            intent.setPackage(WXSystemFeature.isWeatherAppExist(mContext)
                    ? "com.samsung.android.weather" : "com.sec.android.daemonapp");
        } else {
            intent = new WXDeepLinkImpl.Builder()
                    .setFlag(0x34000000)
                    .setInternalFrom(514)
                    .build().getIntent("com.samsung.android.weather.gear.intent.action.internal.LOCATIONS");
        }
        WeatherContext.getDeepLinkMediator().launch(mContext, intent);
    }
}
