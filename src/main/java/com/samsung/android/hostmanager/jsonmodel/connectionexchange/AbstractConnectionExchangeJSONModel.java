package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A message of the connection exchange with the watch: its id, the watch it belongs to, and the
 * readers of its optional values, each null when the key is absent or of another type.
 */
public abstract class AbstractConnectionExchangeJSONModel {
    public abstract String getMsgId();

    public abstract String getDeviceId();

    protected static String getStringFromJson(JSONObject json, String key) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : null;
    }

    protected static Boolean getBooleanFromJson(JSONObject json, String key) {
        Object value = json.opt(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    protected static Integer getIntFromJson(JSONObject json, String key) {
        Object value = json.opt(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    protected static JSONArray getJSONArrayFromJson(JSONObject json, String key) {
        Object value = json.opt(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }
}
