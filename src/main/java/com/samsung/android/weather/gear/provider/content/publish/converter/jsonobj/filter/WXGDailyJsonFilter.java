/*
 * Builds the DAY array, one JSON object per daily observation, with date, temperature, icon codes,
 * high and low, and precipitation probability. It then adds the array, its size and, when the list
 * is not empty, the temperature scale to the shared object. Every entry uses the day or night
 * condition picked by whether the current moment is day for the city. Temperatures are converted
 * from Celsius and rounded, except DAY_INFO_TEMP for China providers. A JSONException is logged,
 * and the object is returned as it stood, possibly without the DAY array.
 */
package com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.util.WXGUtils;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXGDailyJsonFilter implements WXGJsonFilter<Weather> {

    @Override
    public JSONObject transform(Weather weather, JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();

        try {
            int tempUnit = WXUSetting.get().getRxValue("TEMP_SCALE").cast(Integer.class).blockingGet();
            for (WXDailyObservation dailyObservation : weather.getDailyObservations()) {
                JSONObject jsonObject1 = new JSONObject();
                // Computed from the current clock on each pass, so every day in the list uses the
                // same day or night condition, not one based on that day's own time.
                boolean isDay = weather.getCurrentObservation().getTime().isDayOrNight(System.currentTimeMillis()) == 1;
                // Under China Meteo Admin the temperature is replaced by 999 before any
                // conversion.
                float temp = WeatherContext.isChinaMeteoAdmin() ? 999 : dailyObservation.getCondition(isDay).getTemp();

                jsonObject1.put("DAY_INFO_DATE", WXGUtils.getFormatTime("yyyyMMdd", dailyObservation.getTime().getEpochTime(), weather.getCurrentObservation().getTime().getTimeZone()));

                float high = dailyObservation.getCondition(isDay).getMaxTemp();
                float low = dailyObservation.getCondition(isDay).getMinTemp();

                // China providers store the temperature unconverted, so a 999 from China Meteo
                // Admin stays 999; other providers convert it from Celsius to tempUnit and round
                // it.
                jsonObject1.put("DAY_INFO_TEMP", WeatherContext.isChinaProvider() ? (double)temp : (double) WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, temp));
                jsonObject1.put("DAY_INFO_ICON_NUM", dailyObservation.getCondition(isDay).getExternalCode());
                jsonObject1.put("DAY_INFO_ICON_NUM_CONVERTED", dailyObservation.getCondition(isDay).getInternalCode());
                // High and low are put as returned by convertTempScaleRound, without the double
                // cast used for DAY_INFO_TEMP.
                jsonObject1.put("DAY_INFO_HIGH_TEMP", WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, high));
                jsonObject1.put("DAY_INFO_LOW_TEMP", WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, low));

                WXIndex rainForecasting = dailyObservation.getCondition(isDay).getIndex(0);
                if (rainForecasting != null) {
                    jsonObject1.put("DAY_INFO_PROBABILITY_OF_PRECIPITATION", (double) rainForecasting.getValue());
                } else {
                    // -999.0 marks a day whose condition has no index of type 0.
                    jsonObject1.put("DAY_INFO_PROBABILITY_OF_PRECIPITATION", -999.0);
                }

                jsonArray.put(jsonObject1);
            }

            jsonObject.put("DAY", jsonArray);
            jsonObject.put("DAY_INFO_SIZE", weather.getDailyObservations().size());
            // DAY_INFO_TEMP_SCALE is added only when at least one day exists, but DAY and
            // DAY_INFO_SIZE are always written, as an empty array and 0 for no days.
            if (weather.getDailyObservations().size() > 0) {
                jsonObject.put("DAY_INFO_TEMP_SCALE", tempUnit);
                SLog.d("", "Hour scale=" + tempUnit);
            }
        } catch (JSONException e) {
            SLog.e("", e.getLocalizedMessage());
        }

        return jsonObject;
    }
}
