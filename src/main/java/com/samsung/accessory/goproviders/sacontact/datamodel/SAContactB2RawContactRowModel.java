/*
 * Models one raw contact row for JSON transfer. The constructors turn database-style integers into
 * booleans and parse the contact id. toJSON writes raw contact ids as numbers when they parse and
 * as strings otherwise. fromJSON reads them back as strings. A separate id-only form supports
 * delete messages.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2RawContactRowModel 
    implements SAContactB2JsonSerializable {

    private int mId;
    private int mContactId;
    private boolean mStarred = false;
    private boolean mIsEmergency = false;
    private String mDisplayName = "";
    private boolean mHasPicture = false;

    private String mDisplayRawContactId;

    private String mImageRawContactId;

    /**
     * Id-only row: the other fields keep their defaults, and it is meant for toDeleteJSON.
     */
    public SAContactB2RawContactRowModel(int _id) {
        mId = _id;
    }
    
    public SAContactB2RawContactRowModel(int _id,
            String contact_id,
            int starred,
            String display_name,
            boolean isEmergency,
            int hasPicture,
            String DisplayRawContactId,
            String ImageRawContactId) {
        mId = _id;
        // Throws NumberFormatException when contact_id is null or not a decimal int, so the row is
        // never built.
        mContactId = Integer.valueOf(contact_id);
        // Any positive value counts as starred; 0 and negatives stay false. hasPicture below
        // follows the same rule.
        if(starred > 0) {
            mStarred = true;
        }
        
        mDisplayName = display_name;
        mIsEmergency = isEmergency;
        
        mDisplayRawContactId = DisplayRawContactId;
        mImageRawContactId = ImageRawContactId;
        
        if(hasPicture > 0) {
            mHasPicture = true;
        }
    }
    
    public JSONObject toDeleteJSON() throws JSONException {
        JSONObject jsonobj = new JSONObject();
        jsonobj.put("id", mId);
        return jsonobj;
    }
    
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonobj = new JSONObject();
        
        jsonobj.put("id", mId);
        jsonobj.put("contact_id", mContactId);
        
        // A numeric string is written as an int, so "42" becomes 42, and any other text such as
        // "abc" is written as-is. A null id also fails to parse, and put then drops the key.
        try {
            jsonobj.put("display_name_raw_contact_id",
                    Integer.valueOf(mDisplayRawContactId).intValue());
        } catch (NumberFormatException ex) {
            jsonobj.put("display_name_raw_contact_id", mDisplayRawContactId);
        }
        
        // Only written when present, matching fromJSON, which treats an absent or null image id as
        // null.
        if(mImageRawContactId != null) {
            try {
                jsonobj.put("image_raw_contact_id",
                        Integer.valueOf(mImageRawContactId).intValue());
                
            } catch (NumberFormatException ex) {
                jsonobj.put("image_raw_contact_id", mImageRawContactId);
            }
        }
        
        jsonobj.put("is_favorite", mStarred);
        jsonobj.put("display_name", mDisplayName);
        jsonobj.put("is_emergency", mIsEmergency);
        jsonobj.put("has_photo", mHasPicture);
        return jsonobj;
    }
    
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        mId = jsonObj.getInt("id");
        mContactId = jsonObj.getInt("contact_id");
        mStarred = jsonObj.getBoolean("is_favorite");
        mDisplayName = jsonObj.getString("display_name");
        mIsEmergency = jsonObj.getBoolean("is_emergency");
        mHasPicture = jsonObj.getBoolean("has_photo");

        // Read back as a string even when toJSON wrote an int, so 42 returns as "42"; a later
        // toJSON parses it back to 42.
        mDisplayRawContactId = jsonObj.getString("display_name_raw_contact_id");
        
        // isNull is true both for a missing key and for JSON null.
        mImageRawContactId = jsonObj.isNull("image_raw_contact_id")
                ? null : jsonObj.getString("image_raw_contact_id");
    }
}
