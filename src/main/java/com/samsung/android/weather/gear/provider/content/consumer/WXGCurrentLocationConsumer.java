/*
 * Handles a current-location request through one Rx chain. It first stores the privacy policy
 * agreement setting, then asks doNextAction whether to go on. In deep-link mode the request is
 * handed to the weather app and the chain stops; otherwise the current location is saved here and
 * the outcome is published to the publisher manager with argument 1.
 */
package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.domain.usecase.WXUCurrentLocation;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.ui.common.app.gear.WXGUIModeProvider;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import io.reactivex.Maybe;

public class WXGCurrentLocationConsumer implements WXActionConsumer {

    private Context mContext;
    public WXGCurrentLocationConsumer(Context context) {
        mContext = context;
    }

    @Override
    @SuppressWarnings("checkResult")
    public void accept(Object o) {
        WXGUIModeProvider guiModeProvider = new WXGUIModeProvider(WeatherContext.getConfiguration());
        // isDeepLink is read once, when accept runs; zipWith waits for the
        // PRIVACY_POLICY_AGREEMENT write to emit before doNextAction runs, and if that Maybe
        // completes empty no action follows.
        Maybe.just(guiModeProvider.isDeepLink(mContext))
            .zipWith(WXUSetting.get().setRxValue("PRIVACY_POLICY_AGREEMENT", 1), (direct, complete) -> {
                return doNextAction(direct);
            })
            .filter(nextAction -> nextAction)
            .flatMap(nextAction -> {
                return WXUCurrentLocation.get().save(mContext);
            })
            .subscribe(WXRxObservers.toMaybe(
                weather -> {
                    WeatherContext.getPublisherManager().publish(1);
                },
                throwable -> {
                    WeatherContext.getPublisherManager().publishError(1);
                }
            ));
    }

    /**
     * Returns whether the caller should save the current location itself: false after handing the
     * request to the weather app in deep-link mode, true otherwise.
     */
    private boolean doNextAction(boolean deepLink) {
        SLog.d("SAWeatherCurrentLocationConsumer","doNextAction:" + deepLink);
        if(deepLink) {
            Intent intent = new Intent("com.samsung.android.weather.daemon.REQUEST_LOCATION_WEATHER_DATA");
            intent.putExtra("externalFrom", 264);
            intent.putExtra("from", "GearConnect");
            intent.putExtra("PACKAGE", mContext.getPackageName());
            if(WXSystemFeature.isWeatherAppExist(mContext)) {
                intent.setPackage("com.samsung.android.weather");
            } else {
                intent.setPackage("com.sec.android.daemonapp");
            }
            // From Android version 29 up the request is started as an activity, which needs
            // NEW_TASK from this context; below that it is sent as a broadcast with the same
            // action and extras.
            if(WeatherContext.getConfiguration().getAndroidVersion() >= 29) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                mContext.sendBroadcast(intent);
            }
            return false;
        }
        return true;
    }
}
