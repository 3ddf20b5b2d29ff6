package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch's new date window (milliseconds) after its date changed.
 */
public class DateChangedReq {
    private long mStartTime;
    private long mEndTime;

    public void fromJSON(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        mStartTime = obj.getLong("startTime");
        mEndTime = obj.getLong("endTime");
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
