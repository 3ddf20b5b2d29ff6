package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch asks for the events of a date window (milliseconds), with at most maxEventCnt events of
 * which at most maxAlldayEventCnt all-day ones; reminder is "on" when it shows reminders.
 */
public class ListWithOptionReq {
    private long mStartTime;
    private long mEndTime;
    private int mMaxEventCnt;
    private int mMaxAlldayEventCnt;
    private String mReminder;

    public void fromJSON(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        mStartTime = obj.getLong("startTime");
        mEndTime = obj.getLong("endTime");
        mMaxEventCnt = obj.getInt("maxEventCnt");
        mMaxAlldayEventCnt = obj.getInt("maxAlldayEventCnt");
        mReminder = obj.optString("reminder", "on");
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getMaxEventCnt() {
        return mMaxEventCnt;
    }

    public int getMaxAlldayEventCnt() {
        return mMaxAlldayEventCnt;
    }

    public String getReminder() {
        return mReminder;
    }
}
