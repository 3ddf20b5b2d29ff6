package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plain answer to a watch request: its result ("success" or "failure") and a reason code.
 */
public class CommonRsp extends SendMessage {
    private final String mResult;
    private final int mReason;

    public CommonRsp(String msgId, String result, int reason) {
        super(msgId);
        mResult = result;
        mReason = reason;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("result", mResult);
        json.put("reason", mReason);
    }
}
