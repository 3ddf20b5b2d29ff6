package com.samsung.accessory.saproviders.saalarm;

import org.json.JSONException;

/**
 * Types shared by the alarm messages in SAAlarmjSonDataModel.
 */
public class SAAlarmModel {
    /**
     * A message that reads itself from JSON text and writes itself as a JSONObject.
     */
    public interface JsonSerializable {
        void fromJSON(Object obj) throws JSONException;

        Object toJSON() throws JSONException;
    }
}
