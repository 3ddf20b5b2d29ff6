package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.domain.content.publish.WXPublisherManager;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter.WXGCurrentJsonFilter;
import com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter.WXGDailyJsonFilter;
import com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter.WXGHourlyJsonFilter;
import com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter.WXGIndexJsonFilter;
import com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter.WXGJsonFilter;
import com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter.WXGSettingJsonFilter;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The weather app or the watch asks for the weather: send the watch the settings and, for each
 * saved city that has a forecast, its current, daily, hourly and index values.
 */
public class WXGDataSyncConsumer implements WXActionConsumer {
    private final Context mContext;

    public WXGDataSyncConsumer(Context context) {
        mContext = context;
    }

    @Override
    public void accept(Object o) {
        JSONObject data = new WXGSettingJsonFilter(mContext).transform(null, new JSONObject());
        List<WXGJsonFilter<Weather>> filters = Arrays.asList(new WXGCurrentJsonFilter(),
                new WXGDailyJsonFilter(), new WXGHourlyJsonFilter(), new WXGIndexJsonFilter());
        JSONArray cities = new JSONArray();
        for (Weather weather : WXUForecast.get().getInfos().blockingGet()) {
            if (weather.getCurrentObservation() == null) {
                continue;
            }
            JSONObject city = new JSONObject();
            try {
                city.put("CITY_KEY", weather.getLocation().getKey())
                        .put("CITY_NAME", weather.getLocation().getCityName())
                        .put("CITY_STATE", weather.getLocation().getStateName());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            for (WXGJsonFilter<Weather> filter : filters) {
                filter.transform(weather, city);
            }
            cities.put(city);
        }
        try {
            data.put("CITIES", cities);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        WeatherContext.getPublisherManager().publish(WXPublisherManager.TYPE_WEATHER, data);
    }
}
