package com.samsung.android.weather.gear.provider.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions for the watch's weather messages.
 */
public class WXGUtils {
    public static final int FAHRENHEIT = 0;
    public static final int CELSIUS = 1;

    private WXGUtils() {
    }

    /** The temperature in the other scale (1 Celsius, 0 Fahrenheit), rounded. */
    public static int convertTempScaleRound(int from, int to, float temp) {
        float converted = temp;
        if (from == CELSIUS && to == FAHRENHEIT) {
            converted = temp * 9f / 5f + 32f;
        } else if (from == FAHRENHEIT && to == CELSIUS) {
            converted = (temp - 32f) * 5f / 9f;
        }
        return Math.round(converted);
    }

    /** The moment formatted in the city's time zone (an ID such as "Asia/Seoul" or "GMT+09:00"). */
    public static String getFormatTime(String pattern, long time, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format.format(new Date(time));
    }
}
