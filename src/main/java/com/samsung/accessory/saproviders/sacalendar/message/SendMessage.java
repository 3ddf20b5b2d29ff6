package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message that the phone sends to the watch on the calendar channel: its msgId and what it carries.
 */
public abstract class SendMessage {
    protected final String mMsgId;

    protected SendMessage(String msgId) {
        mMsgId = msgId;
    }

    /**
     * The message's body; msgId is always set.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMsgId);
        fill(json);
        return json;
    }

    protected abstract void fill(JSONObject json) throws JSONException;

    @Override
    public String toString() {
        return mMsgId;
    }
}
