package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch asks to open an event instance on the phone.
 */
public class IntentReq {
    private long mEventId;
    private long mStartTime;
    private long mEndTime;

    public void fromJSON(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        mEventId = obj.getLong("eventId");
        mStartTime = obj.getLong("startTime");
        mEndTime = obj.getLong("endTime");
    }

    public long getEventId() {
        return mEventId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
