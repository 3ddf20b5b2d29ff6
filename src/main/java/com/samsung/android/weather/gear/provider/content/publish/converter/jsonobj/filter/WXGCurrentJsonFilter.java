/*
 * Fills a shared JSONObject with the current conditions of one Weather: times, temperatures, icon
 * codes and text, then day and night precipitation, six forecast days, and air-quality and
 * humidity readings. transform reads the temperature scale setting once. It passes that scale and
 * a day/night flag to the private helpers, and each helper adds its keys to the same object in
 * turn. Temperatures come in as Celsius and are converted to the chosen scale and rounded before
 * they are stored. A JSONException in any step is logged, and the object is returned with whatever
 * keys were added before it.
 */
package com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.util.WXGUtils;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXGCurrentJsonFilter implements WXGJsonFilter<Weather> {

    @Override
    public JSONObject transform(Weather weather, JSONObject jsonObject) {
        try {
            // Blocks the calling thread until the TEMP_SCALE setting is read; this one value is
            // published as CITY_TEMP_SCALE and used for every conversion below, so all
            // temperatures in the object share one scale.
            int tempUnit = WXUSetting.get().getRxValue("TEMP_SCALE").cast(Integer.class).blockingGet();
            // A day/night code of 1 counts as day and any other code as night; setDayPrefix uses
            // the flag to pick the day or night condition of each forecast day.
            boolean isDay = weather.getCurrentObservation().getTime().getDayOrNight() == 1;


            /* CURRENT INFORMATION */
            jsonObject.put("CITY_TIMEZONE", weather.getCurrentObservation().getTime().getTimeZone());
            // The DST flag is sent as 1 or 0, not as a JSON boolean.
            jsonObject.put("CITY_SUMMER_TIME", weather.getCurrentObservation().getTime().isDST() ? 1 : 0);
            jsonObject.put("CITY_TEMP_SCALE", tempUnit);
            jsonObject.put("CITY_UPDATE_DATE", weather.getCurrentObservation().getTime().getUpdateTime());
            jsonObject.put("CITY_TODAY_DATE", String.valueOf(weather.getCurrentObservation().getTime().getEpochTime()));
            // Each temperature is converted from Celsius to tempUnit and rounded, then cast to
            // double, so today's temperatures are JSON numbers while the forecast days in
            // setDayPrefix store strings.
            jsonObject.put("CITY_TODAY_TEMP", (double)WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, weather.getCurrentObservation().getCondition().getTemp()));
            jsonObject.put("CITY_TODAY_HIGH_TEMP", (double)WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, weather.getCurrentObservation().getCondition().getMaxTemp()));
            jsonObject.put("CITY_TODAY_LOW_TEMP", (double)WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, weather.getCurrentObservation().getCondition().getMinTemp()));
            jsonObject.put("CITY_TODAY_ICON_NUM", weather.getCurrentObservation().getCondition().getExternalCode());
            jsonObject.put("CITY_TODAY_ICON_NUM_CONVERTED", weather.getCurrentObservation().getCondition().getInternalCode());
            jsonObject.put("CITY_TODAY_WEATHER_TEXT", weather.getCurrentObservation().getCondition().getWeatherText());
            jsonObject.put("CITY_TODAY_REALFELL", (double)WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, weather.getCurrentObservation().getCondition().getFeelsLikeTemp()));
            // Sunrise and sunset are formatted as HH:mm in the city's time zone from the current
            // observation, not in the device's zone.
            jsonObject.put("CITY_TODAY_SUNRISE_TIME", WXGUtils.getFormatTime("HH:mm", weather.getCurrentObservation().getTime().getSunRiseTime(), weather.getCurrentObservation().getTime().getTimeZone()));
            jsonObject.put("CITY_TODAY_SUNSET_TIME", WXGUtils.getFormatTime("HH:mm", weather.getCurrentObservation().getTime().getSunSetTime(), weather.getCurrentObservation().getTime().getTimeZone()));
            jsonObject.put("CITY_TODAY_IS_DAY", isDay);

            /* day probability, day amount, night probability, night amount */
            setPrecipitation(jsonObject, weather, true, 0);
            // The boolean picks the DAY or NIGHT key family, whatever the current isDay is; each
            // call reads a different index type from the current condition.
            setPrecipitation(jsonObject, weather, true, 47);
            setPrecipitation(jsonObject, weather, false, 46);
            setPrecipitation(jsonObject, weather, false, 48);

            /* 1 ~ 6 DAY */
            setDayPrefix(jsonObject, weather, tempUnit, isDay);

            /* INDEX */
            setIndex(jsonObject, weather, isDay);
        } catch (JSONException e) {
            SLog.e("", e.getLocalizedMessage());
        }
        return jsonObject;
    }

    /**
     * Writes four keys for one index type: combined, rain, snow and hail. The index level picks
     * which key carries the value, and the other three get 0. For example, level 2 with value 5.0
     * gives SNOW 5.0 and PRECIPITATION, RAIN and HAIL 0.
     */
    private void setPrecipitation(JSONObject jsonObject, Weather weather, boolean isDay, int indexType) throws JSONException {

        WXIndex rainPrecipitation = weather.getCurrentObservation().getCondition().getIndex(indexType);

        String rainPrecipitationStr;
        String snowPrecipitationStr;
        String hailPrecipitationStr;
        String rainSnowHailStr;

        // indexes 0 and 46 hold probabilities, the others hold amounts
        if(indexType == 0 || indexType == 46) {
            rainPrecipitationStr = (isDay ? "CITY_TODAY_DAY_RAIN_PROBABILITY"                : "CITY_TODAY_NIGHT_RAIN_PROBABILITY"    );
            snowPrecipitationStr = (isDay ? "CITY_TODAY_DAY_SNOW_PROBABILITY"                : "CITY_TODAY_NIGHT_SNOW_PROBABILITY"    );
            hailPrecipitationStr = (isDay ? "CITY_TODAY_DAY_HAIL_PROBABILITY"                : "CITY_TODAY_NIGHT_HAIL_PROBABILITY"   );
            rainSnowHailStr = (isDay ? "CITY_TODAY_DAY_PRECIPITATION_PROBABILITY"           : "CITY_TODAY_NIGHT_PRECIPITATION_PROBABILITY"      );
        } else {
            rainPrecipitationStr = (isDay ? "CITY_TODAY_DAY_RAIN_AMOUNT"                : "CITY_TODAY_NIGHT_RAIN_AMOUNT"    );
            snowPrecipitationStr = (isDay ? "CITY_TODAY_DAY_SNOW_AMOUNT"                : "CITY_TODAY_NIGHT_SNOW_AMOUNT"    );
            hailPrecipitationStr = (isDay ? "CITY_TODAY_DAY_HAIL_AMOUNT"                : "CITY_TODAY_NIGHT_HAIL_AMOUNT"   );
            rainSnowHailStr = (isDay ? "CITY_TODAY_DAY_PRECIPITATION_AMOUNT"           : "CITY_TODAY_NIGHT_PRECIPITATION_AMOUNT"      );
        }


        if (rainPrecipitation != null) {
            switch (rainPrecipitation.getLevel()) {
                case 0:
                    // At level 0 the value goes in the combined key, but under the China Meteo
                    // Admin context that key is set to 999.0 in place of the value.
                    jsonObject.put(rainSnowHailStr, WeatherContext.isChinaMeteoAdmin() ? 999.0 : (double) rainPrecipitation.getValue());
                    jsonObject.put(rainPrecipitationStr, 0);
                    jsonObject.put(snowPrecipitationStr, 0);
                    jsonObject.put(hailPrecipitationStr, 0);
                    break;
                case 1:
                    jsonObject.put(rainSnowHailStr, 0);
                    jsonObject.put(rainPrecipitationStr, (double)rainPrecipitation.getValue());
                    jsonObject.put(snowPrecipitationStr, 0);
                    jsonObject.put(hailPrecipitationStr, 0);
                    break;
                case 2:
                    jsonObject.put(rainSnowHailStr, 0);
                    jsonObject.put(rainPrecipitationStr, 0);
                    jsonObject.put(snowPrecipitationStr, (double)rainPrecipitation.getValue());
                    jsonObject.put(hailPrecipitationStr, 0);
                    break;
                case 3:
                    jsonObject.put(rainSnowHailStr, 0);
                    jsonObject.put(rainPrecipitationStr, 0);
                    jsonObject.put(snowPrecipitationStr, 0);
                    jsonObject.put(hailPrecipitationStr, (double)rainPrecipitation.getValue());
                    break;
                // A level outside 0 to 3 writes none of the four keys, so they stay absent unless
                // a value was set earlier.
                default:
                    break;
            }
        } else {
            // With no index, all four keys are still written, so the keys are present; only the
            // combined key differs, at 999.0 under China Meteo Admin.
            jsonObject.put(rainSnowHailStr, WeatherContext.isChinaMeteoAdmin() ? 999.0 : 0.0);
            jsonObject.put(rainPrecipitationStr, 0);
            jsonObject.put(snowPrecipitationStr, 0);
            jsonObject.put(hailPrecipitationStr, 0);
        }


    }

    /**
     * Writes HIGH_TEMP, LOW_TEMP, ICON_NUM, ICON_NUM_CONVERTED and DATE for the first six daily
     * observations, under the prefixes CITY_ONEDAY_ to CITY_SIXDAY_, in list order.
     */
    private void setDayPrefix(JSONObject jsonObject, Weather weather, int tempUnit, boolean isDay) throws JSONException {
        final String[] prefixes = new String[]{
                "CITY_ONEDAY_",
                "CITY_TWODAY_",
                "CITY_THREEDAY_",
                "CITY_FOURDAY_",
                "CITY_FIVEDAY_",
                "CITY_SIXDAY_"
        };
        String h, l, date;
        int i, c;

        List<WXDailyObservation> dailyObservations = weather.getDailyObservations();

        int len = prefixes.length;
        for (int k = 0; k < len; k++) {
            // Expects at least six daily observations; with fewer, get throws
            // IndexOutOfBoundsException, which the JSONException catch in transform does not
            // handle.
            WXDailyObservation dailyObservation = dailyObservations.get(k);
            WXCondition condition = dailyObservation.getCondition(isDay);

            // High and low are stored as strings of the rounded value, for example a rounded 23
            // becomes "23".
            h = String.valueOf(WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, condition.getMaxTemp()));

            l = String.valueOf(WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempUnit, condition.getMinTemp()));
            i = condition.getExternalCode();
            c = condition.getInternalCode();
            // The date is formatted as yyyyMMdd in the time zone of the current observation, so
            // every day uses the city's zone.
            date = WXGUtils.getFormatTime("yyyyMMdd", dailyObservation.getTime().getEpochTime(), weather.getCurrentObservation().getTime().getTimeZone());
            SLog.d("", String.format("DAILY_%d > h=%s, l=%s, i=%d, c=%d", k, h, l, i, c));

            jsonObject.put(prefixes[k] + "HIGH_TEMP", h);
            jsonObject.put(prefixes[k] + "LOW_TEMP", l);
            jsonObject.put(prefixes[k] + "ICON_NUM", i);
            jsonObject.put(prefixes[k] + "ICON_NUM_CONVERTED", c);
            jsonObject.put(prefixes[k] + "DATE", date);
        }
    }

    /**
     * Each air-quality reading is written only for the providers listed in its branch; any other
     * provider gets -999 for both the value and the LEVEL key.
     */
    private void setIndex(JSONObject jsonObject, Weather weather, boolean isDay) throws JSONException {
        WXIndex index;

        if (WeatherContext.isKoreaProvider() || WeatherContext.isChinaProvider()) {
            index = weather.getCurrentObservation().getCondition().getIndex(16);
            // When the index is missing, only the value key is written as -999 and the LEVEL key
            // is left unset.
            if (index == null) {
                jsonObject.put("CITY_TODAY_PM10", -999);
            } else {
                jsonObject.put("CITY_TODAY_PM10", index.getValue());
                jsonObject.put("CITY_TODAY_PM10_LEVEL", index.getLevel());
            }
        } else {
            jsonObject.put("CITY_TODAY_PM10", -999);
            jsonObject.put("CITY_TODAY_PM10_LEVEL", -999);
        }

        // PM2.5 also covers the Japan provider, which the PM10 branch above leaves out.
        if (WeatherContext.isKoreaProvider() || WeatherContext.isChinaProvider() || WeatherContext.isJapanProvider()) {
            index = weather.getCurrentObservation().getCondition().getIndex(17);
            if (index == null) {
                jsonObject.put("CITY_TODAY_PM25", -999);
            } else {
                jsonObject.put("CITY_TODAY_PM25", index.getValue());
                jsonObject.put("CITY_TODAY_PM25_LEVEL", index.getLevel());
            }
        } else {
            jsonObject.put("CITY_TODAY_PM25", -999);
            jsonObject.put("CITY_TODAY_PM25_LEVEL", -999);
        }

        if (WeatherContext.isChinaProvider()) {
            index = weather.getCurrentObservation().getCondition().getIndex(26);
            if (index == null) {
                jsonObject.put("CITY_TODAY_AQI", -999);
            } else {
                jsonObject.put("CITY_TODAY_AQI", index.getValue());
                jsonObject.put("CITY_TODAY_AQI_LEVEL", index.getLevel());
            }
        } else {
            jsonObject.put("CITY_TODAY_AQI", -999);
            jsonObject.put("CITY_TODAY_AQI_LEVEL", -999);
        }

        // Humidity is written for every provider, as -999.0 when index 27 is absent.
        index = weather.getCurrentObservation().getCondition().getIndex(27);
        jsonObject.put("CITY_TODAY_HUMIDITY", index == null ? -999.0 : (double)index.getValue());
    }

    private int getConvertedPM10value(int value) {
        int convertedValue = 0;
        switch (value) {
            case 125:
                convertedValue = 1;
                break;
            case 124:
                convertedValue = 2;
                break;
            case 122:
                convertedValue = 4;
                break;
            case 121:
                convertedValue = 5;
                break;
            default:
                break;
        }
        return convertedValue;
    }
}
