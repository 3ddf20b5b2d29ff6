package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON message exchanged with the watch; getAction names it on the wire.
 */
public interface SAModel {
    JSONObject toJSON() throws JSONException;

    void fromJSON(String strText) throws JSONException;

    String getAction();
}
