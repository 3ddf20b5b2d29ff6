/*
 * Combines the icon and index provider contracts into one type. It adds a background color by time
 * of day and night, wind level text and a Drawable alert icon, and redeclares both
 * getWeatherBixbyIcon overloads from a parent interface.
 */
package com.samsung.android.weather.app.common.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.samsung.android.weather.domain.entity.observation.WXCurrentObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;

public interface WXACResourceProvider extends WXACIconProvider, WXACIndexProvider {
    int getWeatherBGColor(Context context, int timeOfDay, boolean isNight);

    @Override
    int getWeatherBixbyIcon(WXCurrentObservation current);
    @Override
    int getWeatherBixbyIcon(WXHourlyObservation hourly);

    String getWindLevelText(Context context, int windLevel, boolean id);

    Drawable getAlertIcon(Context context, int type);
}
