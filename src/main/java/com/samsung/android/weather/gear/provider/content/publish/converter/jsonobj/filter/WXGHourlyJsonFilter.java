/*
 * Builds the HOUR array, one JSON object per hourly observation, with date, hour, temperature,
 * icon codes, rain forecast, wind speed, high and low, and a day flag. It then adds the array, its
 * size and, when the list is not empty, the temperature scale to the shared object. Dates and
 * hours are formatted in the city's time zone from the current observation. A JSONException is
 * logged, and the object is returned as it stood.
 */
package com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.util.WXGUtils;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXGHourlyJsonFilter implements WXGJsonFilter<Weather> {

    @Override
    public JSONObject transform(Weather weather, JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();

        try {
            int tempUnit = WXUSetting.get().getRxValue("TEMP_SCALE").cast(Integer.class).blockingGet();
            for (WXHourlyObservation hourlyObservation : weather.getHourlyObservations()) {
                JSONObject jsonObject1 = new JSONObject();

                // Both the date and the two-digit hour use the current observation's time zone, so
                // every hour is shown in the city's local time.
                String date = WXGUtils.getFormatTime("yyyyMMdd",
                        hourlyObservation.getTime().getEpochTime(),
                        weather.getCurrentObservation().getTime().getTimeZone());

                String hour = WXGUtils.getFormatTime("HH",
                        hourlyObservation.getTime().getEpochTime(),
                        weather.getCurrentObservation().getTime().getTimeZone());


                float fHigh = hourlyObservation.getCondition().getMaxTemp();
                float fLow = hourlyObservation.getCondition().getMinTemp();

                jsonObject1.put("HOUR_INFO_DATE", date);
                jsonObject1.put("HOUR_INFO_HOUR", hour);

                // Under China Meteo Admin the hourly temperature is replaced by 999.
                float temp = WeatherContext.isChinaMeteoAdmin() ? 999 : hourlyObservation.getCondition().getTemp();

                // China providers keep the temperature unconverted, so the 999 from China Meteo
                // Admin is not rescaled; other providers get a rounded value in tempUnit.
                jsonObject1.put("HOUR_INFO_TEMP", WeatherContext.isChinaProvider() ? (double) temp : (double) WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, temp));

                jsonObject1.put("HOUR_INFO_ICON_NUM", hourlyObservation.getCondition().getExternalCode());
                jsonObject1.put("HOUR_INFO_ICON_NUM_CONVERTED", hourlyObservation.getCondition().getInternalCode());

                WXIndex rainForcasting = hourlyObservation.getCondition().getIndex(0);
                // The value is cast to int, which drops any fraction (37.8 becomes 37). A missing
                // index gives 0 here, where the daily filter uses -999.0.
                jsonObject1.put("HOUR_INFO_RAIN_FORECAST", rainForcasting == null ? 0 : (int) rainForcasting.getValue());

                WXIndex windSpeed = hourlyObservation.getCondition().getIndex(18);
                jsonObject1.put("HOUR_INFO_WIND_SPEED", windSpeed == null ? 0 : (int) windSpeed.getValue());

                // High and low are converted to the user's scale for every provider, as the daily
                // filter does for DAY_INFO_HIGH_TEMP and DAY_INFO_LOW_TEMP.
                jsonObject1.put("HOUR_INFO_HIGH_TEMP", (double) WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, fHigh));
                jsonObject1.put("HOUR_INFO_LOW_TEMP", (double) WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, fLow));
                // Each hour's own day/night code sets its flag, unlike the daily filter, which
                // uses the current moment for all entries.
                jsonObject1.put("HOUR_INFO_IS_DAY", hourlyObservation.getTime().getDayOrNight() == 1 ? true : false);

                jsonArray.put(jsonObject1);
            }

            jsonObject.put("HOUR", jsonArray);
            jsonObject.put("HOUR_INFO_SIZE", weather.getHourlyObservations().size());
            // HOUR_INFO_TEMP_SCALE is added only for a non-empty list, while HOUR and
            // HOUR_INFO_SIZE are always written.
            if (weather.getHourlyObservations().size() > 0) {
                jsonObject.put("HOUR_INFO_TEMP_SCALE", tempUnit);
                SLog.d("", "Hour scale=" + tempUnit);
            }
        } catch (JSONException e) {
            SLog.e("", e.getLocalizedMessage());
        }


        return jsonObject;
    }
}
