/*
 * Builds the send-stop indication with a reason and a success count under a fixed message id.
 * toJSON always writes fail as 0, while fromJSON reads reason, success and fail back as strings.
 * SendStopIndReason.COMPLETE is the one reason value defined here.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONException;
import org.json.JSONObject;

public class SendStopMessage extends BaseMessage {
    private static final String REASON = "reason";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private String mReason;
    private String mSuccessCount;
    private String mFailCount;

    public interface SendStopIndReason {
        String COMPLETE = "complete";
    }

    public SendStopMessage(String reason, String success) {
        mMessageId = "musictransfer-send-stop-ind";
        mReason = reason;
        mSuccessCount = success;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMessageId);
        json.put(REASON, mReason);
        json.put(SUCCESS, mSuccessCount);
        // The fail field is always the number 0 here. mFailCount, which only fromJSON fills, is
        // never sent.
        json.put(FAIL, 0);
        return json;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        mReason = json.getString(REASON);
        mSuccessCount = json.getString(SUCCESS);
        mFailCount = json.getString(FAIL);
    }
}
