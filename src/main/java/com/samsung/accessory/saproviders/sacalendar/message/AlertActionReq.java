package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the user did with an event alert on the watch: action "dismiss" or "snooze".
 */
public class AlertActionReq {
    private long mEventId;
    private int mNotifyId;
    private boolean mIsEvent;
    private String mAction;

    public void fromJSON(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        mEventId = obj.getLong("eventId");
        mNotifyId = obj.optInt("notifyId", 0);
        mIsEvent = obj.optBoolean("isEvent", true);
        mAction = obj.getString("action");
    }

    public long getEventId() {
        return mEventId;
    }

    public int getNotifyId() {
        return mNotifyId;
    }

    public boolean isEvent() {
        return mIsEvent;
    }

    public String getMessageAction() {
        return mAction;
    }
}
