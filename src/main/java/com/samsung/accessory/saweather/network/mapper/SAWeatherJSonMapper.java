package com.samsung.accessory.saweather.network.mapper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.samsung.accessory.saweather.network.entity.SAWeatherCommandGSon;
import com.samsung.android.weather.infrastructure.debug.SLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the watch's weather requests and writes the phone's acks.
 */
public class SAWeatherJSonMapper {
    private static final Gson GSON = new Gson();

    /** The request, or null when it is no JSON object. */
    public static SAWeatherCommandGSon getGSon(String request) {
        try {
            return GSON.fromJson(request, SAWeatherCommandGSon.class);
        } catch (JsonParseException | IllegalStateException e) {
            SLog.e("", "not a weather request : " + e.getLocalizedMessage());
            return null;
        }
    }

    /** The action that the request asks for, or null. */
    public static String getAction(SAWeatherCommandGSon command) {
        return command == null ? null : command.getWEATHER_ACTION();
    }

    public static String getAck(int sequence) {
        try {
            return new JSONObject().put("WEATHER_ACK_SEQ", sequence).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
