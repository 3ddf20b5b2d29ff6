package com.samsung.android.weather.domain.usecase;

import android.content.Context;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import io.reactivex.Maybe;

/**
 * Fetches the weather of the device's current location.
 */
public class WXUCurrentLocation {
    private static final WXUCurrentLocation INSTANCE = new WXUCurrentLocation();

    public static WXUCurrentLocation get() {
        return INSTANCE;
    }

    /** Emits the current location's weather; empty when the device knows no location. */
    public Maybe<Weather> save(Context context) {
        WXInjection injection = WeatherContext.getInjection();
        return injection.provideLocationProvider().getLastLocation()
                .flatMap(location -> injection.provideRemoteRepository()
                        .getLocalWeather(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))
                        .toMaybe());
    }
}
