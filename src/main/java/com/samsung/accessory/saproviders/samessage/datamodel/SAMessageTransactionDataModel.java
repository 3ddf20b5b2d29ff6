/*
 * Defines the JSON models for sending a message, retrying a send and replying with a send status.
 * Incoming send and retry requests are parsed from JSON strings, and the status reply is built
 * from constructor values and written out with toJSON. Each model's getAction string is stored by
 * toJSON under "action". A toJSON that can emit simId does so only when
 * SASapNotificationCheckManager supports "Messaging/ProtocolVer" version 2 and
 * SAAccessoryConfig.isMultiSimDevice() is true. The string constructors catch JSONException and
 * only print it, so a bad payload yields an object with default field values rather than an error.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMessageTransactionDataModel {
    /**
     * Status reply whose emitted fields depend on the constructor used and on msgType, since
     * toJSON adds chat, dateTime, simId and MMS ids conditionally.
     */
    public static class RespondMessageStatusModel implements SAModel {
        public static final String KEY_ID = "id";
        public static final String KEY_STATUS = "status";
        public static final String KEY_ITEM_ID = "itemId";
        public static final String KEY_APPLICATION = "application";
        public static final String KEY_BODY_TEXT = "body";

        private static final String KEY_SEND_ID = "sendId";

        private static final String KEY_MMS_M_ID = "message_id";
        private static final String KEY_MMS_TRANSACTION_ID = "tr_id";

        private static final String KEY_DATE_TIME = "dateTime";

        private static final String APPLICATION_MSG_TYPE_CHAT = "chat";
        private static final String KEY_THREAD_ID = "threadId";
        private static final String KEY_SESSION_ID = "sessionId";
        private static final String KEY_IS_CHAT_AVAILABLE = "chatAvailable";

        private int mId;
        private long m_sendId;
        private int mStatus;
        private String mBody;
        private long mItemId;
        private String mMsgType;
        private long mDateTime;
        private long mThreadId;
        private String mSessionId;
        private boolean mIsChatAvailable;
        private int mSimId;
        private String mMessage_Id;
        private String mTransactionId;

        private static final String KEY_SIM_ID = "simId";

        /**
         * Parses through fromJSON, which assigns fields only after every required key is read, so
         * malformed JSON leaves every field at its Java default (0, null, false) after the stack
         * trace is printed.
         */
        public RespondMessageStatusModel(String data) {
            try {
                fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Plain status with a dateTime; thread, session, simId and the MMS ids keep their
         * defaults, so toJSON omits the MMS ids and sends simId 0 when the SIM check passes.
         */
        public RespondMessageStatusModel(int id, int status, String body, long itemId, String msgType, long dateTime) {
            mId = id;
            // sendId is a System.nanoTime() reading, a monotonic clock value with no relation to
            // dateTime or wall-clock time.
            m_sendId = System.nanoTime();
            mStatus = status;
            mBody = body;
            mItemId = itemId;
            mMsgType = msgType;
            mDateTime = dateTime;
        }

        /**
         * Same as the six-argument form plus simId, which toJSON writes only when the multi-SIM
         * and protocol-version checks both pass.
         */
        public RespondMessageStatusModel(int id, int status, String body, long itemId, String msgType, long dateTime, int simId) {
            mId = id;
            m_sendId = System.nanoTime();
            mStatus = status;
            mBody = body;
            mItemId = itemId;
            mMsgType = msgType;
            mDateTime = dateTime;
            mSimId = simId;
        }

        // Chat status; no date time is kept
        public RespondMessageStatusModel(int id, int status, String body, long itemId, String msgType,
                long threadId, String sessionId, boolean available){
            // mDateTime stays 0 here; the thread, session and availability values reach the output
            // only when msgType equals "chat", which is also the case where dateTime is skipped.
            mId = id;
            m_sendId = System.nanoTime();
            mStatus = status;
            mBody = body;
            mItemId = itemId;
            mMsgType = msgType;
            mThreadId = threadId;
            mSessionId = sessionId;
            mIsChatAvailable = available;
        }

        /**
         * MMS form with itemId before status in the argument list; body stays null, and m_id and
         * tr_id are sent as message_id and tr_id only when non-empty.
         */
        public RespondMessageStatusModel(int id, long itemId, int status, String msgType, int simId, long dateTime, String m_id, String tr_id) {
            mId = id;
            mItemId = itemId;
            m_sendId = System.nanoTime();
            mStatus = status;
            mMsgType = msgType;
            mSimId = simId;
            mDateTime = dateTime;
            mMessage_Id = m_id;
            mTransactionId = tr_id;
        }

        @Override
        public String getAction() {
            return "respond_message_status";
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            // The protocol-version check is made on every serialization and is combined with the
            // device multi-SIM flag further down.
            SASapNotificationCheckManager mgr = SASapNotificationCheckManager.getInstance();
            boolean is_sim_id = mgr.isSupport("Messaging/ProtocolVer", 2);
            JSONObject object = new JSONObject();
            object.put("action", getAction());
            object.put(KEY_ID, mId);
            object.put(KEY_SEND_ID, m_sendId);
            object.put(KEY_STATUS, mStatus);
            // Android's JSONObject.put with a null value removes the key, so a null body, as from
            // the MMS constructor, produces no body field.
            object.put(KEY_BODY_TEXT, mBody);
            object.put(KEY_ITEM_ID, mItemId);
            object.put(KEY_APPLICATION, mMsgType);

            // Chat and non-chat extras never appear together: msgType "chat" gives threadId,
            // sessionId and chatAvailable but no dateTime, while any other value, including null,
            // gives dateTime only.
            if (APPLICATION_MSG_TYPE_CHAT.equals(mMsgType)) {
                object.put(KEY_THREAD_ID, mThreadId);
                object.put(KEY_SESSION_ID, mSessionId);
                object.put(KEY_IS_CHAT_AVAILABLE, mIsChatAvailable);
            } else {
                object.put(KEY_DATE_TIME, mDateTime);
            }

            // Both conditions must hold, otherwise no simId is sent even if a constructor set one.
            if (SAAccessoryConfig.isMultiSimDevice() && is_sim_id) {
                object.put(KEY_SIM_ID, mSimId);
            }
            // TextUtils.isEmpty is true for null and for "", so objects built by the non-MMS
            // constructors never carry these two keys.
            if (!TextUtils.isEmpty(mMessage_Id)) {
                object.put(KEY_MMS_M_ID, mMessage_Id);
            }
            if (!TextUtils.isEmpty(mTransactionId)) {
                object.put(KEY_MMS_TRANSACTION_ID, mTransactionId);
            }

            return object;
        }

        @Override
        public void fromJSON(String data) throws JSONException {
            // id, status and sendId are required, and any one missing throws. body is null when
            // absent. itemId, msgType, dateTime and the chat fields are never restored from JSON.
            JSONObject object = new JSONObject(data);
            int id = object.getInt(KEY_ID);
            int status = object.getInt(KEY_STATUS);
            String body = object.has(KEY_BODY_TEXT) ? object.getString(KEY_BODY_TEXT) : null;
            long sendId = object.getLong(KEY_SEND_ID);
            // -1 is used when simId is absent, unlike the 0 a constructed object starts with.
            int simId = -1;
            if (object.has(KEY_SIM_ID)) {
                simId = object.getInt(KEY_SIM_ID);
            }
            mId = id;
            mStatus = status;
            mBody = body;
            m_sendId = sendId;
            mSimId = simId;
        }

        public int getId() {
            return mId;
        }

        public long getSendId() {
            return m_sendId;
        }

        public int getStatus() {
            return mStatus;
        }

        public long getItemId() {
            return mItemId;
        }

        public String getMsgType() {
            return mMsgType;
        }
    }

    /**
     * Incoming send request; fromJSON checks simId against the device's SIM state and keeps
     * optional thread, session, correlation, object and creator values alongside the core fields.
     */
    public static class SendMessageRequestModel implements SAModel {
        /* send message request keys */
        private static final String KEY_RECIPIENTS = "recipients";
        private static final String KEY_BODY_TEXT = "body";

        private static final String TAG = "GM/SendMessageRequestModel";
        private final static String MSG_ID = "msgid";
        private static final String SIM_ID = "simId";
        private final static String SEND_ID = "sendId";
        private static final String KEY_THREAD_ID = "threadId";
        private static final String KEY_SESSION_ID = "sessionId";
        private static final String KEY_CORRELATION_TAG = "correlationTag";
        private static final String KEY_OBJECT_ID = "objectId";
        private static final String KEY_CREATOR = "creator";

        private String mRecipient;
        private String mBody;
        private long mSendId;
        private int mMsgId;
        private int mSimId;
        private long mThreadId;
        private String mSessionId;
        private String mCreator;
        private String mCorrelationTag;
        private String mObjectId;

        public SendMessageRequestModel(String data) {
            try {
                fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getAction() {
            return "send_message";
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            // Writes only recipients, body, msgid, sendId and, conditionally, simId; threadId,
            // sessionId, correlationTag, objectId and creator read by fromJSON are not serialized.
            SASapNotificationCheckManager mgr = SASapNotificationCheckManager.getInstance();
            boolean is_sim_id = mgr.isSupport("Messaging/ProtocolVer", 2);
            JSONObject object = new JSONObject();
            object.put("action", getAction());
            object.put(KEY_RECIPIENTS, mRecipient);
            object.put(KEY_BODY_TEXT, mBody);
            object.put(MSG_ID, mMsgId);
            object.put(SEND_ID, mSendId);
            if (SAAccessoryConfig.isMultiSimDevice() && is_sim_id) {
                object.put(SIM_ID, mSimId);
            }
            return object;
        }

        @Override
        public void fromJSON(String data) throws JSONException {
            JSONObject object = new JSONObject(data);
            // recipients and body are required and getString throws when either is missing; msgid
            // and sendId fall back to 0 when absent.
            String recipient = object.getString(KEY_RECIPIENTS);
            String body = object.getString(KEY_BODY_TEXT);
            int msgId = object.has(MSG_ID) ? object.getInt(MSG_ID) : 0;
            long sendId = object.has(SEND_ID) ? object.getLong(SEND_ID) : 0;
            int simId;
            // simId stays usable only if the device is multi-SIM, the value is 0 or 1 and that
            // slot has a SIM inserted; for example simId 1 with slot 1 empty becomes -1, and simId
            // 2 becomes -1 on any device.
            if (object.has(SIM_ID)) {
                simId = object.getInt(SIM_ID);
                if (SAAccessoryConfig.isMultiSimDevice()) {
                    if (simId == 0 || simId == 1) {
                        if (!SAAccessoryConfig.isSimSlotInserted(simId)) {
                            Log.d(TAG, "simId = " + simId + " is not inserted");
                            simId = -1;
                        }
                    } else {
                        simId = -1;
                    }
                } else {
                    simId = -1;
                }
            } else {
                simId = -1;
            }
            // All reads that can throw are done by this point, so a failure earlier leaves these
            // fields untouched; the opt calls below do not throw on a missing key.
            mRecipient = recipient;
            mBody = body;
            mSendId = sendId;
            mMsgId = msgId;
            mSimId = simId;

            // A threadId of -1 or a null sessionId means the request did not supply one; either
            // can be replaced later through its setter.
            mThreadId = object.optLong(KEY_THREAD_ID, -1);
            mSessionId = object.optString(KEY_SESSION_ID, null);

            // Each of these three fields stays null when its key is absent, and only the presence
            // of the key is logged, not its value.
            if (object.has(KEY_CORRELATION_TAG)) {
                Log.d(TAG, "send sms has correlationTag");
                mCorrelationTag = object.optString(KEY_CORRELATION_TAG, null);
            }
            if (object.has(KEY_OBJECT_ID)) {
                Log.d(TAG, "send sms has objectId");
                mObjectId = object.optString(KEY_OBJECT_ID, null);
            }
            if (object.has(KEY_CREATOR)) {
                Log.d(TAG, "send sms has creator");
                mCreator = object.optString(KEY_CREATOR, null);
            }

        }

        public String getRecipient() {
            return mRecipient;
        }

        public String getMessage() {
            return mBody;
        }

        public long getSendId() {
            return mSendId;
        }

        public int getMsgId() {
            return mMsgId;
        }

        public int getSimId() {
            return mSimId;
        }

        public long getThreadId() {
            return mThreadId;
        }

        public void setThreadId(long threadId) {
            mThreadId = threadId;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public void setSessionId(String id) {
            mSessionId = id;
        }

        public String getCorrelationTag() {
            return mCorrelationTag;
        }

        public String getObjectId() {
            return mObjectId;
        }

        public String getCreator() {
            return mCreator;
        }
    }

    /**
     * Retry request carrying only an id; a missing or non-integer id makes fromJSON throw, which
     * the constructor catches, leaving mId at 0.
     */
    public static class SendRetryMessageRequestModel implements SAModel {
        public static final String KEY_ID = "id";
        int mId;

        public SendRetryMessageRequestModel(String data) {
            try {
                fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getAction() {
            return "send_retry_message";
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("action", getAction());
            object.put(KEY_ID, mId);
            return object;
        }

        @Override
        public void fromJSON(String data) throws JSONException {
            JSONObject object = new JSONObject(data);
            int id = object.getInt(KEY_ID);
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }
}
