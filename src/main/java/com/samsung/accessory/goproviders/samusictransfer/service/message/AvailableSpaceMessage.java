/*
 * Wraps a free-space exchange. toJSON sends only the message id as a request, and fromJSON reads
 * the reply's freeSpace number. Until a reply is parsed, getFreeSpace returns the default 64 ×
 * 1024 × 1024 = 67,108,864.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableSpaceMessage extends BaseMessage {
    private long mFreeSpace = 64 * 1024 * 1024;
    private static final String FREESPACE = "freeSpace";

    public AvailableSpaceMessage(String id) {
        mMessageId = id;
    }

    public long getFreeSpace() {
        return mFreeSpace;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMessageId);
        return json;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        mFreeSpace = json.getLong(FREESPACE);
    }
}
