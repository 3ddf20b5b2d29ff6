package com.samsung.accessory.goproviders.sacontext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message id header of incoming messages, and the motion notification sent to the watch.
 */
public class SAContextModelImpl {

    public static class MsgInfo {
        private String mMsgId;

        public void fromJSON(String msg) throws JSONException {
            mMsgId = new JSONObject(msg).getString(SAContextModel.MSG_ID);
        }

        public String getMsgID() {
            return mMsgId;
        }
    }

    /** { "msgId": "context-motion-ind", "event": ... }. */
    public static class MotionEventNotification {
        private final String mEvent;

        public MotionEventNotification(String event) {
            mEvent = event;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAContextModel.MSG_ID, "context-motion-ind");
            json.put("event", mEvent);
            return json;
        }
    }
}
