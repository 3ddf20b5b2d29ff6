/*
 * Builds and reads the JSON for a single contact photo exchange. toSendFile wraps Base64 photo
 * bytes in a nested update message for one raw contact. fromJSON reads a request's message id,
 * contact id, request id and optional photo size. setMsgId and setResult fill the reply that
 * toJSON writes. The reply reuses whatever contact and request ids the last fromJSON stored.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import android.util.Base64;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2HighPhotoModel implements SAContactB2JsonSerializable {
    private static final String CONTACT_ID = "contactId";
    private static final String PHOTOSIZE = "photoSize";
    private static final String RESULT = "result";
    private static final String MSG_ID = "msgId";
    private static final String REQUEST_ID = "requestId";
    private String mMsgId;
    private long mContactId;
    private int mPhotoSize;
    private String mResult;
    private int mRequestId;
    /**
     * Photo size used when the incoming request has no usable photoSize value.
     */
    private int mDefaultSize = 96;

    public SAContactB2HighPhotoModel() {
        super();
    }
    /**
     * Nests the photo five levels deep: update → raw_contact_list[0] → data_list[0] → {type
     * "photo", raw_contact_id, data{photo, size}}. Base64.DEFAULT wraps the encoded text with line
     * breaks, so the photo string can contain newlines.
     */
    public JSONObject toSendFile(byte[] bytePhoto, int photosize, long raw_contact_id) throws JSONException {

        String encordPhoto = Base64.encodeToString(bytePhoto, Base64.DEFAULT);

        JSONObject dataObj = new JSONObject();
        dataObj.put("photo", encordPhoto);
        dataObj.put("size", photosize);

        JSONObject rawContactObj = new JSONObject();
        rawContactObj.put("type", "photo");
        rawContactObj.put("raw_contact_id", raw_contact_id);
        rawContactObj.put("data", dataObj);

        JSONArray rawContactArray = new JSONArray();
        rawContactArray.put(rawContactObj);

        JSONObject dataListObj = new JSONObject();
        dataListObj.put("data_list", rawContactArray);

        JSONArray datalistArray = new JSONArray();
        datalistArray.put(dataListObj);


        JSONObject updateObj = new JSONObject();
        // Fixed at 1 because exactly one raw contact entry is added to the list above.
        updateObj.put("number_of_raw_contacts",1);
        updateObj.put("raw_contact_list", datalistArray);

        JSONObject resultObj = new JSONObject();
        resultObj.put("update", updateObj);
        return resultObj;
    }
    /**
     * The reply leaves out photoSize. A null message id or result, such as when setResult was
     * never called, is dropped by put, so that key is absent.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(MSG_ID, mMsgId);
        jsonObject.put(CONTACT_ID, mContactId);
        jsonObject.put(REQUEST_ID, mRequestId);
        jsonObject.put(RESULT, mResult);
        return jsonObject;
    }

    /**
     * Throws JSONException if msgId, contactId or requestId is missing. photoSize falls back to 96
     * both when the key is absent and when it holds JSON null.
     */
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        mMsgId = getMessage(jsonObj.getString(MSG_ID));
        mContactId = jsonObj.getLong(CONTACT_ID);
        mRequestId = jsonObj.getInt(REQUEST_ID);
        if (!jsonObj.isNull(PHOTOSIZE)) {
            mPhotoSize = jsonObj.getInt(PHOTOSIZE);
        } else {
            mPhotoSize = mDefaultSize;
        }
    }
    
    /**
     * Upper-cases and then lower-cases with Locale.US, so "PhotoReq" becomes "PHOTOREQ" and then
     * "photoreq". The fixed locale keeps the mapping the same on every device language. A null
     * input stays null.
     */
    private String getMessage(String messageString) {
        if (messageString != null) {
            String tempString = messageString.toUpperCase(Locale.US);
            tempString = tempString.toLowerCase(Locale.US);

            return tempString;
        }
        return null;
    }
    public void setMsgId(String value) {
        mMsgId = value;
    }
    /**
     * Maps the boolean onto the two literal strings the reply's result key carries.
     */
    public void setResult(boolean value) {
        if (value) {
            mResult = "success";
        } else {
            mResult = "failure";
        }
    }
    public long getContactId() {
        return mContactId;
    }
    public int getPhotoSize() {
        return mPhotoSize;
    }
}
