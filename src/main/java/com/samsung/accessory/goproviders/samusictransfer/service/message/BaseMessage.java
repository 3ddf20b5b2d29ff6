package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONException;

/**
 * A JSON message of the music transfer link, identified by its "msgId".
 */
public abstract class BaseMessage {
    protected String mMessageId;

    public String getMessageId() {
        return mMessageId;
    }

    public abstract Object toJSON() throws JSONException;

    public abstract void fromJSON(Object jsonData) throws JSONException;
}
