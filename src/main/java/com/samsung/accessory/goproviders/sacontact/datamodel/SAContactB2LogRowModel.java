/*
 * Models one call-log row and converts it to and from JSON. Which constructor is used sets
 * isSamsungDevice, and that flag decides how many keys toJSON writes and fromJSON requires. The
 * short constructor keeps only the basic call fields. The long one also keeps contact links, name
 * parts, SIM and line data, and gives fixed display names to three Korean service numbers when the
 * device language is Korean. A third constructor keeps only the id, for building delete messages.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2LogRowModel 
    implements SAContactB2JsonSerializable {
    
    /**
     * All row values stay as strings as received, including ids, dates and durations.
     */
    private String mId;
    private String mDate;
    private String mType;
    private String mCachedName;
    private String mNumber;
    private String mDuration;
    private String mLogType;
    private String mContactId;
    private String mRawContactId;
    private String mLookupUri;
    private String mIsEmergency;
    private String mCnapName;
    private String mFName;
    private String mLName;
    private String mBName;
    private String mSimId;
    /**
     * Set only by the constructors, never by fromJSON, so the row's extended key set is fixed when
     * it is created.
     */
    private boolean isSamsungDevice;
    private String mPresentation;
    private String mLineStatus;
    private String mCorrelationTag;
    private String mNew;

    /**
     * Each number is matched in this international form and in its domestic form, where "+82" is
     * replaced by "0".
     */
    public static final String NUM_MOFAT_CALL_CENTER = "+82232100404";
    public static final String NUM_OLLEH_ROAMING_CUSTOMER_CENTER = "+82221900901";
    public static final String NUM_T_ROAMING_CUSTOMER_CENTER = "+82263439000";
    public static final String NUM_LGT_ROAMING_CUSTOMER_CENTER = "+82234167010";
    public static final String CALL_TYPE = "100";
    
    /**
     * Leaves the contact, name, SIM and line fields null and forces the log type to CALL_TYPE.
     */
    public SAContactB2LogRowModel(String id,
            String date,
            String type,
            String customNumber,
            String cachedname,
            String duration,
            String isEmergency,
            String presentation,
            String isNew) {
        mId = id;
        mDate = date;
        mType = type;
        mCachedName = cachedname;
        mNumber = customNumber;
        mDuration = duration;
        mLogType = CALL_TYPE;
        mIsEmergency = isEmergency;
        isSamsungDevice = false;
        mPresentation = presentation;
        mNew = isNew;
    }
    
    /**
     * Every argument is stored as given, except that mCnapName and mPresentation may be replaced
     * by the Korean service-number check below.
     */
    public SAContactB2LogRowModel(String id,
            String date,
            String type,
            String customNumber,
            String cachedname,
            String logtype,
            String duration,
            String contactId,
            String rawContactId,
            String lookupUri,
            String isEmergency,
            String cnapName,
            String fname,
            String lname,
            String bname,
            String simId,
            String presentation,
            String lineStatus,
            String correlationTag,
            String isNew) {
        mId = id;
        mDate = date;
        mType = type;
        mCachedName = cachedname;
        mNumber = customNumber;
        mLogType = logtype;
        mDuration = duration;
        mContactId = contactId;
        mRawContactId = rawContactId;
        mLookupUri = lookupUri;
        mIsEmergency = isEmergency;
        mCnapName = cnapName;
        mFName = fname;
        mLName = lname;
        mBName = bname;
        mSimId = simId;
        isSamsungDevice = true;
        mPresentation = presentation;
        mLineStatus = lineStatus;
        mCorrelationTag = correlationTag;
        mNew = isNew;

        
        // Compares only the language part of the default locale, so any Korean-language locale
        // counts, whatever its country.
        boolean isKorean = Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage());
        
        // Known Korean service numbers without a CNAP name get a fixed display name
        if (TextUtils.isEmpty(mCnapName) && isKorean && (NUM_T_ROAMING_CUSTOMER_CENTER.equals(mNumber)||
                NUM_T_ROAMING_CUSTOMER_CENTER.replace("+82", "0").equals(mNumber))) {
          mCnapName = "T 로밍고객센터";
          mPresentation = "6";
        } else if (TextUtils.isEmpty(mCnapName) && isKorean && (NUM_OLLEH_ROAMING_CUSTOMER_CENTER.equals(mNumber) || 
                NUM_OLLEH_ROAMING_CUSTOMER_CENTER.replace("+82", "0").equals(mNumber))) {
          mCnapName = "Olleh 로밍고객센터";
          mPresentation = "6";
        } else if (TextUtils.isEmpty(mCnapName) && isKorean && (NUM_MOFAT_CALL_CENTER.equals(mNumber) || 
                NUM_MOFAT_CALL_CENTER.replace("+82", "0").equals(mNumber))){
          mCnapName = "외교통상부 콜센터";
          mPresentation = "6";
        }
    }

    /**
     * Leaves every other field null and isSamsungDevice false; intended for toDeleteJSON, which
     * writes only _id.
     */
    public SAContactB2LogRowModel(String id) {
        mId = id;
    }

    public JSONObject toDeleteJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("_id", mId);
        return jsonObject;
    }
    
    /**
     * Null fields are dropped by put, so their keys are absent rather than null. The extended keys
     * are written only for rows built with the long constructor. correlation_tag is checked
     * explicitly because it is the only extended key that fromJSON treats as optional.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("_id", mId);
        jsonObject.put("date", mDate);
        jsonObject.put("type", mType);
        jsonObject.put("number", mNumber);
        jsonObject.put("name", mCachedName);
        jsonObject.put("duration", mDuration);
        jsonObject.put("logtype", mLogType);
        jsonObject.put("is_emergency", mIsEmergency);
        jsonObject.put("presentation", mPresentation);
        jsonObject.put("new", mNew);

        if (isSamsungDevice) {
            jsonObject.put("contactid", mContactId);
            jsonObject.put("raw_contact_id", mRawContactId);
            jsonObject.put("lookup_uri", mLookupUri);
            
            jsonObject.put("cnap_name", mCnapName);
            jsonObject.put("fname", mFName);
            jsonObject.put("lname", mLName);
            jsonObject.put("bname", mBName);
            
            jsonObject.put("sim_id", mSimId);
            jsonObject.put("sec_line_status", mLineStatus);
            if(mCorrelationTag != null) {
                jsonObject.put("correlation_tag", mCorrelationTag);
            }
        }

        return jsonObject;
    }

    /**
     * Every key read with getString is required and throws JSONException when missing. Numeric
     * values are returned as their string form.
     */
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        mId = jsonObj.getString("_id");
        mDate = jsonObj.getString("date");
        mType = jsonObj.getString("type");
        mNumber = jsonObj.getString("number");
        mCachedName = jsonObj.getString("name");
        mDuration = jsonObj.getString("duration");
        // For non-extended rows the log type is forced and the emergency flag is derived from the
        // number, ignoring any logtype or is_emergency keys in the input. Extended rows overwrite
        // both just below.
        mLogType = CALL_TYPE;
        mIsEmergency = SAContactB2LogsModelLoader.getEmergencyNumber(mNumber);
        mPresentation = jsonObj.getString("presentation");
        mNew = jsonObj.getString("new");
        
        if (isSamsungDevice) {
            mLogType = jsonObj.getString("logtype");
            mContactId = jsonObj.getString("contactid");
            mRawContactId = jsonObj.getString("raw_contact_id");
            mLookupUri = jsonObj.getString("lookup_uri");
            mIsEmergency = jsonObj.getString("is_emergency");
            
            mCnapName = jsonObj.getString("cnap_name");
            mFName = jsonObj.getString("fname");
            mLName = jsonObj.getString("lname");
            mBName = jsonObj.getString("bname");
            
            mSimId = jsonObj.getString("sim_id");
            mLineStatus = jsonObj.getString("sec_line_status");
            // Optional key: when it is absent, any earlier mCorrelationTag value is kept rather
            // than cleared.
            if(jsonObj.has("correlation_tag")) {
                mCorrelationTag = jsonObj.getString("correlation_tag");
            }
        }
    }
}
