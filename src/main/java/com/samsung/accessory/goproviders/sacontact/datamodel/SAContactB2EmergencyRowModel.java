/*
 * Holds one emergency contact's display name, number and default flag, and reads and writes them
 * as a flat JSON object. The provider fills one reused instance per contact through the setters,
 * then calls toJSON.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2EmergencyRowModel implements SAContactB2JsonSerializable {

    private String mDisplayName;
    private String mPhoneNumber;
    private String mDefaultEmergency;

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("display_name", mDisplayName);
        json.put("number", mPhoneNumber);
        json.put("default_emergency", mDefaultEmergency);

        return json;
    }

    /**
     * Resets every field to an empty string so a reused instance does not carry the previous
     * contact's values.
     */
    public void clear() {
        mDisplayName = "";
        mPhoneNumber = "";
        mDefaultEmergency = "";
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // getString throws JSONException when a key is missing and converts non-string values,
        // such as numbers, to their text.
        mDisplayName = json.getString("display_name");
        mPhoneNumber = json.getString("number");
        mDefaultEmergency = json.getString("default_emergency");
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setDefaultEmergency(String defaultEmergency) {
        mDefaultEmergency = defaultEmergency;
    }
}
