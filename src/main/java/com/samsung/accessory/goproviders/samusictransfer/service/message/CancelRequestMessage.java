/*
 * Builds and parses the cancel request under a fixed message id. The two-argument constructor sets
 * the reason plus success and fail counts for toJSON to send. fromJSON reads back only the reason
 * and leaves the counts as they were.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelRequestMessage extends BaseMessage {
    private static final String REASON = "reason";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";

    public CancelRequestMessage() {
        mMessageId = "musictransfer-cancel-req";
    }

    /**
     * counts needs at least two entries: index 0 is the success count and index 1 the fail count.
     * A shorter array throws ArrayIndexOutOfBoundsException, and a null one throws
     * NullPointerException.
     */
    public CancelRequestMessage(String reason, String[] counts) {
        mMessageId = "musictransfer-cancel-req";
        mReason = reason;
        mSuccessCount = counts[0];
        mFailCount = counts[1];
    }

    /**
     * These are the reason strings a caller may pass to the two-argument constructor and later
     * find in getReason after a parse.
     */
    public interface CancelRequestReason {
        String USER = "user-cancel";
        String ERROR = "sending-error";
        String COOLDOWN = "cooldown";
        String NO_SPACE = "no-space";
        String CHARGING_END = "charging-end";
    }

    private String mReason;
    private String mSuccessCount;
    private String mFailCount;

    public String getReason() {
        return mReason;
    }

    /**
     * With the no-argument constructor, the reason and count fields stay null. JSONObject.put with
     * a null value removes the key, so only msgId goes out.
     */
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMessageId);
        json.put(REASON, mReason);
        json.put(SUCCESS, mSuccessCount);
        json.put(FAIL, mFailCount);
        return json;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        mReason = json.getString(REASON);
    }

}
