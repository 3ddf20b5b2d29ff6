/*
 * Wraps a call-log table name and its JSON array of rows into a {"table", "rows"} object and reads
 * them back. The array is stored and written as the same instance, with no copy.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2LogsTableBuilderModel implements SAContactB2JsonSerializable {

    String mTableName;
    JSONArray mTableRows;

    public SAContactB2LogsTableBuilderModel(JSONArray tableRows, String tableType) {
        mTableRows = tableRows;
        mTableName = tableType;
    }

    
    public JSONObject toJSON() throws JSONException {
        JSONObject tableObj = new JSONObject();
        tableObj.put("table", mTableName);
        tableObj.put("rows", mTableRows);
        return tableObj;
    }
    
    /**
     * Both keys are required; a missing key or a non-array rows value throws JSONException.
     */
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        mTableName = jsonObj.getString("table");
        mTableRows = jsonObj.getJSONArray("rows");
    }
}
