package com.samsung.android.weather.persistence.source.local.resolver;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cities that the weather app keeps in its content provider (deep-link mode): rows of
 * KEY, NAME and WEATHER (the forecast as JSON) under .../weatherinfo.
 */
public class WXCRForecastDataSource implements WXForecastLocalDataSource {
    private static final Gson GSON = new Gson();

    private final ContentResolver mResolver;

    private WXCRForecastDataSource(ContentResolver resolver) {
        mResolver = resolver;
    }

    public static WXCRForecastDataSource getInstance(ContentResolver resolver) {
        return new WXCRForecastDataSource(resolver);
    }

    private static Uri infoUri() {
        return WXContentUri.getWeatherInfoUri();
    }

    /** A city row; its forecast, when it has one, is the WEATHER column's JSON. */
    private static Weather toWeather(Cursor cursor) {
        String forecast = cursor.getString(2);
        return forecast == null ? new Weather(new WXLocation(cursor.getString(0), cursor.getString(1)))
                : GSON.fromJson(forecast, Weather.class);
    }

    private List<Weather> query(String selection, String[] args) {
        List<Weather> weathers = new ArrayList<>();
        try (Cursor cursor = mResolver.query(infoUri(), new String[]{"KEY", "NAME", "WEATHER"}, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                weathers.add(toWeather(cursor));
            }
        }
        return weathers;
    }

    @Override
    public Maybe<Weather> getInfo(String key) {
        return Maybe.fromCallable(() -> {
            List<Weather> found = query("KEY = ?", new String[]{key});
            return found.isEmpty() ? null : found.get(0);
        });
    }

    @Override
    public Maybe<List<Weather>> getInfo() {
        return Maybe.fromCallable(() -> query(null, null));
    }

    @Override
    public int getCount(String excludedKey) {
        return query("KEY != ?", new String[]{excludedKey}).size();
    }

    @Override
    public boolean isExist(String key) {
        return !query("KEY = ?", new String[]{key}).isEmpty();
    }

    @Override
    public int deleteInfo(String key) {
        return mResolver.delete(infoUri(), "KEY = ?", new String[]{key});
    }

    @Override
    public int deleteInfo(List<Weather> list) {
        int count = 0;
        for (Weather weather : list) {
            count += deleteInfo(weather.getLocation().getKey());
        }
        return count;
    }

    @Override
    public int deleteAll() {
        return mResolver.delete(infoUri(), null, null);
    }
}
