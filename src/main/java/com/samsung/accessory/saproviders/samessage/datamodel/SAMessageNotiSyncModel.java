/*
 * Converts messaging notification state to and from JSON: new-message alerts, read and delete
 * updates, SIM slot details, file requests and acknowledgements. Each nested class implements
 * SAModel. getAction names the message, toJSON builds the outgoing object, and fromJSON fills
 * fields from an incoming string. Outgoing models nest their parts, so one toJSON call on
 * AlertNotificationItemMessage serializes every AlertNotificationItemList, and each item
 * serializes its phone numbers, attachments, slides and any RCS files. Several keys are written
 * and read only when SAAccessoryConfig flags are on (multi-SIM, group MMS, read/delete ACK, IMSI
 * sending), so both ends must run with matching flags or the strict getters throw JSONException.
 * Some outgoing models stamp a sendId from System.nanoTime and expose it through getSendId, while
 * NotiReceiveAck and SmsSendAck carry a sendId under the shared action notification_ack_status.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import android.text.TextUtils;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEvent;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMessageNotiSyncModel {

    private static final String TAG = "GM/SAMessageNotiSyncModel";
    /**
     * Shared key for the message identifier string, used by every nested class that reads or
     * writes msgId except ShowOnDeviceRequest and FileTransferRequest, which declare their own
     * MSG_ID constants that hide this one.
     */
    public final static String MSG_ID = "msgId";

    /**
     * New-message alert that holds a count, a list of alert items and notification settings,
     * serialized with the fixed msgId noti-received-ind set by the full constructor; the no-arg
     * constructor leaves every field at its default for fromJSON to fill.
     */
    public static final class AlertNotificationItemMessage implements SAModel
    {
        private final static String MSG_ALERT_ITEMLIST = "list";
        private final static String MSG_COUNT = "count";
        private final static String SYNC_REASON = "sync_reason";
        private final static String ACQUAINTED = "acquainted";
        private final static String NOTIFICATION_STATUS = "notification_status";
        private final static String NOTIFICATION_STATUS_SIM2 = "notification_status_sim2";
        private final static String NOTIFICATION_ENABLE = "noti_enable";
        private final static String GROUP_MESSAGE_ENABLE = "group_message_enable";
        private final static int    NOTI_STATUS_NONE = -1;
        private final static int    NOTI_STATUS_MUTE = 0;
        private final static int    NOTI_STATUS_DEFAULT_VIBRATE = 1;
        private final static int    NOTI_STATUS_DEFAULT_SOUND = 2;

        private String m_msgId;
        private final static String SEND_ID = "sendId";
        /**
         * Sent and parsed only when group MMS support is enabled in SAAccessoryConfig; it stays
         * false unless setGroupMmsEnable is called after construction or fromJSON reads it.
         */
        private boolean m_groupMmsEnable = false;

        private int m_msgCount;
        private List<AlertNotificationItemList> m_msgalertList;
        /**
         * Boxed types: getAcquainted and getSyncReason unbox these, so on a no-arg instance the
         * full constructor or fromJSON must have run first, or unboxing null throws
         * NullPointerException.
         */
        private Boolean m_acquainted;
        private Integer m_sync_reason;
        private long m_sendId;

        /**
         * Both SIM statuses start at NOTI_STATUS_MUTE (0), so a single-SIM device keeps 0 for SIM
         * 2. Notification enable starts at NOTI_STATUS_DEFAULT_SOUND (2), and that value is kept
         * whenever the settings lookup in the constructor is skipped.
         */
        private int m_notification_status = NOTI_STATUS_MUTE;
        private int m_notification_status_sim2 = NOTI_STATUS_MUTE;
        private int m_notification_enable = NOTI_STATUS_DEFAULT_SOUND;

        public AlertNotificationItemMessage()
        {
            super();
        }

        public void setGroupMmsEnable(boolean groupMmsEnable) {
            m_groupMmsEnable = groupMmsEnable;
        }

        /**
         * Copies the caller's alert items into a fresh list, so later changes to the caller's list
         * do not change this message. The count is stored as given and is not derived from the
         * list, e.g. count 3 with two items serializes count 3 beside a two-element array.
         */
        public AlertNotificationItemMessage(int count, List<AlertNotificationItemList> msgalertList, boolean acquainted, int sync_reason, int notiStatus, int notiStatusSim2, String tPackageName)
        {
            m_msgId = "noti-received-ind";
            m_msgCount = count;
            m_msgalertList = new ArrayList<AlertNotificationItemList>();
            m_msgalertList.addAll(msgalertList);
            m_acquainted = acquainted;
            m_sync_reason = sync_reason;
            // System.nanoTime gives each instance its own sendId, which getSendId exposes and
            // toJSON writes under sendId.
            m_sendId = System.nanoTime();
            m_notification_status = notiStatus;
            Log.d(TAG, "notification status = " + m_notification_status);
            // On single-SIM devices notiStatusSim2 is ignored and the mute default stays, which
            // matches toJSON not sending that key there.
            if (SAAccessoryConfig.isMultiSimDevice()) {
                m_notification_status_sim2 = notiStatusSim2;
            }

            // the notification enable option is taken from the settings unless the default app is Google Messages
            if (!"com.google.android.apps.messaging".equals(tPackageName))
            {
                m_notification_enable = SASyncStateManager.getEnableMessageNotification();
            }
            Log.d(TAG, "notification enable = " + m_notification_enable);
        }

        @Override
        public String getAction()
        {
            return "AlertNotificationItemMessage";
        }

        /**
         * Writes the flat header fields first, then one object per alert item under list. The sim2
         * status and group flag keys follow the same SAAccessoryConfig checks that fromJSON uses,
         * so a receiver with a flag on but a sender with it off makes the receiver's getInt or
         * getBoolean throw JSONException.
         */
        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, m_msgId);
            json.put(MSG_COUNT, m_msgCount);
            json.put(ACQUAINTED, m_acquainted);
            json.put(SYNC_REASON, m_sync_reason);
            json.put(SEND_ID, m_sendId);
            json.put("action", getAction());
            json.put(NOTIFICATION_STATUS, m_notification_status);
            if (SAAccessoryConfig.isMultiSimDevice()) {
                json.put(NOTIFICATION_STATUS_SIM2, m_notification_status_sim2);
            }
            json.put(NOTIFICATION_ENABLE, m_notification_enable);
            if (SAAccessoryConfig.getEnableSupportGroupMMS()) {
                json.put(GROUP_MESSAGE_ENABLE, m_groupMmsEnable);
            }
            // Each item's own toJSON runs inside this loop, so a JSONException from any single
            // item aborts the whole message.
            JSONArray listAry = new JSONArray();
            for (AlertNotificationItemList temp : m_msgalertList)
            {
                listAry.put(temp.toJSON());
            }
            json.put(MSG_ALERT_ITEMLIST, listAry);
            return json;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            // Only msgId falls back to an empty string. count, acquainted, sync_reason, sendId,
            // notification_status and noti_enable are mandatory, because org.json's getInt,
            // getBoolean and getLong throw JSONException when a key is absent or cannot be
            // converted.
            JSONObject json = new JSONObject(jsonString);
            m_msgId = json.optString(MSG_ID, "");
            m_msgCount = json.getInt(MSG_COUNT);
            m_acquainted = json.getBoolean(ACQUAINTED);
            m_sync_reason = json.getInt(SYNC_REASON);
            m_sendId = json.getLong(SEND_ID);
            m_notification_status = json.getInt(NOTIFICATION_STATUS);
            if (SAAccessoryConfig.isMultiSimDevice()) {
                m_notification_status_sim2 = json.getInt(NOTIFICATION_STATUS_SIM2);
            }
            m_notification_enable = json.getInt(NOTIFICATION_ENABLE);
            if (SAAccessoryConfig.getEnableSupportGroupMMS()) {
                m_groupMmsEnable = json.getBoolean(GROUP_MESSAGE_ENABLE);
            }
            // Replaces any existing item list, and each element is reparsed from its string form
            // through AlertNotificationItemList.fromJSON. An empty list array gives an empty item
            // list, never null; the list key itself is required.
            JSONArray list = json.getJSONArray(MSG_ALERT_ITEMLIST);
            m_msgalertList = new ArrayList<AlertNotificationItemList>();
            int msgListCnt = list.length();
            for (int i = 0; i < msgListCnt; i++)
            {
                JSONObject temp = list.getJSONObject(i);
                AlertNotificationItemList alertItem = new AlertNotificationItemList();
                alertItem.fromJSON(temp.toString());
                m_msgalertList.add(alertItem);
            }
        }

        public String getMsgId()
        {
            return m_msgId;
        }

        public int getMsgCount()
        {
            return m_msgCount;
        }

        public int getSyncReason()
        {
            return m_sync_reason;
        }

        public boolean getAcquainted()
        {
            return m_acquainted;
        }

        /**
         * Returns the internal list itself, so any change the caller makes shows up in the next
         * toJSON.
         */
        public List<AlertNotificationItemList> getMsgAlertList()
        {
            return m_msgalertList;
        }

        public long getSendId()
        {
            return m_sendId;
        }

        public int getNotificationStatus()
        {
            return m_notification_status;
        }
    }

    /**
     * One message entry inside an alert. The constructor copies fields from an SANewMsgItem plus
     * caller-supplied lists and looks up the thread's mute state once; toJSON then writes them
     * with nested phone numbers, attachments, slides and optional RCS files.
     */
    public static final class AlertNotificationItemList implements SAModel
    {
        private final static String PACKAGE = "application";
        private final static String ITEM_DB_ID = "itemId";
        private final static String DATE_TIME = "dateTime";
        private final static String CONTACT_NAME = "contactName";
        private final static String MAIN_TEXT = "mainText";
        private final static String TEXT_MESSAGE = "textMessage";
        private final static String ATTACHED_NUM = "attachedNum";
        private final static String DDM_TYPE = "ddmType";
        private final static String DDM_STATUS = "ddmStatus";
        private final static String RETRIEVING_NOTI = "retrieving_noti";
        private final static String PROTOCOL = "protocol";
        private final static String SERVICE_CATEGORY = "service_category";
        private final static String EXPIRES = "expires";
        private final static String CALLBACK_NUMBER = "callbackNumber";
        private final static String NUMBER_LIST = "phoneNumber";
        private final static String ATTACHMENT_LIST = "attachmentList";
        private final static String FOLDER_TYPE = "folderType";
        private final static String READ = "read";
        private final static String SIM_ID = "simId";
        private final static String SIM_IMSI = "simImsi";
        private final static String THREAD_ID = "threadId";
        private final static String THREAD_MUTE = "ThreadMute";
        private final static String GROUP_ID = "group_id";
        private final static String HIDDEN = "hidden";
        private final static String DISPLAY_NOTISTATUS = "dnStatus";
        private final static String IS_GROUP_CHAT = "isGroupChat";
        private final static String KEY_SESSION_ID = "sessionId";
        private final static String STICKER = "sticker";
        private final static String SLIDE_LIST = "slideList";
        private final static String MESSAGEID = "message_id";
        private final static String MMSTYPE = "mms_type";
        private final static String TRANSACTION_ID = "tr_id";
        private final static String CONTENT_LOCATION = "contentLocation";
        private final static String IMDN_MESSAGE_ID = "imdnMessageId";
        private final static String CORRELATION_TAG = "correlationTag";
        private final static String OBJECT_ID = "objectId";
        private final static String RCS_FILE_LIST = "rcsFileList";
        private final static String CONTENT_TYPE = "contentType";
        /**
         * Set only by the full constructor and written under contentType as the last key in
         * toJSON; a null value is dropped from the output by put.
         */
        private String contentType;

        private String m_package_name;
        private Long m_item_db_id;
        private Long m_date_time;
        private String m_contact_name;
        private String m_main_text;
        private String m_text_message;
        private Integer m_attached_num;
        private Integer m_ddm_type;
        private Integer m_ddm_status;
        private Boolean m_retrieving_noti;
        private Integer m_protocol;
        private Integer m_service_category;
        private Long m_expires;
        private String m_callback_number;
        private List<PhoneNumberList> m_numberlist;
        private List<AttachmentList> m_attachmentList;
        private boolean m_isGroupChat = false;
        private String m_stickerId;
        private int m_folder_type;
        private boolean m_read;
        private List<SlideList> mSlideList;
        private int m_sim_id;
        private String m_sim_imsi;
        /**
         * -1 is the thread and group id until the full constructor copies real values or fromJSON
         * reads the group id.
         */
        private long m_threadId = -1;
        private long mGroupId = -1;
        private boolean mHidden = false;
        private String mSessionId;
        private String mMessageId = null;
        private int mMmsType;
        private String mTransactionId;
        private String mContentLocation;
        private Boolean mThreadMute;
        private int m_dnStatus=0;
        private String mImdnId;
        private String mCorrelationTag;
        private String mObjectId;
        private List<RcsFileList> mRcsFileList;
        /**
         * RCS PDU id, 0 by default; when greater than zero toJSON sends it as itemId in place of
         * the message database id.
         */
        private long mRcsPduId=0;

        public boolean getHiddenMsg() {
            return mHidden;
        }

        public AlertNotificationItemList()
        {
            super();
        }
        /**
         * Optional: if this is never called, mRcsFileList stays null and toJSON leaves out the
         * rcsFileList key entirely.
         */
        public void setRcsFileList(List<RcsFileList> rcsFiles) {
            mRcsFileList = rcsFiles;

        }
        /**
         * The number, attachment and slide lists are kept by reference, not copied, so later
         * changes to them appear in toJSON. All three must be non-null, since toJSON iterates each
         * one without a check.
         */
        public AlertNotificationItemList(String pkg, SANewMsgItem msg, int ddm_type, int ddm_status, boolean retrieving_noti, List<PhoneNumberList> numberList, List<AttachmentList> attachmentList,List<SlideList> slideList, boolean isGroupChat, String sessionId, String sms_stickerId)
        {
            super();
            m_package_name = pkg;
            m_item_db_id = msg.mMsgId;
            m_date_time = msg.mDateTime;
            m_contact_name = msg.mContactName;
            m_main_text = msg.mSubject;
            m_text_message = msg.mText;
            m_attached_num = msg.mAttachedCount;
            m_ddm_type = ddm_type;
            m_ddm_status = ddm_status;
            m_retrieving_noti = retrieving_noti;
            m_protocol = msg.mProtocol;
            m_service_category = msg.mServiceCategory;
            m_expires = msg.mExpires;
            m_callback_number = msg.mCallbackNumber;
            m_numberlist = numberList;
            m_attachmentList = attachmentList;
            m_folder_type = msg.mBoxType;
            // Only a read value of exactly 1 counts as read, e.g. 0, 2 or any other value gives
            // false.
            m_read = msg.mRead == 1 ? true : false;
            m_sim_id = msg.mSimSlot;
            m_sim_imsi = msg.mSimImsi;
            m_threadId = msg.mThreadId;
            mGroupId = msg.mGroupId;
            mHidden = msg.mHidden;
            m_isGroupChat = isGroupChat;
            mSessionId =sessionId;
            m_stickerId = sms_stickerId;
            mSlideList= slideList;
            mMessageId = msg.mMessageId;
            mMmsType = msg.mMmsType;
            mTransactionId = msg.mTransactionId;
            mContentLocation = msg.mContentLocation;
            // The mute state is queried from the telephony database only here, so toJSON reports
            // this snapshot even if the thread's mute setting changes before sending.
            mThreadMute = SATelephonyDbUtils.isMuteThread(SAProvidersApp.getContext(), msg.mThreadId);
            m_dnStatus = msg.mDNStatus;
            mImdnId = msg.mImdnId;
            mCorrelationTag = msg.mCorrelationTag;
            mObjectId = msg.mObjectId;
            mRcsPduId = msg.mRcsPduId;

            contentType = msg.mContentType;
        }

        @Override
        public String getAction()
        {
            return "AlertNotificationItemList";
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            // The simId and simImsi keys are written only when the device is multi-SIM and the
            // check manager reports support for the protocol-version key at level 2; fromJSON
            // applies the same two checks before reading them.
            boolean isSupportMultiSimVersion = SASapNotificationCheckManager.getInstance()
                    .isSupport("Messaging/ProtocolVer", 2);
            JSONObject json = new JSONObject();
            // These logs cover metadata only; the contact name, message text and phone numbers are
            // not logged here.
            Log.d(TAG, "ACTION : " + getAction());
            Log.d(TAG, "FOLDER_TYPE = " + m_folder_type + " READ = " + m_read);
            Log.d(TAG, "GROUP_ID = " + mGroupId + " HIDDEN = " + mHidden);
            Log.d(TAG, "PACKAGE = " + m_package_name + " ITEM_DB_ID = " + m_item_db_id);
            Log.d(TAG, "DATE_TIME = "+ m_date_time + " ATTACHED_NUM = " + m_attached_num + " DDM_TYPE = " + m_ddm_type);
            Log.d(TAG, "DDM_STATUS = " + m_ddm_status + " RETRIEVING_NOTI = " + m_retrieving_noti);
            Log.d(TAG, "PROTOCOL = " + m_protocol + " SERVICE_CATEGORY = " + m_service_category);
            Log.d(TAG, "EXPIRES = " + m_expires + " SIM_ID = " + m_sim_id);
            Log.d(TAG, "THREADID = " + m_threadId + " GROUPCHAT = " + m_isGroupChat + " sessionId = " + mSessionId + " stickerId = " + m_stickerId);
            Log.d(TAG, "Mms Message ID = " + mMessageId + " Mms Type = " + mMmsType);
            Log.d(TAG, "TRANSACTION ID = " + mTransactionId);
            // For boxed or String fields that are null, such as an unset callback number,
            // org.json's put removes the key instead of storing null, so the receiver sees the key
            // as absent.
            json.put(PACKAGE, m_package_name);
            // itemId prefers the RCS PDU id: with mRcsPduId 57 and database id 12 the key holds
            // 57, while with mRcsPduId 0 it holds 12.
            if(mRcsPduId > 0) {
                json.put(ITEM_DB_ID, mRcsPduId);
            } else {
                json.put(ITEM_DB_ID, m_item_db_id);
            }
            json.put(DATE_TIME, m_date_time);
            json.put(CONTACT_NAME, m_contact_name);
            json.put(MAIN_TEXT, m_main_text);
            json.put(TEXT_MESSAGE, m_text_message);
            json.put(ATTACHED_NUM, m_attached_num);
            json.put(DDM_TYPE, m_ddm_type);
            json.put(DDM_STATUS, m_ddm_status);
            json.put(RETRIEVING_NOTI, m_retrieving_noti);
            json.put(PROTOCOL, m_protocol);
            json.put(SERVICE_CATEGORY, m_service_category);
            json.put(EXPIRES, m_expires);
            json.put(CALLBACK_NUMBER, m_callback_number);
            json.put(FOLDER_TYPE, m_folder_type);
            json.put(READ, m_read);
            json.put(MMSTYPE, mMmsType);
            json.put(TRANSACTION_ID, mTransactionId);
            // message_id is written whenever the value is non-null, so an empty string is still
            // sent. The following optional keys use TextUtils.isEmpty, which skips both null and
            // empty values.
            if(mMessageId != null) {
                json.put(MESSAGEID, mMessageId);
            }
            if (!TextUtils.isEmpty(mContentLocation)) {
                json.put(CONTENT_LOCATION, mContentLocation);
            }
            if (!TextUtils.isEmpty(mImdnId)) {
                json.put(IMDN_MESSAGE_ID, mImdnId);
            }
            // With IMSI sending off, simImsi is still written as an empty string, so the receiver
            // can rely on simImsi being present whenever simId is.
            if (SAAccessoryConfig.isMultiSimDevice() && isSupportMultiSimVersion) {
                json.put(SIM_ID, m_sim_id);
                if (SAAccessoryConfig.getEnableSendImsiInfo()) {
                    json.put(SIM_IMSI, m_sim_imsi);
                } else {
                    json.put(SIM_IMSI, "");
                }
            }
            json.put(THREAD_ID, m_threadId);
            json.put(THREAD_MUTE, mThreadMute);
            json.put(DISPLAY_NOTISTATUS, m_dnStatus);
            json.put(IS_GROUP_CHAT, m_isGroupChat);
            // sessionId goes out only for group chats; for any other thread the key is omitted
            // even if a session id was passed to the constructor.
            if (m_isGroupChat) {
                json.put(KEY_SESSION_ID, mSessionId);
            }
            json.put(STICKER, m_stickerId);
            json.put(GROUP_ID, mGroupId);
            json.put(HIDDEN, mHidden);
            if (!TextUtils.isEmpty(mCorrelationTag)) {
                json.put(CORRELATION_TAG, mCorrelationTag);
            }
            if (!TextUtils.isEmpty(mObjectId)) {
                json.put(OBJECT_ID, mObjectId);
            }
            json.put("action",getAction());
            // Slides are always written, as an empty array when there are none, whereas the RCS
            // file array appears only after setRcsFileList has supplied a non-null list.
            JSONArray slideListAry = new JSONArray();
            for (SlideList iter: mSlideList)
            {
                slideListAry.put(iter.toJSON());
            }
            json.put(SLIDE_LIST, slideListAry);
            if (mRcsFileList != null) {
                JSONArray rcsFileListAry = new JSONArray();
                for (RcsFileList iter : mRcsFileList) {
                    rcsFileListAry.put(iter.toJSON());
                }
                json.put(RCS_FILE_LIST, rcsFileListAry);
            }
            // Phone numbers and attachments are always written as arrays, empty when their lists
            // are empty, and the order of each list is kept.
            JSONArray numberListAry = new JSONArray();
            for (PhoneNumberList temp : m_numberlist)
            {
                numberListAry.put(temp.toJSON());
            }
            json.put(NUMBER_LIST, numberListAry);

            JSONArray attachListAry = new JSONArray();
            for (AttachmentList temp : m_attachmentList)
            {
                attachListAry.put(temp.toJSON());
            }
            json.put(ATTACHMENT_LIST, attachListAry);
            json.put(CONTENT_TYPE,contentType);
            return json;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            // Ids, timestamps, counts, flags, hidden, mute, display status and group id are
            // mandatory and throw JSONException when absent, while text fields default to empty
            // strings. Thread id, session, sticker, slides, MMS and RCS fields are not read here,
            // so they keep their defaults.
            boolean isSupportMultiSimVersion = SASapNotificationCheckManager.getInstance().isSupport(
                    "Messaging/ProtocolVer", 2);
            JSONObject json = new JSONObject(jsonString);

            m_package_name = json.optString(PACKAGE, "");
            m_item_db_id = json.getLong(ITEM_DB_ID);
            m_date_time = json.getLong(DATE_TIME);
            m_contact_name = json.optString(CONTACT_NAME, "");
            m_main_text = json.optString(MAIN_TEXT, "");
            m_text_message = json.optString(TEXT_MESSAGE, "");
            m_attached_num = json.getInt(ATTACHED_NUM);
            m_ddm_type = json.getInt(DDM_TYPE);
            m_ddm_status = json.getInt(DDM_STATUS);
            m_retrieving_noti = json.getBoolean(RETRIEVING_NOTI);
            m_protocol = json.getInt(PROTOCOL);
            m_service_category = json.getInt(SERVICE_CATEGORY);
            m_expires = json.getLong(EXPIRES);
            m_callback_number = json.optString(CALLBACK_NUMBER, "");
            m_folder_type = json.getInt(FOLDER_TYPE);
            m_read = json.getBoolean(READ);
            mHidden = json.getBoolean(HIDDEN);
            mThreadMute = json.getBoolean(THREAD_MUTE);
            m_dnStatus = json.getInt(DISPLAY_NOTISTATUS);
            mGroupId = json.getLong(GROUP_ID);
            // Under the same multi-SIM and protocol checks as toJSON, simId becomes mandatory and
            // simImsi optional, with a default of an empty string.
            if (SAAccessoryConfig.isMultiSimDevice() && isSupportMultiSimVersion) {
                m_sim_id = json.getInt(SIM_ID);
                m_sim_imsi = json.optString(SIM_IMSI, "");
            }
            // These four keys are optional on the wire, matching toJSON, which omits them when
            // empty, so a missing key leaves the field null.
            if (json.has(CONTENT_LOCATION)) {
                mContentLocation = json.getString(CONTENT_LOCATION);
            }
            if (json.has(IMDN_MESSAGE_ID)) {
                mImdnId = json.getString(IMDN_MESSAGE_ID);
            }
            if (json.has(CORRELATION_TAG)) {
                mCorrelationTag = json.getString(CORRELATION_TAG);
            }
            if (json.has(OBJECT_ID)) {
                mObjectId = json.getString(OBJECT_ID);
            }
            json.put("action",getAction());
            // The number and attachment lists are rebuilt from scratch, with each element reparsed
            // through its own fromJSON; both arrays are required.
            JSONArray numberListAry = json.getJSONArray(NUMBER_LIST);
            m_numberlist = new ArrayList<PhoneNumberList>();
            int phoneCnt = numberListAry.length();
            for(int i = 0; i < phoneCnt; i++)
            {
                JSONObject temp = numberListAry.getJSONObject(i);
                PhoneNumberList numberList = new PhoneNumberList();
                numberList.fromJSON(temp.toString());
                m_numberlist.add(numberList);
            }

            JSONArray attachListAry = json.getJSONArray(ATTACHMENT_LIST);
            m_attachmentList = new ArrayList<AttachmentList>();
            int attachCnt = attachListAry.length();
            for(int i = 0; i < attachCnt; i++)
            {
                JSONObject temp = attachListAry.getJSONObject(i);
                AttachmentList attachItem = new AttachmentList();
                attachItem.fromJSON(temp.toString());
                m_attachmentList.add(attachItem);
            }
        }

        /**
         * Returns 0 instead of null when no id was set, e.g. on a no-arg instance before fromJSON.
         * It returns the database id, not the RCS PDU id that toJSON may send as itemId.
         */
        public Long getItem_DB_ID()
        {
            if (null != m_item_db_id)
            {
                return m_item_db_id;
            }
            return 0L;
        }

        public String getPackage()
        {
            return m_package_name;
        }

        public String getImdnMessageId() {
            return mImdnId;
        }
    }

    /**
     * One attachment file: its name, source path, a copy path derived under the SAProviders
     * FileTransfer directory, its slide index and its content type.
     */
    public static final class AttachmentList implements SAModel
    {
        private final static String NAME = "name";
        private final static String PATH = "filePath";
        private final static String COPY_PATH = "copiedPath";
        private final static String SLIDEINDEX = "slideIndex";
        private final static String CONTENT_TYPE = "contenttype";

        private String mFileName;
        private String mFilePath;
        private String mCopiedPath;
        /**
         * Package-private, so other classes in this package can read the slide index directly.
         */
        int mSlideIndex;
        protected String mContentType;

        public AttachmentList()
        {
            super();
        }

        /**
         * Derives mCopiedPath from baseFilePath. With base /base, name a.jpg and item id -1 it is
         * /base/SAProviders/FileTransfer/a.jpg. With item id 42 it becomes
         * /base/SAProviders/FileTransfer/TYPE/42/a.jpg, where TYPE is
         * SAEventType.NAME[msgItemMsgType].
         */
        public AttachmentList(String fname, String fpath, int sIndex, String contentType, long msgItemId, int msgItemMsgType, String baseFilePath)
        {
            super();
            String BasecopyPath = baseFilePath + "/SAProviders";
            mFileName = fname;
            mFilePath = fpath;
            mCopiedPath = BasecopyPath + File.separatorChar + "FileTransfer" + File.separatorChar + mFileName;
            if (msgItemId != -1) {
               // msgItemMsgType indexes SAEventType.NAME directly, so it must be within that
               // array's bounds, or ArrayIndexOutOfBoundsException is thrown.
               mCopiedPath = BasecopyPath + File.separatorChar + "FileTransfer" + File.separatorChar + SAEventType.NAME[msgItemMsgType] + File.separatorChar + msgItemId + File.separatorChar + mFileName;
            }
            mSlideIndex = sIndex;
            mContentType = contentType;
            // The full copy path, which contains the file name, is logged only on engineering
            // builds.
            if (SAAccessoryConfig.isEngBuild()) {
                Log.d(TAG, "copiedPath = " + mCopiedPath);
            }
        }

        @Override
        public String getAction()
        {
            return "notification_attach_info";
        }

        /**
         * Reads back only name, path and slide index, and slideIndex is required. The copy path
         * and content type are not restored, so they stay null on a no-arg instance.
         */
        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            mFileName = json.optString(NAME, "");
            mFilePath = json.optString(PATH, "");
            mSlideIndex = json.getInt(SLIDEINDEX);
        }

        /**
         * Names and paths reach the log only on engineering builds; other builds log just the
         * slide index and content type.
         */
        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            Log.d(TAG, "ACTION : " + getAction());
            if (SAAccessoryConfig.isEngBuild()) {
                Log.d(TAG,"NAME = " + mFileName + " PATH = " + mFilePath + " COPY_PATH = " + mCopiedPath + " SLIDEINDEX = "+ mSlideIndex + " CONTENT_TYPE = " + mContentType);
            } else {
                Log.d(TAG,"SLIDEINDEX = "+ mSlideIndex + " CONTENT_TYPE = " + mContentType);
            }
            json.put(NAME, mFileName);
            json.put(PATH, mFilePath);
            json.put(COPY_PATH, mCopiedPath);
            json.put(SLIDEINDEX,mSlideIndex);
            json.put(CONTENT_TYPE,mContentType);
            return json;
        }
    }

    /**
     * Pairs a phone number with a type string, used as an element inside alert items and group
     * chat recipient lists.
     */
    public static final class PhoneNumberList implements SAModel
    {
        private final static String NUMBER = "number";
        private final static String TYPE = "type";
        String m_number;
        String m_type;

        public PhoneNumberList()
        {
            super();
        }

        /**
         * Only the length is logged, 0 for null, never the digits; a null number is later left out
         * of toJSON because org.json's put removes null values.
         */
        public PhoneNumberList(String number,String type )
        {
            // number may be null
            Log.d(TAG, "number size = " + (number == null ? "0" : number.length()));
            m_number = number;
            m_type   = type;
        }

        @Override
        public String getAction()
        {
            return "PhoneNumberList";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            // Missing keys become empty strings, so after parsing getMsgNumber returns an empty
            // string rather than null.
            m_number = json.optString(NUMBER, "");
            m_type   = json.optString(TYPE, "");
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(NUMBER, m_number);
            json.put(TYPE, m_type);
            json.put("action",getAction());
            return json;
        }

        public String getMsgNumber()
        {
            return m_number;
        }
    }

    /**
     * A single notification type. getAction returns null and toJSON writes no action key, because
     * it is serialized only as an element of CurrentNotiList's array.
     */
    public static final class NotiList implements SAModel
    {
        private final static String TYPE = "type";
        String m_type;

        public NotiList(String type)
        {
            super();
            m_type = type;
        }

        @Override
        public String getAction()
        {
            return null;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            m_type = json.optString(TYPE, "");
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(TYPE, m_type);
            return json;
        }
    }

    /**
     * Wraps a list of NotiList entries and writes them under notiList with this class's action.
     * The list is kept by reference and must be non-null when toJSON runs.
     */
    public static final class CurrentNotiList implements SAModel
    {
        private final static String NOTI_LIST = "notiList";
        private final static String NOTI_TYPE = "type";
        private List<NotiList> m_notiList;

        public CurrentNotiList(List<NotiList> notiList)
        {
            super();
            m_notiList = notiList;
        }

        @Override
        public String getAction()
        {
            return "CurrentNotiList";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            json.put("action",getAction());
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            JSONArray notiAry = new JSONArray();
            for(NotiList notiList : m_notiList)
            {
                notiAry.put(notiList.toJSON());
            }
            json.put(NOTI_LIST, notiAry);

            json.put("action",getAction());

            return json;
        }
    }

    /**
     * Names an application and the database ids of its checked notifications; it is nested under
     * param inside NotificationCheckedMessage.
     */
    public static final class NotificationCheckedParam implements SAModel
    {
        private final static String PACKAGE = "application";
        private final static String ITEM_ID = "itemId";

        private String m_package_name;
        private long[] m_item_db_id;

        public NotificationCheckedParam()
        {
            super();
        }

        public NotificationCheckedParam(String Pkg, long[] Id)
        {
            super();

            m_package_name = Pkg;
            m_item_db_id = Id;
        }

        @Override
        public String getAction()
        {
            return "NotificationCheckedParam";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            m_package_name = json.optString(PACKAGE, "");
            // The itemId array is expected to be present. Each element is cast to Integer and
            // widened into the long array, e.g. [5, 9] becomes {5, 9}.
            JSONArray itemIdAry = json.optJSONArray(ITEM_ID);
            int itemIdCnt = itemIdAry.length();

            m_item_db_id = new long[itemIdCnt];

            for(int i = 0; i < itemIdCnt; i++)
            {
                int id = (Integer)itemIdAry.get(i);
                m_item_db_id[i] = id;
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(PACKAGE, m_package_name);
            JSONArray itemIdAry = new JSONArray();
            // Ids are written as JSON longs in array order. The array is used as passed to the
            // constructor, so it must be non-null.
            for(long id : m_item_db_id)
            {
                itemIdAry.put(id);
            }
            json.put(ITEM_ID, itemIdAry);
            json.put("action",getAction());

            return json;
        }

    }

    /**
     * Read-state notice with the fixed msgId noti-checked-ind that wraps a
     * NotificationCheckedParam together with the acquainted flag and a sync reason.
     */
    public static final class NotificationCheckedMessage implements SAModel
    {
        private final static String MSG_PARAM = "param";
        private final static String ACQUAINTED = "acquainted";
        private final static String SYNC_REASON = "sync_reason";

        String mMsgId;
        NotificationCheckedParam mMsgCheckParam;
        private final static String SEND_ID = "sendId";
        private Boolean mAcquainted;
        private Integer mSyncReason;
        private long mSendId;

        public NotificationCheckedMessage(NotificationCheckedParam param, boolean acquainted
                                        , int sync_reason)
        {
            super();

            mMsgId = "noti-checked-ind";
            mMsgCheckParam = param;
            mAcquainted = acquainted;
            mSyncReason = sync_reason;
            // sendId is stamped only when read/delete acknowledgement is supported. Otherwise it
            // stays 0 and toJSON leaves the key out, so both checks must see the same flag value.
            if (SAAccessoryConfig.getSupportReadDeleteACK()) {
                mSendId = System.nanoTime();
            }
        }

        @Override
        public String getAction()
        {
            return "NotificationCheckedMessage";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            mMsgId = json.optString(MSG_ID, "");
            mAcquainted = json.getBoolean(ACQUAINTED);
            mSyncReason = json.getInt(SYNC_REASON);
            // The param object is parsed by a fresh NotificationCheckedParam and is expected to be
            // present. sendId is read only when present, so input from senders without ACK support
            // still parses.
            JSONObject tempJson = json.optJSONObject(MSG_PARAM);
            mMsgCheckParam = new NotificationCheckedParam();
            mMsgCheckParam.fromJSON(tempJson.toString());
            if (json.has(SEND_ID)) {
                mSendId = json.getLong(SEND_ID);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(MSG_PARAM, mMsgCheckParam.toJSON());
            json.put(ACQUAINTED, mAcquainted);
            json.put(SYNC_REASON, mSyncReason);
            if (SAAccessoryConfig.getSupportReadDeleteACK()) {
                json.put(SEND_ID, mSendId);
            }
            json.put("action",getAction());

            return json;
        }

        public long getSendId()
        {
            return mSendId;
        }
    }

    /**
     * Snapshot of one slide copied from SAEvent.SlideDeatils at construction. toJSON writes its
     * slide number, layout, text, type, file and audio names, size and data without any gating.
     */
    public static final class SlideList implements SAModel
    {
        private final static String NAME = "name";
        private final static String AUDIO_NAME = "audio_name";
        private final static String DATA = "data";
        private final static String TYPE = "type";
        private final static String SIZE = "size";
        private final static String LAYOUT = "layout";
        private final static String TEXT = "text";
        private final static String SLIDE_NUM = "slide_number";
        private String mName;
        private String mAudioName;
        private String mDataString;
        private String mType;
        private int mDataSize;
        private int mLayoutType;
        private String mText;
        private int mSlideNumber;

        public SlideList(SAEvent.SlideDeatils rcsSlideItem)
        {
            mName = rcsSlideItem.getFileName();
            mAudioName = rcsSlideItem.getAudioName();
            mType = rcsSlideItem.getType();
            mDataString = rcsSlideItem.getData();
            mDataSize = rcsSlideItem.getDataSize();
            mLayoutType = rcsSlideItem.getLayoutType();
            mText = rcsSlideItem.getText();
            mSlideNumber = rcsSlideItem.getSlideNumber();
        }

        @Override
        public String getAction()
        {
            return "slide_details";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(SLIDE_NUM, mSlideNumber);
            json.put(LAYOUT, mLayoutType);
            json.put(TEXT, mText);
            json.put(TYPE, mType);
            json.put(NAME, mName);
            json.put(AUDIO_NAME, mAudioName);
            json.put(SIZE, mDataSize);
            json.put(DATA, mDataString);
            return json;
        }
    }


    /**
     * Reply to a group-chat recipients request: fromJSON takes the thread id from the request, the
     * caller sets numbers and availability, and toJSON sends them back under the action
     * ResponseGroupChatRecipients.
     */
    public static final class SyncGroupChatInfo implements SAModel
    {
        private final static String THREAD_ID = "threadId";
        private final static String NUMBER_LIST = "phoneNumber";
        private final static String RECIPIENT_COUNT = "count";
        private final static String CHAT_AVAILABLE = "chatAvailable";

        long mThreadId = -1;
        private List<PhoneNumberList> mNumberList;
        boolean mChatAvailable = false;
        public SyncGroupChatInfo()
        {
        }

        @Override
        public String getAction()
        {
            return "ResponseGroupChatRecipients";
        }

        /**
         * Only threadId is taken from the request, and it is mandatory; numbers and availability
         * must be supplied through the setters.
         */
        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            mThreadId = json.getLong(THREAD_ID);
        }

        /**
         * One of the setNumberList overloads must run before this, because mNumberList starts null
         * and is iterated here; the no-arg overload supplies an empty list.
         */
        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put("action", getAction());
            json.put(THREAD_ID,mThreadId);
            JSONArray numList = new JSONArray();
            for(int i=0;i<mNumberList.size(); i++) {
                PhoneNumberList phoneNumberList = mNumberList.get(i);
                numList.put(phoneNumberList.toJSON());
            }
            json.put(NUMBER_LIST, numList);
            json.put(RECIPIENT_COUNT, mNumberList.size());
            // An empty recipient list forces chatAvailable to false whatever the flag, e.g. zero
            // numbers with mChatAvailable true still sends false. count always equals the array's
            // length.
            if(mNumberList.size() == 0) {
                json.put(CHAT_AVAILABLE, false);
            } else {
                json.put(CHAT_AVAILABLE, mChatAvailable);
            }
            return json;
        }

        public long getThreadId()
        {
            return mThreadId;
        }

        public void setThreadId(long threadid)
        {
            mThreadId = threadid;
        }

        public void setNumberList()
        {
            mNumberList = new ArrayList<>();
        }

        public void setNumberList(List<PhoneNumberList> numberList)
        {
            mNumberList = numberList;
        }

        public void setChatAvailable(boolean chatAvailable)
        {
            mChatAvailable = chatAvailable;
        }

    }

    /**
     * Carries the int ids of alerts to stop. toJSON widens each id to long before writing, and
     * fromJSON reads each element back as an Integer.
     */
    public static final class StopCmasAlertInd implements SAModel
    {
        private final static String ITEM_ID = "itemId";

        private int[] mItemIds;

        public StopCmasAlertInd(int[] itemIds)
        {
            mItemIds = itemIds;
        }

        @Override
        public String getAction()
        {
            return "StopCmasAlertInd";
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            JSONArray itemIdAry = new JSONArray();

            for(int id : mItemIds)
            {
                itemIdAry.put((long)id);
            }
            json.put(ITEM_ID, itemIdAry);
            json.put("action", getAction());

            return json;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);

            JSONArray itemIdAry = json.optJSONArray(ITEM_ID);
            mItemIds = new int[itemIdAry.length()];

            for(int i = 0, itemCnt = itemIdAry.length(); i < itemCnt; i++)
            {
                mItemIds[i] = (Integer) itemIdAry.get(i);
            }
        }
    }

    /**
     * Has no explicit constructor, so values arrive only through fromJSON: the package name, the
     * item ids, and an optional notification id that stays 0 when absent.
     */
    public static final class NotificationUpdateParam implements SAModel
    {
        private final static String PACKAGE = "application";
        private final static String ITEM_ID = "itemId";
        private final static String NOTIFICATION_ID = "notificationId";

        private String m_package_name;
        private long[] m_item_db_id;
        private int m_notification_id;

        @Override
        public String getAction()
        {
            return "NotificationUpdateParam";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            m_package_name = json.optString(PACKAGE, "");
            JSONArray itemIdAry = json.optJSONArray(ITEM_ID);
            m_item_db_id = new long[itemIdAry.length()];

            for(int i = 0, cnt = itemIdAry.length(); i < cnt; i++)
            {
                // Each element is read as Integer and widened to long, e.g. [7] gives {7}; the
                // itemId array is expected to be present.
                m_item_db_id[i] = (Integer)itemIdAry.get(i);
            }

            if(json.has(NOTIFICATION_ID))
            {
                m_notification_id = json.getInt(NOTIFICATION_ID);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();

            json.put(PACKAGE, m_package_name);
            JSONArray jsonAry = new JSONArray();
            for(long id : m_item_db_id)
            {
                jsonAry.put(id);
            }
            json.put(ITEM_ID, jsonAry);
            // notificationId is always written, as 0 when the parsed input had no such key.
            json.put(NOTIFICATION_ID, m_notification_id);
            json.put("action", getAction());

            return json;
        }

        public String getPkgName()
        {
            return m_package_name;
        }

        public long[] getItemID()
        {
            return m_item_db_id;
        }
    }
    /**
     * Envelope holding a msgId and a NotificationUpdateParam under param; all of its data comes
     * from fromJSON.
     */
    public static final class NotificationUpdateMessage implements SAModel
    {
        private final static String MSG_PARAM = "param";

        String m_msgId;
        NotificationUpdateParam m_msgCheckParam;

        @Override
        public String getAction()
        {
            return "NotificationUpdateMessage";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            m_msgId = json.optString(MSG_ID, "");

            JSONObject tempJson = json.optJSONObject(MSG_PARAM);
            m_msgCheckParam = new NotificationUpdateParam();
            m_msgCheckParam.fromJSON(tempJson.toString());
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, m_msgId);
            json.put(MSG_PARAM, m_msgCheckParam.toJSON());
            json.put("action", getAction());

            return json;
        }

        /**
         * Returned as Object, so callers cast it to NotificationUpdateParam to reach getPkgName
         * and getItemID.
         */
        public Object getMsgNotiUpdateParam()
        {
            return m_msgCheckParam;
        }

    }
    /**
     * Same fields and parsing as NotificationUpdateParam, but toJSON writes no action key, because
     * it appears only as an element of the updatedList array.
     */
    public static final class NotificationUpdatedList implements SAModel
    {
        private final static String PACKAGE = "application";
        private final static String ITEM_ID = "itemId";
        private final static String NOTIFICATION_ID = "notificationId";

        private String m_package_name;
        private long[] m_item_db_id;
        private int m_notification_id;

        @Override
        public String getAction()
        {
            return "NotificationUpdatedList";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            m_package_name = json.optString(PACKAGE, "");
            JSONArray itemIdAry = json.optJSONArray(ITEM_ID);
            m_item_db_id = new long[itemIdAry.length()];

            for(int i = 0, cnt = itemIdAry.length(); i < cnt; i++)
            {
                m_item_db_id[i] = (Integer)itemIdAry.get(i);
            }

            if(json.has(NOTIFICATION_ID))
            {
                m_notification_id = json.getInt(NOTIFICATION_ID);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();

            json.put(PACKAGE, m_package_name);
            JSONArray jsonAry = new JSONArray();
            for(long id : m_item_db_id)
            {
                jsonAry.put(id);
            }
            json.put(ITEM_ID, jsonAry);
            json.put(NOTIFICATION_ID, m_notification_id);

            return json;
        }

        public String getPkgName()
        {
            return m_package_name;
        }

        public long[] getItemID()
        {
            return m_item_db_id;
        }
    }

    /**
     * Batch of NotificationUpdatedList entries with a count and an optional sendId, parsed from an
     * incoming string.
     */
    public static final class NotificationUpdatedListMessageRequest implements SAModel
    {
        private final static String MSG_COUNT = "count";
        private final static String MSG_UPDATEDLIST = "updatedList";
        private final static String SEND_ID = "sendId";

        String m_msgId;
        int m_msgCount;
        long m_sendId;
        private List<NotificationUpdatedList> m_msgUpdatedgList;

        @Override
        public String getAction()
        {
            return "NotificationUpdatedListMessageRequest";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            // updatedList and count are required. The count is stored as sent and never checked
            // against the array length, so getMsgCount and getMsgUpdatedList().size() can differ.
            JSONArray listAry = json.getJSONArray(MSG_UPDATEDLIST);
            int arySize = listAry.length();
            m_msgId = json.optString(MSG_ID, "");
            m_msgCount = json.getInt(MSG_COUNT);
            m_msgUpdatedgList = new ArrayList<NotificationUpdatedList>();
            for(int i = 0; i < arySize; i++)
            {
                JSONObject tempJSON = listAry.getJSONObject(i);
                NotificationUpdatedList updateList = new NotificationUpdatedList();
                updateList.fromJSON(tempJSON.toString());
                m_msgUpdatedgList.add(updateList);
            }

            // sendId stays 0 when the sender omitted it.
            if (json.has(SEND_ID)) {
                m_sendId = json.getLong(SEND_ID);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, m_msgId);
            json.put(MSG_COUNT, m_msgCount);
            JSONArray listAry = new JSONArray();
            for(NotificationUpdatedList updateList : m_msgUpdatedgList)
            {
                listAry.put(updateList.toJSON());
            }
            json.put(MSG_UPDATEDLIST, listAry);
            json.put("action", getAction());

            return json;
        }
        public int getMsgCount()
        {
            return m_msgCount;
        }

        public List<NotificationUpdatedList> getMsgUpdatedList()
        {
            return m_msgUpdatedgList;
        }

        public long getSendId()
        {
            return m_sendId;
        }
    }

    /**
     * Reports the device's SIM slots. The slot count and inserted-SIM count are captured at
     * construction, while the per-slot IMSI and inserted flags are read from SAAccessoryConfig
     * each time toJSON runs.
     */
    public static final class SendMultiSimInfo implements SAModel {
        private final static String SIMSLOT_COUNT = "simSlotCount";
        private final static String INSERTED_SIMNUM = "insertedSimNum";
        private final static String MULTISIM_INFO_LIST = "multisimInfoList";
        private final static String SEND_ID = "sendId";

        MultiSimInfoList mMultiSimInfo;
        int mSimSlotCount;
        int mInsertedSimNum;
        private long mSendId;

        public SendMultiSimInfo() {
            mSimSlotCount = SAAccessoryConfig.getSimSlotCount();
            mInsertedSimNum = SAAccessoryConfig.getInsertedSimNum();
            mSendId = System.nanoTime();
        }

        @Override
        public String getAction() {
            return "send_multisim_info";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SEND_ID, mSendId);
            json.put("action", getAction());
            json.put(SIMSLOT_COUNT, mSimSlotCount);
            json.put(INSERTED_SIMNUM, mInsertedSimNum);

            JSONArray jsonArray = new JSONArray();

            // Both per-slot lists must be non-null and are indexed from 0 to mSimSlotCount - 1, so
            // each needs at least that many entries. Only slots flagged as inserted are added,
            // e.g. slot count 2 with flags [true, false] yields one entry, for simId 0.
            if (SAAccessoryConfig.getSimSlotInserted() != null &&
                    SAAccessoryConfig.getSimSlotImsi() != null) {
                for (int i = 0; i < mSimSlotCount; i++) {
                    // mMultiSimInfo is reassigned on every pass, so afterwards it holds the last
                    // slot examined, whether or not that slot was inserted.
                    mMultiSimInfo = new MultiSimInfoList((String) SAAccessoryConfig.getSimSlotImsi().get(i), i);
                    if ((Boolean) SAAccessoryConfig.getSimSlotInserted().get(i)) {
                        jsonArray.put(mMultiSimInfo.toJSON());
                    }
                }
                // The list key is left out when the inserted count is 0, even though an array was
                // built; the decision uses the captured count, not the number of entries added.
                if (mInsertedSimNum > 0) {
                    json.put(MULTISIM_INFO_LIST, jsonArray);
                }
            }
            Log.d(TAG, "SendMultiSimInfo json.toString() = " + json.toString());
            return json;

        }

        public long getSendId() {
            return mSendId;
        }
    }

    /**
     * One SIM slot entry: its slot index, and its IMSI, which toJSON replaces with an empty string
     * unless IMSI sending is enabled.
     */
    public static final class MultiSimInfoList implements SAModel {

        private final static String SIM_ID = "simId";
        private final static String SIM_IMSI = "simImsi";

        private int mSimId;
        private String mSimImsi;

        public MultiSimInfoList(String imsi, int simId) {
            mSimId = simId;
            mSimImsi = imsi;
        }

        @Override
        public String getAction() {
            return "MultiSimInfoList";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SIM_ID, mSimId);
            // simImsi is always present, as either the real value or an empty string, so the
            // receiver can read it unconditionally.
            if (SAAccessoryConfig.getEnableSendImsiInfo()) {
                json.put(SIM_IMSI, mSimImsi);
            } else {
                json.put(SIM_IMSI, "");
            }
            return json;
        }
    }

    /**
     * Snapshot of one RCS file copied from SAEvent.RcsFileDetails; toJSON writes its content type,
     * name, data type, size and data.
     */
    public static final class RcsFileList implements SAModel {

        private final static String DATA = "data";
        private final static String CONTENT_TYPE = "contentType";
        private final static String NAME = "name";
        private final static String DATA_TYPE = "dataType";
        private final static String SIZE = "size";

        private String mContentType;
        private String mName;
        private String mDataString;
        private String mDataType;
        private int mDataSize;

        public RcsFileList(SAEvent.RcsFileDetails rcsFileItem) {
            mContentType = rcsFileItem.getContentType();
            mName = rcsFileItem.getFileName();
            mDataType = rcsFileItem.getDataType();
            mDataSize = rcsFileItem.getDataSize();
            mDataString = rcsFileItem.getData();
        }

        @Override
        public String getAction() {
            return "rcs_file_list";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(CONTENT_TYPE, mContentType);
            json.put(NAME, mName);
            json.put(DATA_TYPE, mDataType);
            json.put(SIZE, mDataSize);
            json.put(DATA, mDataString);
            return json;
        }
    }

    /**
     * Request carrying a message id, a message type and a number under the action
     * show_on_device_request; it uses the lowercase key msgid through its own MSG_ID constant.
     */
    public static final class ShowOnDeviceRequest implements SAModel {
        private final static String MSG_TYPE = "msgtype";
        private final static String MSG_ID = "msgid";
        private final static String NUMBER = "number";

        String msgType;
        long messageId;
        String number;

        public ShowOnDeviceRequest(){
            super();
        }

        @Override
        public String getAction() {
            return "show_on_device_request";
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("action", getAction());
            json.put(MSG_ID, messageId);
            json.put(MSG_TYPE, msgType);
            json.put(NUMBER,number);
            return json;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            messageId = json.getLong(MSG_ID);
            msgType = json.getString(MSG_TYPE);
            // msgid and msgtype are required, but a missing or unreadable number is caught and
            // stored as an empty string, so getShowOnDeviceNumber does not return null after
            // fromJSON succeeds.
            try {
                number = json.getString(NUMBER);
            } catch (Exception e) {
                number = "";
            }
        }

        public long getShowOnDeviceMessgeId() {
            return messageId;
        }

        public String getShowOnDeviceMessageType() {
             return msgType;
        }

        public String getShowOnDeviceNumber() {
            return number;
        }
    }

    /**
     * Clear flag plus an optional clear type. fromJSON overwrites each field only when its key is
     * present, and toJSON drops type when it is null, e.g. NotiClearUpdate(true) serializes as
     * action and status only.
     */
    public static final class NotiClearUpdate implements SAModel
    {
        private final static String STATUS = "status";
        private final static String TYPE = "type";

        boolean mIsClear;
        String mClearType;

        public NotiClearUpdate()
        {
            super();
        }

        public NotiClearUpdate(boolean isClear)
        {
            super();
            mIsClear = isClear;
        }

        public NotiClearUpdate(boolean isClear, String type)
        {
            super();
            mIsClear = isClear;
            mClearType = type;
        }

        @Override
        public String getAction()
        {
            return "noti_clear_update";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            if(json.has(STATUS))
            {
                mIsClear = json.getBoolean(STATUS);
            }
            if(json.has(TYPE))
            {
                mClearType = json.getString(TYPE);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put("action",getAction());
            json.put(STATUS, mIsClear);
            json.put(TYPE, mClearType);
            return json;
        }

        public String getNotiClearType()
        {
            return mClearType;
        }
    }

    /**
     * Acknowledgement echoing a sendId and the type being acknowledged; it shares the action
     * notification_ack_status with SmsSendAck.
     */
    public static final class NotiReceiveAck implements SAModel
    {
        private final static String SEND_ID = "sendId";
        private final static String TYPE = "type";
        private final static String ACTION = "action";

        long mSendId;
        String mType;
        String mAction;

        public NotiReceiveAck()
        {
            super();
        }

        public NotiReceiveAck(long sendId, String type)
        {
            mSendId = sendId;
            mType = type;
        }

        @Override
        public String getAction()
        {
            return "notification_ack_status";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            mSendId = json.getLong(SEND_ID);
            if(json.has(TYPE))
            {
                mType = json.getString(TYPE);
            }
            // The incoming action value goes into mAction, but toJSON ignores mAction and always
            // writes this class's own action.
            if(json.has(ACTION))
            {
                mAction = json.getString(ACTION);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(ACTION,getAction());
            json.put(SEND_ID, mSendId);
            json.put(TYPE, mType);

            return json;
        }

        public long getNotiAckSendId()
        {
            return mSendId;
        }
        /**
         * Returns mType, the type read from the type key, not the action held in mAction.
         */
        public String getModelAction()
        {
            return mType;
        }
    }
    /**
     * A single done flag under status; fromJSON requires the key and throws JSONException without
     * it.
     */
    public static final class NotifyReSyncDone implements SAModel
    {
        private final static String STATUS = "status";

        boolean mIsDone;

        public NotifyReSyncDone(boolean isDone)
        {
            super();
            mIsDone = isDone;
        }

        @Override
        public String getAction()
        {
            return "notify_db_sync_done";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            mIsDone = json.getBoolean(STATUS);
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put("action",getAction());
            json.put(STATUS, mIsDone);
            return json;
        }
    }

    /**
     * Deletion notice for an application's item ids, with the acquainted flag and a sync reason;
     * the constructor keeps the id array by reference.
     */
    public static final class NotiDeleteUpdate implements SAModel
    {
        private final static String PACKAGE = "application";
        private final static String ITEM_ID = "itemId";
        private final static String ACQUAINTED = "acquainted";
        private final static String SYNC_REASON = "sync_reason";

        private String m_package_name;
        private long[] m_item_db_id;
        private Boolean m_acquainted;
        private Integer m_sync_reason;

        public NotiDeleteUpdate(String pn, long[] msgId, boolean acquainted, int sync_reason)
        {
            super();

            m_package_name = pn;
            m_item_db_id = msgId;
            m_acquainted = acquainted;
            m_sync_reason = sync_reason;
        }

        @Override
        public String getAction()
        {
            return "noti_delete_update";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            // Restores the ids, acquainted flag and sync reason but not the package, which keeps
            // its previous value. Each id is read as Integer and widened to long, and the itemId
            // array is expected to be present.
            JSONArray idAry = json.optJSONArray(ITEM_ID);
            int cnt = idAry.length();
            m_item_db_id = new long[cnt];
            for(int i = 0; i < cnt; i++)
            {
                m_item_db_id[i] = (Integer)idAry.get(i);
            }
            m_acquainted = json.getBoolean(ACQUAINTED);
            m_sync_reason = json.getInt(SYNC_REASON);
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put("action",getAction());
            json.put(PACKAGE, m_package_name);
            json.put(ACQUAINTED, m_acquainted);
            json.put(SYNC_REASON, m_sync_reason);

            JSONArray idList = new JSONArray();
            // With a null id array the message goes out without itemId, e.g. NotiDeleteUpdate(pkg,
            // null, true, 1) carries only action, application, acquainted and sync_reason.
            if(m_item_db_id == null)
            {
                return json;
            }
            for(long id : m_item_db_id)
            {
                idList.put(id);
            }
            json.put(ITEM_ID, idList);

            return json;
        }
    }

    /**
     * Reset request stamped with a nanoTime sendId. fromJSON replaces that id with the received
     * one but never reads status, which keeps its constructed value, false for the no-arg form.
     */
    public static final class ResetMsgReq implements SAModel
    {
        private final static String STATUS = "status";
        private final static String SEND_ID = "sendId";

        private boolean m_status;
        private long m_sendId;

        public  ResetMsgReq()
        {
            super();
            m_sendId = System.nanoTime();
        }

        public  ResetMsgReq(boolean status)
        {
            super();
            m_status = status;
            m_sendId = System.nanoTime();
        }

        @Override
        public String getAction()
        {
            return "ResetMsgReq";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            m_sendId = json.getLong(SEND_ID);
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(STATUS, m_status);
            json.put(SEND_ID, m_sendId);
            json.put("action",getAction());
            return json;
        }

        public long getSendId()
        {
            return m_sendId;
        }

    }

    /**
     * Deleted-message indication grouping DeletedList entries by application. The list is created
     * when the field is initialized, so setDeletedMessageList can append right after construction.
     */
    public static final class DeletedMessageListInd implements SAModel
    {
        private final static String COUNT = "count";
        private final static String DELETED_LIST = "deletedList";
        private final static String SEND_ID = "sendId";

        private int mCount;
        private ArrayList<DeletedList> mDeletedList = new ArrayList<DeletedList>();
        private long mSendId;

        public DeletedMessageListInd()
        {
            super();
            // sendId is stamped only with read/delete ACK support; toJSON checks the same flag
            // before writing it, so the id is otherwise 0 and not sent.
            if (SAAccessoryConfig.getSupportReadDeleteACK()) {
                mSendId = System.nanoTime();
            }
        }

        @Override
        public String getAction()
        {
            return "DeletedMessageListInd";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            // deletedList and count are required and sendId is optional. The list is rebuilt from
            // the array, discarding any entries added before parsing.
            JSONArray listAry = json.getJSONArray(DELETED_LIST);
            mDeletedList = new ArrayList<DeletedList>();
            int listCnt = listAry.length();
            for(int i = 0; i < listCnt; i++)
            {
                JSONObject temp = listAry.getJSONObject(i);
                DeletedList deletedItem = new DeletedList();
                deletedItem.fromJSON(temp.toString());
                mDeletedList.add(deletedItem);
            }
            mCount = json.getInt(COUNT);
            if (json.has(SEND_ID)) {
                mSendId = json.getLong(SEND_ID);
            }
            json.put("action", getAction());
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            JSONArray listAry = new JSONArray();
            for(DeletedList deletedItem : mDeletedList)
            {
                listAry.put(deletedItem.toJSON());
            }
            json.put(DELETED_LIST, listAry);
            json.put(COUNT, mCount);
            if (SAAccessoryConfig.getSupportReadDeleteACK()) {
                json.put(SEND_ID, mSendId);
            }
            json.put("action", getAction());

            return json;
        }

        public void setDeletedMessageList(DeletedList list)
        {
            mDeletedList.add(list);
        }

        /**
         * The count is kept apart from the list: callers set it separately, so getDeletedListCnt
         * and getDeleteMessageListSize can return different numbers.
         */
        public void setDeletedListCnt(int cnt)
        {
            mCount = cnt;
        }

        public ArrayList<DeletedList> getDeleteMessageList()
        {
            return mDeletedList;
        }

        public int getDeleteMessageListSize()
        {
            if (mDeletedList == null)
            {
                return 0;
            }
            return mDeletedList.size();
        }

        public int getDeletedListCnt()
        {
            return mCount;
        }

        public long getSendId()
        {
            return mSendId;
        }
    }

    /**
     * One application's deleted ids. getAction returns null and no action key is written, because
     * it is serialized only inside DeletedMessageListInd's array.
     */
    public static final class DeletedList implements SAModel
    {
        private final static String APPLICATION = "application";
        private final static String ITEM_ID = "itemId";

        String m_application;
        long[] m_itemIds;

        public DeletedList()
        {
        }

        public DeletedList(String application, long[] ids)
        {
            m_application = application;
            m_itemIds = ids;
        }

        @Override
        public String getAction()
        {
            return null;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException
        {
            JSONObject json = new JSONObject(jsonString);
            m_application = json.optString(APPLICATION, "");
            // The itemId array is expected to be present; its elements are read as Integer and
            // widened, e.g. [3, 4] gives {3, 4}.
            JSONArray itemIdAry = json.optJSONArray(ITEM_ID);
            m_itemIds = new long[itemIdAry.length()];

            for(int i = 0; i < m_itemIds.length; i++)
            {
                m_itemIds[i] = (Integer)itemIdAry.get(i);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put(APPLICATION, m_application);
            JSONArray itemIdAry = new JSONArray();
            for(long id : m_itemIds)
            {
                itemIdAry.put(id);
            }
            json.put(ITEM_ID, itemIdAry);

            return json;
        }

        public String getApplication()
        {
            return m_application;
        }

        public long[] getDeletedItemId()
        {
            return m_itemIds;
        }
    }

    /**
     * File request whose msgId key text matches the outer constant while being declared locally;
     * name is optional, path and msgId are not.
     */
    public static final class FileTransferRequest implements SAModel {

        private final static String FPATH = "path";
        private final static String NAME = "name";
        private final static String MSG_ID = "msgId";

        String mFilePath;
        String mFileName;
        long msgId;

        public FileTransferRequest() {
            super();
        }

        @Override
        public String getAction() {
            return "notification_file_transfer_req";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            msgId = json.getLong(MSG_ID);
            // msgId and path are mandatory, so getString or getLong throws JSONException when
            // either is missing. name is read only when present, leaving mFileName null otherwise.
            mFilePath = json.getString(FPATH);
            if (json.has(NAME))
            {
                mFileName = json.getString(NAME);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("action", getAction());
            json.put(MSG_ID, msgId);
            json.put(FPATH,mFilePath);
            json.put(NAME,mFileName);
            return json;
        }

        public long getMsgId() {
            return msgId;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public String getFileName() {
            return mFileName;
        }
    }

    /**
     * Acknowledgement for a sent message carrying its sendId; fromJSON reads back only the sendId.
     */
    public static final class SmsSendAck implements SAModel {

        private final static String SEND_ID = "sendId";
        private final static String TYPE = "type";

        long mSendId;
        String mType;

        public SmsSendAck(long sendId) {
            super();
            mSendId = sendId;
        }

        public SmsSendAck(long sendId, String msgType) {
            mSendId = sendId;
            mType = msgType;
        }
        @Override
        public String getAction() {
            return "notification_ack_status";
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            mSendId = json.getLong(SEND_ID);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("action",getAction());
            json.put(SEND_ID, mSendId);
            // type is written only with read/delete ACK support, and even then put drops it when
            // null, as happens after the one-argument constructor.
            if (SAAccessoryConfig.getSupportReadDeleteACK()) {
                json.put(TYPE, mType);
            }
            return json;
        }
    }
}
