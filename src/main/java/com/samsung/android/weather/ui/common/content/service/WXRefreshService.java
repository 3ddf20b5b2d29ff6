package com.samsung.android.weather.ui.common.content.service;

import android.content.Context;

import com.samsung.android.weather.domain.content.publish.WXPublisherManager;
import com.samsung.android.weather.domain.usecase.WXUCurrentLocation;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Refreshes the weather in this process (stand-alone mode) and publishes the result.
 */
public class WXRefreshService {
    private WXRefreshService() {
    }

    /** Refreshes on an I/O thread; from tells who asked (257: the watch). */
    public static Completable doRefreshDirect(Context context, int from) {
        return WXUCurrentLocation.get().save(context)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(weather -> WeatherContext.getPublisherManager().publish(WXPublisherManager.TYPE_WEATHER))
                .doOnError(e -> {
                    SLog.e("", "refresh from " + from + " failed : " + e.getLocalizedMessage());
                    WeatherContext.getPublisherManager().publishError(WXPublisherManager.TYPE_WEATHER);
                })
                .ignoreElement()
                .onErrorComplete();
    }
}
