package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact data model that writes itself to, and reads itself from, the JSON sent to the watch.
 */
public interface SAContactB2JsonSerializable {
    JSONObject toJSON() throws JSONException;

    void fromJSON(JSONObject jsonObject) throws JSONException;
}
