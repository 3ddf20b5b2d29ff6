/*
 * Adds the current-condition indices to the shared JSONObject: UV value and text,
 * provider-specific life and air-quality indices, precipitation type and probability, and wind
 * speed. Each key depends on which provider WeatherContext reports. A missing index or an
 * unsupported provider is written as -999 (or -999.0 or "-999"), with some keys using 0 instead. A
 * JSONException is logged, and the object is returned with the keys added so far.
 */
package com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.json.JSONException;
import org.json.JSONObject;

public class WXGIndexJsonFilter implements WXGJsonFilter<Weather> {

    @Override
    public JSONObject transform(Weather weather, JSONObject jsonObject) {
        try {
            WXIndex index = weather.getCurrentObservation().getCondition().getIndex(1);
            // A missing index gives -999.0, a China provider also gives -999.0 even when the index
            // exists, and any other provider gets the index value as a double.
            jsonObject.put("TODAY_UV_INDEX", index == null ? -999.0 : WeatherContext.isChinaProvider() ? -999.0f : (double) index.getValue());
            // The UV text is passed through only for TheWeatherChannel, AccuWeather and
            // HuafengAccu; any other provider, or a missing index, gets the string "-999".
            jsonObject.put("TODAY_UV_INDEX_TEXT", index == null ? "-999" : (!WeatherContext.isTheWeatherChannel() && !WeatherContext.isAccuWeather() && !WeatherContext.isHuafengAccu()) ? "-999" : index.getText());


            // The WeatherNews Korea and Japan check comes first, so the China branch runs only
            // when neither matches.
            if (WeatherContext.isWeatherNewsKorea() || WeatherContext.isWeatherNewsJapan()) {
                setGeoLifeIndex(jsonObject, weather);
            } else if (WeatherContext.isChinaProvider()) {
                index = weather.getCurrentObservation().getCondition().getIndex(26);
                // For China providers the index of type 26 is written under GEO_PM10_INDEX.
                jsonObject.put("GEO_PM10_INDEX", index == null ? -999.0 : (double) index.getValue());
            }

            WXCondition currentCon = weather.getCurrentObservation().getCondition();
            index = currentCon.getIndex(0);
            if (WeatherContext.isAccuWeather() || WeatherContext.isTheWeatherChannel() || WeatherContext.isWeatherNewsChina()) {
                // The precipitation type is sent one higher than the index type, so type 0 becomes
                // 1 and 0 is left for a missing index.
                jsonObject.put("CITY_PRECIPITATION_TYPE", index == null ? 0 : (index.getType() + 1));
                jsonObject.put("CITY_PROBABILITY_OF_PRECIPITATION", index == null ? 0 : (int) index.getValue());
            } else if (WeatherContext.isJapanProvider()) {
                jsonObject.put("CITY_PRECIPITATION_TYPE", -999);
                jsonObject.put("CITY_PROBABILITY_OF_PRECIPITATION", -999);
            } else {
                jsonObject.put("CITY_PRECIPITATION_TYPE", -999);
                jsonObject.put("CITY_PROBABILITY_OF_PRECIPITATION", -999);
            }

            index = weather.getCurrentObservation().getCondition().getIndex(18);
            // Wind speed comes from the index of type 18 for every provider, as -999.0 when
            // absent.
            jsonObject.put("CITY_TODAY_WINDSPEED", index == null ? -999.0 : (double) index.getValue());
        } catch (JSONException e) {
            SLog.e("", e.getLocalizedMessage());
        }

        return jsonObject;
    }

    /**
     * Writes the GEO_ life-index keys: UV from the index of type 1, a fixed -999 for the eight
     * indices from food poisoning to cold, and PM10 and pollen from indices.
     */
    private void setGeoLifeIndex(JSONObject jsonObject, Weather weather) throws JSONException {
        WXIndex index = weather.getCurrentObservation().getCondition().getIndex(1);
        jsonObject.put("GEO_UV_INDEX", index == null ? -999.0 : (double) index.getValue());
        jsonObject.put("GEO_FOOD_POISONING_INDEX", -999);
        jsonObject.put("GEO_APPARENT_TEMPERATURE", -999);
        jsonObject.put("GEO_DETERIORATION_INDEX", -999);
        jsonObject.put("GEO_DISCOMFORT_INDEX", -999);
        jsonObject.put("GEO_SENSIBLE_TEMPERATURE", -999);
        jsonObject.put("GEO_FREEZING_BURST_INDEX", -999);
        jsonObject.put("GEO_FROSTBITE_INDEX", -999);
        jsonObject.put("GEO_COLD_INDEX", -999);

        // A Japan provider fills GEO_PM10_INDEX from the index of type 17, and any other caller
        // from type 16.
        if (WeatherContext.isJapanProvider()) {
            WXIndex townsheetIndex = weather.getCurrentObservation().getCondition().getIndex(17);
            jsonObject.put("GEO_PM10_INDEX", townsheetIndex == null ? -999.0 : (double) townsheetIndex.getValue());
        } else {
            WXIndex townsheetIndex = weather.getCurrentObservation().getCondition().getIndex(16);
            jsonObject.put("GEO_PM10_INDEX", townsheetIndex == null ? -999.0 : (double) townsheetIndex.getValue());
        }
        WXIndex pollen = weather.getCurrentObservation().getCondition().getIndex(10);
        // Pollen comes from the index of type 10, as -999.0 when absent.
        jsonObject.put("GEO_POLLEN_INDEX", pollen != null ? (double) pollen.getValue() : -999.0);
    }
}
