/*
 * Pairs a contact count with a JSON array of contacts and writes them under either raw-contact
 * keys or emergency-contact keys.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ChangeTypeBuilderModel implements SAContactB2JsonSerializable {
    /**
     * Stored exactly as given; nothing checks that it equals the array length.
     */
    private long mNumberOfContacts;
    private JSONArray mContactListJSONArray;

    public SAContactB2ChangeTypeBuilderModel(long numberOfContacts, JSONArray contactListJSONArray) {
        mNumberOfContacts = numberOfContacts;
        mContactListJSONArray = contactListJSONArray;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("number_of_raw_contacts", mNumberOfContacts);
        jsonObject.put("raw_contact_list", mContactListJSONArray);
        return jsonObject;
    }

    /**
     * Holds the same content as toJSON under different key names. fromJSON reads only the
     * raw-contact keys, so it cannot read this output back without throwing.
     */
    public JSONObject toEmergencyJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("number_of_emergency_contacts", mNumberOfContacts);
        jsonObject.put("emergency_contact_list", mContactListJSONArray);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        mNumberOfContacts = jsonObject.getLong("number_of_raw_contacts");
        mContactListJSONArray = jsonObject.getJSONArray("raw_contact_list");
    }
}
