/*
 * Opens a search screen through the deep link mediator: the weather app's search when the UI mode
 * is 0, or the watch app's internal search action for any other mode. Both intents are built with
 * WXDeepLinkImpl.Builder using the same flag value.
 */
package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.ui.common.app.deeplink.impl.WXDeepLinkImpl;
import com.samsung.android.weather.ui.common.app.gear.WXGUIModeProvider;
import com.samsung.android.weather.ui.common.content.WeatherContext;

public class WXGSearchConsumer implements WXActionConsumer {
    public final static int ACTIVITY_FLAG_MAIN_DIRECT_ADD = 1999;
    Context mContext;

    public WXGSearchConsumer(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void accept(Object o) {
        if(new WXGUIModeProvider(WeatherContext.getConfiguration()).getMode(mContext) == 0){
            Intent intent = new WXDeepLinkImpl.Builder()
                .setFlag(0x34000000)
                .setExternalFrom(264)
                .setPackageName(mContext.getPackageName())
                .build().getIntent("com.samsung.android.weather.intent.action.SEARCH");
            // Extras added after build go on the returned intent alongside those the builder set.
            intent.putExtra("flags", ACTIVITY_FLAG_MAIN_DIRECT_ADD);
            intent.putExtra("from", "GearConnect");
            // The weather package is targeted when WXSystemFeature reports it, the daemon package
            // otherwise.
            if (WXSystemFeature.isWeatherAppExist(this.mContext)) {
                intent.setPackage("com.samsung.android.weather");
            } else {
                intent.setPackage("com.sec.android.daemonapp");
            }
            WeatherContext.getDeepLinkMediator().launch(mContext,intent);
        }else{
            // This branch sets no package and uses an internal rather than an external origin.
            Intent intent = new WXDeepLinkImpl.Builder()
                    .setFlag(0x34000000)
                    .setInternalFrom(514)
                    .build().getIntent("com.samsung.android.weather.gear.intent.action.internal.SEARCH");
            WeatherContext.getDeepLinkMediator().launch(mContext,intent);
        }
    }
}
