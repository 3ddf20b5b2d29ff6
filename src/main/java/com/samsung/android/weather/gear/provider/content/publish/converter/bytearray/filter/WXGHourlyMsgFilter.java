/*
 * Appends up to four hourly forecast entries to an already encoded message and returns the longer
 * array. Byte 1 of the input is a running count of tagged fields: it is read, raised once per tag
 * written and stored back. Work happens in a 500-byte buffer trimmed to the written length at the
 * end; any exception, including writing past that buffer, returns the input array unchanged.
 */
package com.samsung.android.weather.gear.provider.content.publish.converter.bytearray.filter;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.util.WXGUtils;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WXGHourlyMsgFilter implements WXGByteArrayFilter<Weather> {
    /**
     * Step for picking hourly observations under the two provider checks; 2 takes indices 0, 2, 4
     * and so on.
     */
    int interVal = 1;
    public WXGHourlyMsgFilter(int interVal) {
        this.interVal = interVal;
    }

    @Override
    public byte[] transform(Weather weather, byte[] byteArray) {
        byte[] hourlyWeather = new byte[500];
        byte[] filledByteArray = byteArray;
        try {
            int startPosition = filledByteArray.length;
            byte hourlyMessageInfo = filledByteArray[1];

            // Blocks until the TEMP_SCALE setting emits; every temperature below is converted from
            // Celsius to that scale.
            int tempType = (Integer) WXUSetting.get().getRxValue("TEMP_SCALE").blockingGet();

            //본체 데이타 복사
            for (int j = 0; j <= startPosition - 1; j++) {
                hourlyWeather[j] = filledByteArray[j];
            }

            List<WXHourlyObservation> hourlies = new ArrayList<>();
            // Under either provider check every interVal-th observation is kept, e.g. interVal 3
            // over ten entries keeps indices 0, 3, 6 and 9; otherwise all entries are kept.
            if (WeatherContext.isAccuWeather() || WeatherContext.isTheWeatherChannel()) {
                hourlies.clear();
                for (int j = 0; j < weather.getHourlyObservations().size(); j+= interVal) {
                    hourlies.add(weather.getHourlyObservations().get(j));
                }
            }else {
                hourlies.addAll(weather.getHourlyObservations());
            }

            for (int i = 0; i < hourlies.size(); i++) {
                // Only the first four kept entries are written; each writes four tags, each
                // followed by the index i, for 16 bytes and four count increments per hour.
                if (i < 4) {
                    WXHourlyObservation hourly = hourlies.get(i);
                    hourlyWeather[startPosition++] =  0x14;
                    hourlyMessageInfo++;
                    hourlyWeather[startPosition++] =  (byte)i;

                    long sec = hourly.getTime().getEpochTime()/1000;
                    // putInt runs before order(), so b holds the seconds big-endian; copying from
                    // index 3 down writes them least significant byte first, e.g. 0x01020304
                    // becomes 04 03 02 01.
                    byte[] b = ByteBuffer.allocate(4).putInt((int) sec).order(ByteOrder.LITTLE_ENDIAN).array();
                    for (int j = 3; j >= 0; j--) {
                        hourlyWeather[startPosition++] = b[j];
                    }

                    hourlyWeather[startPosition++] = 0x21;
                    hourlyMessageInfo++;
                    hourlyWeather[startPosition++] = (byte) i;
                    hourlyWeather[startPosition++] = hourly.getTime().getDayOrNight() == 1 ? (byte) 1 : (byte) 0;

                    hourlyWeather[startPosition++] = 0x15;
                    hourlyMessageInfo++;
                    hourlyWeather[startPosition++] = (byte) i;
                    hourlyWeather[startPosition++] = (byte) hourly.getCondition().getInternalCode();

                    hourlyWeather[startPosition++] = 0x16;
                    hourlyMessageInfo++;
                    hourlyWeather[startPosition++] =  (byte) i;

                    int temp = WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempType, hourly.getCondition().getTemp());

                    // The temperature is narrowed to a short and written the same way, low byte
                    // first: -5 is FF FB in the buffer and goes out as FB FF.
                    byte[] temp_str_arr = ByteBuffer.allocate(2).putShort((short) temp).order(ByteOrder.LITTLE_ENDIAN).array();
                    for (int j = 1; j >= 0; j--) {
                        hourlyWeather[startPosition++] = temp_str_arr[j];
                    }
                }
            }
            hourlyWeather[1] = (byte) hourlyMessageInfo;
            filledByteArray = Arrays.copyOf(hourlyWeather, startPosition);

        } catch (Exception ex){
            SLog.e("", ex.toString());
        }
        return filledByteArray;
    }

}
