package com.samsung.android.weather.app.common.resource;

import android.content.Context;

import com.samsung.android.weather.domain.entity.location.WXTime;
import com.samsung.android.weather.domain.entity.observation.WXCurrentObservation;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;

/**
 * The weather icons (drawable resource ids) and animations of the weather screens.
 */
public interface WXACIconProvider {
    String getWeatherAnimation(Context context, int windCode, WXTime time);

    int getWeatherIcon(WXCurrentObservation current);

    int getWeatherIcon(WXDailyObservation daily, boolean isNight);

    int getWeatherIcon(WXHourlyObservation hourly);

    int getWeatherSmallIcon(WXCurrentObservation current);

    int getWeatherSmallIcon(WXDailyObservation daily, boolean isNight);

    int getWeatherSmallIcon(WXHourlyObservation hourly);

    int getWeatherBixbyIcon(WXCurrentObservation current);

    int getWeatherBixbyIcon(WXHourlyObservation hourly);
}
