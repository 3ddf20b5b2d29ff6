/*
 * Appends the current location's block to an encoded message: a status tag, then, when a Weather
 * is given, tagged fields for the current-location flag, city and state names, condition code, day
 * or night, update time, current, high and low temperatures and time zone. Byte 1 of the message
 * is a running count of tagged fields, raised as tags are written and stored back at the end.
 * Output is built in a 500-byte buffer trimmed to length; any exception, including writing past
 * that buffer, returns the input unchanged.
 */
package com.samsung.android.weather.gear.provider.content.publish.converter.bytearray.filter;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.util.WXGUtils;
import com.samsung.android.weather.infrastructure.debug.SLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WXGLocationMsgFilter implements WXGByteArrayFilter<Weather> {

    @Override
    public byte[] transform(Weather weather, byte[] byteArray) {
        byte[] currentConditionData = new byte[500];

        try {
            int start = byteArray.length;
            byte currentmessageInfo = byteArray[1];


            //본체 데이타 복사
            for (int i = 0; i <= start-1; i++) {
                currentConditionData[i] = byteArray[i];
            }
            // The 0x19 tag is written in both cases; the next byte is 1 when weather is null, with
            // nothing more appended, and 0 when the fields follow.
            currentConditionData[start++] = 0x19;
            currentmessageInfo++;

            if(weather == null) {
                currentConditionData[start++] = 1;
            } else {
                currentConditionData[start++] = 0x0;

                //** default location
                currentConditionData[start++] = 0x08;
                currentmessageInfo++;
                currentConditionData[start++] = weather.getLocation().isCurrentLocation() ? (byte) 1 : (byte) 0;

                //local city name
                //check utf-8 character
                currentConditionData[start++] =  0x0d;
                currentmessageInfo++;
                // Strings are written as one length byte then the UTF-8 bytes, so a 5-byte name
                // adds the tag, 5, then five bytes; the length is cast to byte, so 200 reads back
                // only as unsigned and lengths over 255 wrap.
                byte[] strUtf8 = weather.getLocation().getCityName().getBytes("utf-8");
                currentConditionData[start++] = (byte) strUtf8.length;
                for (int j = 0; j < strUtf8.length; j++) {
                    currentConditionData[start++] = strUtf8[j];
                }
                //local city state
                currentConditionData[start++] =  0x0e;
                currentmessageInfo++;
                strUtf8 = weather.getLocation().getStateName().getBytes("utf-8");
                currentConditionData[start++] = (byte) strUtf8.length;
                for (int j = 0; j < strUtf8.length; j++) {
                    currentConditionData[start++] = strUtf8[j];
                }

                //현재 위치의 icon
                currentConditionData[start++] = 0x17;
                // No count increment follows the 0x17 tag; the two increments after the 0x18 tag
                // cover both, so the count still rises by one per tag.
                currentConditionData[start++] = (byte) weather.getCurrentObservation().getCondition().getInternalCode();

                //현재 위치의 day or night
                currentConditionData[start++] = 0x18;
                currentmessageInfo++;
                currentmessageInfo++;
                // Day or night is computed against the current system time.
                currentConditionData[start++] = weather.getCurrentObservation().getTime().isDayOrNight(System.currentTimeMillis()) == 1 ? (byte) 1 : (byte) 0;

                // 날씨 일기 업데이트 Time
                currentConditionData[start++] =  0x0f;
                currentmessageInfo++;

                // The update time is sent as whole seconds in a 4-byte int, least significant byte
                // first, because b is filled big-endian before order() applies and then read from
                // index 3 down.
                long sec = weather.getCurrentObservation().getTime().getUpdateTime()/1000;
                byte[] b = ByteBuffer.allocate(4).putInt((int) sec).order(ByteOrder.LITTLE_ENDIAN).array();
                for (int j = 3; j >= 0; j--) {
                    currentConditionData[start++] = b[j];
                }

                //현재 온도 , 최고 온도 , 최저 온도
                int tempType = (Integer) WXUSetting.get().getRxValue("TEMP_SCALE").blockingGet();

                //현재 온도
                currentConditionData[start++] =  0x10;
                currentmessageInfo++;

                int temp_now = WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempType, weather.getCurrentObservation().getCondition().getTemp());
                // Each converted temperature is narrowed to a short and written low byte first,
                // e.g. 21 becomes 15 00 and -3 becomes FD FF.
                byte[] temp_str_arr = ByteBuffer.allocate(2).putShort((short) temp_now).order(ByteOrder.LITTLE_ENDIAN).array();
                for (int j = 1; j >= 0; j--) {
                    currentConditionData[start++] = temp_str_arr[j];
                }

                //최고 온도
                currentConditionData[start++] =  0x11;
                currentmessageInfo++;
                int temp_high = WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempType, weather.getCurrentObservation().getCondition().getMaxTemp());
                temp_str_arr = ByteBuffer.allocate(2).putShort((short) temp_high).order(ByteOrder.LITTLE_ENDIAN).array();
                for (int j = 1; j >= 0; j--) {
                    currentConditionData[start++] = temp_str_arr[j];
                }

                //최저 온도
                currentConditionData[start++] =  0x12;
                currentmessageInfo++;
                int temp_low = WXGUtils.convertTempScaleRound(WXGUtils.CELSIUS, tempType, weather.getCurrentObservation().getCondition().getMinTemp());

                temp_str_arr = ByteBuffer.allocate(2).putShort((short) temp_low).order(ByteOrder.LITTLE_ENDIAN).array();
                for (int j = 1; j >= 0; j--) {
                    currentConditionData[start++] = temp_str_arr[j];
                }

                //local city timezone
                currentConditionData[start++] =  0x13;
                currentmessageInfo++;
                // The time zone uses the same length-prefixed UTF-8 layout as the city and state
                // names.
                strUtf8 = weather.getCurrentObservation().getTime().getTimeZone().getBytes("utf-8");
                currentConditionData[start++] = (byte) strUtf8.length;
                for (int j = 0; j < strUtf8.length; j++) {
                    currentConditionData[start++] = strUtf8[j];
                }
            }
            // Storing the count after all tags keeps byte 1 in step with what was appended; on the
            // null path it has grown by one.
            currentConditionData[1] = currentmessageInfo;
            byteArray = Arrays.copyOf(currentConditionData, start);

        } catch (Exception ex) {
            SLog.e("", ex.toString());
        }
        return byteArray;
    }
}
