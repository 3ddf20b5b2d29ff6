/*
 * Carries the auto setting as a string under the auto key. The constructor sets it for toJSON, and
 * fromJSON replaces it from an incoming string.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMessage extends BaseMessage {
    private static final String AUTO = "auto";
    private String mAuto;

    public SettingMessage(String id, String data) {
        mMessageId = id;
        mAuto = data;
    }

    /**
     * These are the values a caller may pass as data. The class itself does not check that mAuto
     * is one of them.
     */
    public static final String AUTO_ON = "on";
    public static final String AUTO_OFF = "off";


    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMessageId);
        json.put(AUTO, mAuto);
        return json;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        mAuto = json.getString(AUTO);
    }
}
