package com.samsung.android.weather.persistence.source.local.room;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cities of this module's own database (stand-alone mode), for one forecast provider.
 */
public class WXForecastRoomDataSource implements WXForecastLocalDataSource {
    private static final Gson GSON = new Gson();

    private final WXRoomDB mDatabase;
    private final String mProvider;

    private WXForecastRoomDataSource(WXRoomDB database, String provider) {
        mDatabase = database;
        mProvider = provider;
    }

    public static WXForecastRoomDataSource getInstance(Context context, WXRoomDB database, String provider) {
        return new WXForecastRoomDataSource(database, provider);
    }

    /** A city row; its forecast, when it has one, is the WEATHER column's JSON. */
    private static Weather toWeather(Cursor cursor) {
        String forecast = cursor.getString(2);
        return forecast == null ? new Weather(new WXLocation(cursor.getString(0), cursor.getString(1)))
                : GSON.fromJson(forecast, Weather.class);
    }

    private List<Weather> query(String selection, String[] args) {
        List<Weather> weathers = new ArrayList<>();
        try (Cursor cursor = mDatabase.getReadableDatabase().query("WEATHER_INFO", new String[]{"KEY", "NAME", "WEATHER"},
                selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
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
        return mDatabase.getWritableDatabase().delete("WEATHER_INFO", "KEY = ?", new String[]{key});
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
        return mDatabase.getWritableDatabase().delete("WEATHER_INFO", null, null);
    }
}
