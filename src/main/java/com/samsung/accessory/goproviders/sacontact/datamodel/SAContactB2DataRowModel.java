/*
 * Holds one contact data row (a mimetype plus its generic data columns) and converts it to and
 * from the JSON sent to a peer. toJSON picks the JSON "type" and the data key names from the
 * mimetype, and fromJSON maps those keys back onto the same columns for a subset of the types.
 * toPhotoJSON builds a photo-only message that also carries cache identifiers when the cache DB is
 * supported. Each constructor fills a different set of columns, and the columns it does not set
 * stay null.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2JSONDBMapping;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2DataRowModel implements SAContactB2JsonSerializable {

    private static final String TAG = "DataRowModel";
    private String mRawContactId;
    private String mMimetype;
    /**
     * Set only when the row is both primary and super-primary; sent as is_default on the outer
     * object of phone and email rows.
     */
    private boolean mIsPrimary = false;
    private String mData1;
    private String mData2;
    private String mData3;
    private String mData4;
    private String mData5;
    private String mData6;
    private String mData7;
    private String mData8;
    private String mData9;
    /**
     * Binary column: image bytes for photo rows, and for birthday events text whose first
     * character becomes the lunar value.
     */
    private byte[] mData15;
    /**
     * Set only by the five-argument constructor and sent only by toPhotoJSON when the cache DB is
     * supported.
     */
    private String mDataId;
    private String mDataVersion;

    public SAContactB2DataRowModel(String mimetype, String raw_contact_id, int isPrimary,
                                   int isSuperPrimary, String data1, String data2, String data3,
                                   String data4, String data5, String data6, String data7,
                                   String data8, String data9, byte[] data15) {
        mMimetype = mimetype;
        mRawContactId = raw_contact_id;
        // Both flags must be positive, so isPrimary=1 with isSuperPrimary=0 leaves the row
        // non-default.
        if (isPrimary > 0 && isSuperPrimary > 0) {
            mIsPrimary = true;
        }
        mData1 = data1;
        mData2 = data2;
        mData3 = data3;
        mData4 = data4;
        mData5 = data5;
        mData6 = data6;
        mData7 = data7;
        mData8 = data8;
        mData9 = data9;
        mData15 = data15;
    }

    /**
     * Photo-only constructor: every text column stays null and mIsPrimary stays false.
     */
    public SAContactB2DataRowModel(String raw_contact_id, String mimetype, byte[] data15) {
        mRawContactId = raw_contact_id;
        mMimetype = mimetype;
        mData15 = data15;
    }

    public SAContactB2DataRowModel(String raw_contact_id, String mimetype, byte[] data15,
                                   String data_id, String data_version) {
        mRawContactId = raw_contact_id;
        mMimetype = mimetype;
        mData15 = data15;
        mDataId = data_id;
        mDataVersion = data_version;
    }

    /**
     * Sends the stored bytes unchanged, without the 96x96 downscaling that toJSON applies to photo
     * rows.
     */
    public JSONObject toPhotoJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "photo");
        try {
            // A numeric id is sent as a JSON number ("42" becomes 42); anything that does not
            // parse, such as "abc", is sent as the original string.
            int rawId = Integer.valueOf(mRawContactId);
            json.put("raw_contact_id", rawId);
        } catch (NumberFormatException e) {
            json.put("raw_contact_id", mRawContactId);
        }
        if (SAContactB2Utils.isSupportCacheDB()) {
            json.put("data_id", mDataId);
            json.put("version", mDataVersion);
        }
        JSONObject jsonPhoto = new JSONObject();
        jsonPhoto.put("photo",
                Base64.encodeToString(mData15, Base64.DEFAULT));
        json.put("data", jsonPhoto);
        return json;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            int rawId = Integer.valueOf(mRawContactId);
            json.put("raw_contact_id", rawId);
        } catch (NumberFormatException e) {
            json.put("raw_contact_id", mRawContactId);
        }
        // Dispatch on mimetype. A mimetype matching no branch yields only raw_contact_id and an
        // empty data object, with no "type" key.
        if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mMimetype)) {
            json.put("type", "name");
            // DATA1, the display name column for structured names, is not sent; only the name
            // parts from DATA2 to DATA9 are.
            jsonData.put("first", mData2);
            jsonData.put("last", mData3);
            jsonData.put("prefix", mData4);
            jsonData.put("middle", mData5);
            jsonData.put("suffix", mData6);
            jsonData.put("phonetic_first", mData7);
            jsonData.put("phonetic_middle", mData8);
            jsonData.put("phonetic_last", mData9);
        } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mMimetype)) {
            // DATA2 holds the phone type. A null or non-numeric value is logged and falls back to
            // 0, the custom type, which also makes the DATA3 label get sent.
            int mimetype = 0;
            try {
                mimetype = Integer.valueOf(mData2);
            } catch (NumberFormatException e) {
                SAContactB2LogUtil.E(TAG,
                        "Number format exception while getting mime type for Phone number: " + e.getMessage());
            }
            json.put("type", "number");
            // is_default goes on the outer object, not inside data; fromJSON reads it from the
            // same place.
            json.put("is_default", mIsPrimary);
            jsonData.put("number", mData1);
            jsonData.put("normalized_number", mData4);
            jsonData.put("type", mimetype);
            if (0 == mimetype) {
                jsonData.put("label", mData3);
            }
        } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mMimetype)) {
            // Email type follows the phone rule: unparsable becomes 0, and only type 0 carries the
            // DATA3 label.
            int imeType = 0;
            try {
                imeType = Integer.valueOf(mData2);
            } catch (NumberFormatException e) {
                SAContactB2LogUtil.E(TAG,
                        "Number format exception while getting mime type for Email type: " + e.getMessage());
            }

            json.put("type", "email");
            json.put("is_default", mIsPrimary);
            jsonData.put("email", mData1);
            jsonData.put("type", imeType);
            if (0 == imeType) {
                jsonData.put("label", mData3);
            }
        } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mMimetype)) {
            json.put("type", SAContactB2JSONDBMapping.ORGANIZATION_DATA);
            jsonData.put("company", mData1);
            jsonData.put("job_title", mData4);
        } else if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mMimetype)) {
            // A null photo yields an empty data object and no "type" key.
            if (mData15 != null) {
                json.put("type", "photo");
                Bitmap bm = BitmapFactory.decodeByteArray(mData15, 0, mData15.length);
                // Photos larger than 96x96 are scaled down and re-encoded as PNG
                if (bm.getHeight() > 96
                        || bm.getWidth() > 96) {
                    // Scales to exactly 96x96 whatever the aspect ratio, so a 200x100 image
                    // becomes 96x96, while a 96x40 image goes to the else branch untouched.
                    Bitmap tempBm = Bitmap.createScaledBitmap(bm, 96,
                            96, true);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    tempBm.compress(Bitmap.CompressFormat.PNG, 100, out);
                    byte[] resizeData = out.toByteArray();
                    tempBm.recycle();
                    jsonData.put("photo",
                            Base64.encodeToString(resizeData, Base64.DEFAULT));
                } else {
                    // Images within 96x96 are sent as their original bytes in whatever format they
                    // were stored.
                    jsonData.put("photo",
                            Base64.encodeToString(mData15, Base64.DEFAULT));
                }
            }
        } else if ("vnd.sec.cursor.item/samsung_easysignup"
                .equals(mMimetype)) {
            json.put("type", "esu");
            // Integer.valueOf here is not wrapped in a try, so a non-numeric DATA2 throws
            // NumberFormatException out of toJSON.
            jsonData.put("service_id", Integer.valueOf(mData2));
        } else if ("vnd.sec.cursor.item/emergency_info"
                .equals(mMimetype)) {
            json.put("type", SAContactB2JSONDBMapping.EMERGENCY_INFO_DATA);
            jsonData.put("medical_conditions", mData1);
            jsonData.put("allergies", mData2);
            jsonData.put("current_medications", mData3);
            // Blood type comes from DATA5 and "other" from DATA4, so the key order does not follow
            // the column order.
            jsonData.put("blood_type", mData5);
            jsonData.put("other", mData4);
        } else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mMimetype)) {
            int eventMimeType = 0;
            try {
                eventMimeType = Integer.valueOf(mData2);
                SAContactB2LogUtil.secI(TAG, "profile json : Event. eventMimeType=" + eventMimeType);
            } catch (NumberFormatException e) {
                SAContactB2LogUtil.E(TAG,
                        "Number format exception while getting mime type for event type: " + e.getMessage());
            }

            // Only birthday events produce output; any other event type, or an unparsable type
            // (0), leaves "type" absent and data empty.
            if (ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY == eventMimeType) {
                json.put("type", "event");
                jsonData.put("date", mData1);
                String lunarValue = null;
                if (mData15 != null) {
                    // Decoded with the platform default charset, and only the first character is
                    // kept, so "1abc" becomes "1". A null mData15 leaves lunarValue null, and
                    // putting null removes the "lunar" key.
                    lunarValue = new String(mData15);
                    SAContactB2LogUtil.secI(TAG, "profile json : Event. mData15 = " + lunarValue);
                    if (!TextUtils.isEmpty(lunarValue)) {
                        lunarValue = lunarValue.substring(0, 1);
                    }
                } else {
                    SAContactB2LogUtil.E(TAG, "profile json : Event. mData15 is Null");
                }
                SAContactB2LogUtil.secI(TAG, "profile json : Event. lunarValue=" + lunarValue);
                jsonData.put("lunar", lunarValue);
            }
        } else if ("vnd.android.cursor.item/profile_relation".equals(mMimetype)) {
            json.put("type", "profile_relation");
            // As in the esu branch, a non-numeric DATA2 throws out of toJSON. relation_name is
            // added only when DATA3 is non-empty.
            jsonData.put("relation_id", Integer.valueOf(mData2));
            if (mData3 != null && !mData3.isEmpty()) {
                jsonData.put("relation_name", mData3);
            }
        }
        // The data object is always attached, even when no branch filled it.
        json.put("data", jsonData);
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Values are cast, not converted, except raw_contact_id, which may be a number or a
        // string. The text fields must be JSON strings and the number/email type an Integer; any
        // other JSON type fails the cast with ClassCastException.
        mRawContactId = String.valueOf(json.get("raw_contact_id"));
        // get throws JSONException when a key is missing, so every key read in the chosen branch
        // is required.
        JSONObject jsonData = (JSONObject) json.get("data");
        String type = (String) json.get("type");
        // Only name, number, email, organization, photo and esu are recognised. Any other type
        // sets mRawContactId but leaves the mimetype and every data column as they were.
        if ("name".equals(type)) {
            mMimetype = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
            mData2 = (String) jsonData.get("first");
            mData3 = (String) jsonData.get("last");
            mData4 = (String) jsonData.get("prefix");
            mData5 = (String) jsonData.get("middle");
            mData6 = (String) jsonData.get("suffix");
            mData7 = (String) jsonData.get("phonetic_first");
            mData8 = (String) jsonData.get("phonetic_middle");
            mData9 = (String) jsonData.get("phonetic_last");
        } else if ("number".equals(type)) {
            mMimetype = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            int numberType = (Integer) jsonData.get("type");
            // The type is stored back as a decimal string in DATA2, the same form toJSON parses.
            mData2 = String.valueOf(numberType);
            mData1 = (String) jsonData.get("number");
            mIsPrimary = (Boolean) json.get("is_default");
            // The label is read only for custom type 0, where it must be present.
            if (0 == numberType) {
                mData3 = (String) jsonData.get("label");
            }
        } else if ("email".equals(type)) {
            mMimetype = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            int emailType = (Integer) jsonData.get("type");
            mData2 = String.valueOf(emailType);
            mData1 = (String) jsonData.get("email");
            mIsPrimary = (Boolean) json.get("is_default");
            if (0 == emailType) {
                mData3 = (String) jsonData.get("label");
            }
        } else if (SAContactB2JSONDBMapping.ORGANIZATION_DATA.equals(type)) {
            mMimetype = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
            mData1 = (String) jsonData.get("company");
            mData4 = (String) jsonData.get("job_title");
        } else if ("photo".equals(type)) {
            mMimetype = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
            // The decoded bytes are kept as sent, with no resizing on the way in.
            mData15 = Base64.decode((String) jsonData.get("photo"), Base64.DEFAULT);
        } else if ("esu".equals(type)) {
            mMimetype = "vnd.sec.cursor.item/samsung_easysignup";
            // String.valueOf accepts a service_id of any JSON type, so 5 becomes "5".
            mData2 = String.valueOf(jsonData.get("service_id"));
        }
    }
}
