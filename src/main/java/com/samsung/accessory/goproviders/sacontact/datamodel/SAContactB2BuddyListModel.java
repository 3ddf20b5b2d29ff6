/*
 * Parses a contact-id request from an Intent and serialises those ids to JSON. The constructor
 * reads a comma-separated id list from the buddy_data extra, and a request id plus a raw-contact
 * flag from Message_type. It then sizes a parallel raw-contact-id array whose slots stay null
 * until they are filled from outside.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import android.content.Intent;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2BuddyListModel implements SAContactB2JsonSerializable {
    private String TAG = "SAContactB2BuddyListModel";
    public String str_ContactId_list = null;
    public String str_requestId = "0";
    public boolean isWithRawContact = false;
    public String[] strContactId = new String[0];
    /**
     * Has the same length as strContactId after init; each slot may hold a comma-separated list of
     * raw ids for the matching contact.
     */
    public String[] strRawContactId = null;

    public SAContactB2BuddyListModel(Intent intent) {
        SAContactB2LogUtil.I(TAG, "SAContactB2BuddyListModel contractor");
        str_ContactId_list = intent.getStringExtra("buddy_data");
        String str_MessageType = intent.getStringExtra("Message_type");
        // A value of one character or less counts as absent. "12 true" gives request id "12" with
        // isWithRawContact true, while "12" alone leaves the flag false.
        if (str_MessageType == null || str_MessageType.length() <= 1) {
            SAContactB2LogUtil.W(TAG, " str_MessageType is null or length() < 1");
            isWithRawContact = false;
            str_requestId = "0";
        } else {
            SAContactB2LogUtil.I(TAG, "str_MessageType =" + str_MessageType);
            String[] splitDataSet = str_MessageType.split(" ");
            str_requestId = splitDataSet[0];
            if (splitDataSet.length > 1)
                isWithRawContact = "true".equals(splitDataSet[1]);
        }
        SAContactB2LogUtil.I(TAG, "str_requestId =" + str_requestId + "isWithRawContact = " + isWithRawContact);
        init();
    }

    private void init() {
        // Without buddy_data the ids stay an empty array, so both arrays have length zero. An
        // empty string instead splits into one empty element.
        if (str_ContactId_list != null) {
            strContactId = str_ContactId_list.split(",");
        }
        strRawContactId = new String[strContactId.length];
    }

    public StringBuilder getContactsIdList() {
        // Each call returns a fresh builder, so edits to it don't change str_ContactId_list; with no
        // buddy_data it is empty, as strContactId is.
        return new StringBuilder(str_ContactId_list == null ? "" : str_ContactId_list);
    }

    /**
     * Flattens every slot of strRawContactId, so {"5,6", "7"} becomes [5, 6, 7]. Each slot must be
     * filled first, because split is called on it directly.
     */
    public ArrayList<String> getRawContactIdArrayList() {
        ArrayList<String> rawContactIdList = new ArrayList<String>();

        for (int count = 0; count < strContactId.length; count++) {
            String[] idSet = strRawContactId[count].split(",");
            for (int countInner = 0; countInner < idSet.length; countInner++) {
                rawContactIdList.add(idSet[countInner]);
            }
        }
        return rawContactIdList;
    }

    public String[] getContactId() {
        return strContactId;
    }

    /**
     * Produces [{"contact_id": 5}, ...] and stops at the first null or empty id, dropping any ids
     * after it.
     */
    public JSONArray toJSONArray() throws JSONException {
        JSONArray contactIdArray = new JSONArray();
        for (int index = 0; index < strContactId.length; index++) {
            JSONObject temp = new JSONObject();
            if (strContactId[index] != null && strContactId[index].length() != 0) {
                temp.put("contact_id", Integer.parseInt(strContactId[index]));
                contactIdArray.put(temp);
            } else {
                break;
            }
        }

        return contactIdArray;
    }

    /**
     * Produces {"contact_id": [5, 6]}. Any id that is not an integer, including an empty one,
     * makes parseInt throw NumberFormatException.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray contactIdArray = new JSONArray();
        for (int index = 0; index < strContactId.length; index++) {
            contactIdArray.put(Integer.parseInt(strContactId[index]));
        }
        jsonObject.put("contact_id", contactIdArray);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
    }
}
