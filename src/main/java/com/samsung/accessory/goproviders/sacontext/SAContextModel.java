package com.samsung.accessory.goproviders.sacontext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON messages of the context profile: requests from the watch and the replies sent back.
 */
public class SAContextModel {

    public static final String MSG_ID = "msgId";

    /** A message on its way through the provider: peer, raw JSON, message id and result code. */
    public static class MessageStruct {
        public String mPeerId;
        public String mMsg;
        public String mPfMsg;
        public String mCode;

        public MessageStruct() {
        }

        public MessageStruct(String peerId, String msg, String pfMsg, String code) {
            mPeerId = peerId;
            mMsg = msg;
            mPfMsg = pfMsg;
            mCode = code;
        }
    }

    public interface ResponseCallbackListner {
        void onResponse(String peerId, String data);
    }

    public static class ProfileMessage {
        public static boolean isMotionReqType(String msgId) {
            return "context-registermotion-req".equals(msgId)
                    || "context-unregistermotion-req".equals(msgId);
        }
    }

    /** Reply: { "msgId": ..., "code": ... }. */
    public static class ResponseMessage {
        private final String mMsgId;
        private String mCode;

        public ResponseMessage(String msgId) {
            mMsgId = msgId;
        }

        public void setCode(String code) {
            mCode = code;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put("code", mCode);
            return json;
        }
    }

    /** Launch request: name, optional type, flags and extra data. */
    public static class AppInfo {
        private String mName;
        private String mType;
        private String[] mFlags;
        private JSONArray mExtra;

        public void fromJSON(String msg) throws JSONException {
            JSONObject json = new JSONObject(msg);
            mName = json.getString("name");
            mType = json.has("type") ? json.getString("type") : null;
            mFlags = toStrings(json.optJSONArray("flags"));
            mExtra = json.optJSONArray("extra");
        }

        public String getName() {
            return mName;
        }

        public String getType() {
            return mType;
        }

        public String[] getFlags() {
            return mFlags;
        }

        public JSONArray getExtraData() {
            return mExtra;
        }

        public boolean hasType() {
            return mType != null;
        }

        public boolean hasExtra() {
            return mExtra != null;
        }
    }

    public static class WebSearchInfo {
        private String mUrl;

        public void fromJSON(String msg) throws JSONException {
            JSONObject json = new JSONObject(msg);
            mUrl = json.has("url") ? json.getString("url") : null;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    /** Motion request: the events to watch, their type and a timeout in seconds. */
    public static class EventFilter {
        private String[] mEvents;
        private String mType;
        private int mTimeout;

        public void fromJSON(String msg) throws JSONException {
            JSONObject json = new JSONObject(msg);
            mEvents = toStrings(json.optJSONArray("events"));
            mType = json.optString("type", null);
            mTimeout = json.optInt("timeout", 0);
        }

        public String[] getEvents() {
            return mEvents;
        }

        public String getType() {
            return mType;
        }

        public int getTimeout() {
            return mTimeout;
        }
    }

    /** Application names that the launch handlers know. */
    public static class Applications {
        private static final String[] NAMES = {"phone", "contacts", "sms", "cb-msg", "mms", "cmas",
                "wap-push", "directdisplaymessage", "email", "calendar", "accuweather",
                "mobilemysingle", "wallet", "svoice", "facebook"};

        /** The known name itself, or "unknown". */
        public static String getName(String name) {
            for (String known : NAMES) {
                if (known.equals(name)) {
                    return known;
                }
            }
            return "unknown";
        }
    }

    static String[] toStrings(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.getString(i);
        }
        return result;
    }
}
