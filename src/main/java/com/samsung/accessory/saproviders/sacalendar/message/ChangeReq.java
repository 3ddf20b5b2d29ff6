package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch starts its calendar over; supportSync says whether it sends its own edits back.
 */
public class ChangeReq {
    private boolean mSupportSync;

    public void fromJSON(String json) throws JSONException {
        mSupportSync = new JSONObject(json).optBoolean("supportSync", false);
    }

    public boolean isSupportSync() {
        return mSupportSync;
    }
}
