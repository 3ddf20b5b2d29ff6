package com.samsung.android.weather.domain.source.local;

import com.samsung.android.weather.domain.entity.Weather;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Saved cities and their forecasts.
 */
public interface WXForecastLocalDataSource {
    /** The city of that key; empty when it is not saved. */
    Maybe<Weather> getInfo(String key);

    /** All saved cities in their stored order. */
    Maybe<List<Weather>> getInfo();

    /** The number of saved cities, not counting the one of excludedKey. */
    int getCount(String excludedKey);

    boolean isExist(String key);

    /** The number of cities deleted. */
    int deleteInfo(String key);

    int deleteInfo(List<Weather> list);

    int deleteAll();
}
