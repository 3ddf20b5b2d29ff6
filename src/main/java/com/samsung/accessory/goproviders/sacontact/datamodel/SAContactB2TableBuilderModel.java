/*
 * Pairs a contact table's type name with its JSON array of rows as a {"table", "rows"} object, and
 * exposes both after fromJSON reads them back. The getters return the stored references.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2TableBuilderModel implements SAContactB2JsonSerializable {

    private String mTableType;
    private JSONArray mJsonTableRowArray;
    
    public SAContactB2TableBuilderModel(String tableType, JSONArray jsonTableRowArray) {
        mTableType = tableType;
        mJsonTableRowArray = jsonTableRowArray;
    }
    
    public JSONObject toJSON() throws JSONException {
        JSONObject tableObj = new JSONObject();
        tableObj.put("table", mTableType);
        tableObj.put("rows", mJsonTableRowArray);
        return tableObj;
    }
    
    /**
     * Both keys are required; a missing table or a non-array rows value throws JSONException.
     */
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        mTableType = jsonObj.getString("table");
        mJsonTableRowArray = jsonObj.getJSONArray("rows");
    }
    
    public String getTableType() {
        return mTableType;
    }
    
    /**
     * Returns the stored array itself, so changes made through it also change what a later toJSON
     * writes.
     */
    public JSONArray getJSONTableRowArray() {
        return mJsonTableRowArray;
    }
}
