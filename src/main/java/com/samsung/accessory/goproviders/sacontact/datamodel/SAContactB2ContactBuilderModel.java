/*
 * Holds one raw-contact object and its data rows, and converts them to and from JSON under the
 * raw_contact and data_list keys.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ContactBuilderModel implements SAContactB2JsonSerializable {
    private JSONObject mJsonRawContactObj;
    private JSONArray mJsonDataArray;

    public SAContactB2ContactBuilderModel(JSONObject jsonRawContactObj, JSONArray jsonDataArray) {
        mJsonRawContactObj = jsonRawContactObj;
        mJsonDataArray = jsonDataArray;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Null parts are left out, so an object built with a null raw contact writes only
        // data_list.
        JSONObject jsonObjRawContactBuilderModel = new JSONObject();
        if(mJsonRawContactObj != null) {
            jsonObjRawContactBuilderModel.put("raw_contact", mJsonRawContactObj);
        }
        if(mJsonDataArray != null) {
            jsonObjRawContactBuilderModel.put("data_list", mJsonDataArray);
        }
        return jsonObjRawContactBuilderModel;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // Both keys are required here; a missing one makes getJSONObject or getJSONArray throw
        // JSONException.
        mJsonRawContactObj = jsonObject.getJSONObject("raw_contact");
        mJsonDataArray = jsonObject.getJSONArray("data_list");
    }
}
