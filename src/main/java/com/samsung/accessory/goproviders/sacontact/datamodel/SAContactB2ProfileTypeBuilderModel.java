/*
 * Combines the device owner's profile (display name, name id and photo id taken from a
 * ProfileData) with a JSON array of contact data into a {"profile", "data_list"} object. fromJSON
 * restores only the display name and the data list.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ProfileTypeBuilderModel implements SAContactB2JsonSerializable {

    private final String DISPLAY_NAME = "display_name";
    /**
     * The key string is spelled "diaplay_name_id", and readers of this JSON must use exactly that
     * spelling.
     */
    private final String DISPLAY_NAME_ID = "diaplay_name_id";
    private final String DISPLAY_PHOTO_ID = "display_photo_id";
    private final String DATA_LIST = "data_list";
    private final String PROFILE = "profile";

    private String mDisplayName;
    private String mDisplayId;
    private String mDisplayPhotoId;
    private JSONArray mContactListJSONArray;

    /**
     * strDisplayData must be non-null, since its getters are called straight away. The array is
     * stored by reference.
     */
    public SAContactB2ProfileTypeBuilderModel(ProfileData strDisplayData,
            JSONArray contactListJSONArray) {
        mDisplayName = strDisplayData.getDisplayName();
        mDisplayId = strDisplayData.getDisplayName_id();
        mDisplayPhotoId = strDisplayData.getDisplayPhoto_id();
        mContactListJSONArray = contactListJSONArray;
    }

    
    public JSONObject toJSON() throws JSONException {
        JSONObject profile = new JSONObject();
        profile.put(DISPLAY_NAME, mDisplayName);
        profile.put(DISPLAY_NAME_ID, mDisplayId);
        profile.put(DISPLAY_PHOTO_ID, mDisplayPhotoId);

        JSONObject result = new JSONObject();
        result.put(PROFILE, profile);
        result.put(DATA_LIST, mContactListJSONArray);
        return result;
    }


    /**
     * Only display_name and data_list are read back; the two id fields keep their constructor
     * values. Missing keys throw JSONException.
     */
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        JSONObject jsonobject = jsonObj.getJSONObject(PROFILE);
        mDisplayName = jsonobject.getString(DISPLAY_NAME);

        mContactListJSONArray = jsonObj.getJSONArray(DATA_LIST);
    }
    
}
