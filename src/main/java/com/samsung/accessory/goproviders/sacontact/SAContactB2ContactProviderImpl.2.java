package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ModelProvider;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ContactFetchModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2EmergencyModelProvder;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2FavoriteFetchModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2HighPhotoModel;
import com.samsung.accessory.goproviders.sacontact.datastructures.SAContactB2FetchInfoDS;
import com.samsung.accessory.goproviders.sacontact.sdk.ContactPhotoSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.LogsSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.SAContactSecurityManager;
import com.samsung.accessory.goproviders.sacontact.sync.SAContactSyncTask;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2ContactFile;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FileSendingInOrder;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2PermissionsNoti;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactVersionFeatureManager;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent that serves contact, favorite, call log and photo requests from a connected consumer. It
 * answers over the channel and sends bulk data as queued files.
 */
public class SAContactB2ContactProviderImpl extends SAAgentV2 implements SAContactB2DBModelChangeListener,
        SAContactB2LogsModelLoader.LogsModelBuilderListener,
        SAContactB2FileSendingInOrder.FileSendingListener, SAFileTransfer.EventListener {
    /**
     * Responses and connection checks look up this id in the connection map, not the connection id
     * passed in with each message.
     */
    private int mServiceConnectionId;
    private SAContactB2ModelProvider mSAModelProvider;
    private SAContactB2LogsModelLoader mSALogModelLoader;
    private SAContactB2EmergencyModelProvder mSAEmergencyProvider;
    private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<>();
    private boolean mIsSendByFileTransfer;
    private SAContactB2FileSendingInOrder mLogsFileSendigQueue;
    private SAContactB2FileSendingInOrder mContactFileSendigQueue;
    /**
     * -1 means no contact file transaction is in flight. Initial sync cancels any other value
     * first.
     */
    private int mContactsTranId = -1;
    /**
     * -1 means no log file transaction is in flight.
     */
    private int mLogsTranId = -1;
    private String previousDeviceName = "";
    private String currentDeviceName = "";
    boolean isHostSamsung = true;
    private Context mContext;
    private ContactPhotoSyncManager photoSyncManager;
    /**
     * Static, so it is shared by every instance. Both the favorites ack and the contacts ack
     * measure completion against this one list.
     */
    private static List<SAContactB2ContactFetchModel.CtListModelJson> mList =
            new ArrayList<SAContactB2ContactFetchModel.CtListModelJson>();
    /**
     * Static records of the last complete send. Each is zeroed on a failed ack and set only when
     * the acknowledged amount matches the full list.
     */
    public static SAContactB2FetchInfoDS mFetchedInfoFav = new SAContactB2FetchInfoDS();
    public static SAContactB2FetchInfoDS mFetchedInfoCt = new SAContactB2FetchInfoDS();
    /**
     * Static flag, consumed and cleared by the next initial contact sync.
     */
    private static boolean mNeedToRequestMoveContacts = false;
    private static boolean mIsInitContactsSyncFinish = false;

    /**
     * Deferred work is posted here with a 2 s delay, and pending copies are removed first so
     * bursts of requests collapse into a single run.
     */
    private Handler mHandler = new MessageHandler();
    private long mInitialSyncTime = -1L;
    private SAContactSyncTask mContactSyncTask = null;

    /**
     * Dispatches a message received from the consumer on a channel to the handler of the matching
     * request or acknowledgement.
     */
    public void onDataAvailableonChannel(String jsonData, long id, int mConnectionId) {
        // These two flags are static and are overwritten by every incoming message, so the most
        // recent message decides encryption and compression for all later traffic. Any payload
        // that has "crypt" or "msgId" anywhere in its text turns both on.
        if (jsonData.contains("crypt") || jsonData.contains("msgId")) {
            SAContactSecurityManager.isEncryptionSupported = true;
            SAContactSecurityManager.isComPressionRequired = true;
        } else {
            SAContactSecurityManager.isEncryptionSupported = false;
            SAContactSecurityManager.isComPressionRequired = false;
        }

        // Dispatch uses substring matching anywhere in the payload, including inside values, and
        // the first matching branch wins. A payload holding several keys goes to the earliest
        // branch, so reordering these branches changes routing.
        if (jsonData.contains("favorites-fetch-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : favorites-fetch-req");
            loadFavourites(id, jsonData, mConnectionId);
        } else if (jsonData.contains("contacts-fetch-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : contacts-fetch-req");
            loadContacts(id, jsonData, mConnectionId);
        } else if (jsonData.contains("lastcall-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : lastcall-req");
            lastCallSearchForDialer(id, jsonData, mConnectionId);
        } else if (jsonData.contains("smart-search-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : smart-search-req");
            smartSearchForDialer(id, jsonData, mConnectionId);
        } else if (jsonData.contains("smartname-search-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : smartname-search-req");
            smartSearchForDialer(id, jsonData, mConnectionId);
        } else if (jsonData.contains("smartnumber-search-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : smartnumber-search-req");
            smartSearchForDialer(id, jsonData, mConnectionId);
        } else if (jsonData.contains("favorites-ack")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : favorites-ack");
            try {
                SAContactB2FavoriteFetchModel.FavouritesAck favouriteAck = new SAContactB2FavoriteFetchModel.FavouritesAck();
                favouriteAck.fromJSON(jsonData);
                int reqStartFrom = favouriteAck.getStart();
                int reqToIndex = favouriteAck.getEnd();
                int reqCount = favouriteAck.getAmount();
                long lastUpdatedtime = favouriteAck.getTimeStamp();
                SAContactB2LogUtil.I("SAContactProviderImpl", "favorites-ack recvd : " + reqStartFrom);

                // An end index of 0 means "up to the whole list". For example, with 120 entries,
                // an end of 0 and a start of 120, the transfer counts as complete.
                if (reqStartFrom >= (reqToIndex == 0 ? mList.size() : reqToIndex)) {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "Data Send completed");
                    // Fetched info is recorded only when the acknowledged amount equals the full
                    // list size. A partial amount leaves the previous record as it is.
                    if (reqCount == mList.size()) {
                        SAContactB2LogUtil.I("SAContactProviderImpl", "Full data has been sent successfully :" + reqCount + ", "
                                + lastUpdatedtime);
                        mFetchedInfoFav.setFetchedInfo(reqCount, lastUpdatedtime);
                    }
                } else if (reqStartFrom == -1) {
                    SAContactB2LogUtil.W("SAContactProviderImpl", "Sync failed");
                    mFetchedInfoFav.setFetchedInfo(0, 0L);
                    loadFavourites(id, "favorites-fetch-req", mConnectionId);
                } else {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "Data Send not completed : " + reqStartFrom);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-ack")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : contacts-ack");
            try {
                SAContactB2ContactFetchModel.ContactsAck contactAck = new SAContactB2ContactFetchModel.ContactsAck();
                contactAck.fromJSON(jsonData);
                int reqStartFrom = contactAck.getStart();
                int reqToIndex = contactAck.getEnd();
                int sentCount = contactAck.getAmount();
                long lastUpdatedtime = contactAck.getTimeStamp();
                SAContactB2LogUtil.I("SAContactProviderImpl", "contacts-ack recvd : " + reqStartFrom);

                // Same completion rule as the favorites ack, and it compares against the same
                // static list.
                if (reqStartFrom >= (reqToIndex == 0 ? mList.size() : reqToIndex)) {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "Data Send completed");
                    if (sentCount == mList.size()) {
                        SAContactB2LogUtil.I("SAContactProviderImpl", "Full data has been sent successfully :" + sentCount + ", "
                                + lastUpdatedtime);
                        mFetchedInfoCt.setFetchedInfo(sentCount, lastUpdatedtime);
                    }
                } else if (reqStartFrom == -1) {
                    SAContactB2LogUtil.W("SAContactProviderImpl", "Sync failed");
                    mFetchedInfoCt.setFetchedInfo(0, 0L);
                    loadContacts(id, "contacts-fetch-req", mConnectionId);
                } else {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "Data Send not completed : " + reqStartFrom);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("Request_Initial_Sync_Contact")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_INITIAL_SYNC_CONTACTS");
            // Initial contact sync first cancels any file transaction still in flight, then
            // empties the sending queue and deletes leftover files before rebuilding. Doing it in
            // this order keeps an old transfer from mixing with the new model.
            mInitialSyncTime = System.currentTimeMillis();
            mIsSendByFileTransfer = true;
            if (mContactsTranId != -1) {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Cancelling Contact File old transaction");
                cancelFileSendingRequest(mContactsTranId);
            }
            mContactFileSendigQueue.reInitializeFileSendingArray();
            SAContactB2ContactFile.deletePendingFiles("SAContactJSONFile");
            SAContactB2ContactFile.deletePendingFiles("SAProviderLogsFile");
            SAContactB2ContactFile.deletePendingFiles("SAContactsProviderLogs");
            resetContactsModel(null);
            initPrepareContactModelBuilder();
            SAContactB2LogUtil.secI("SAContactProviderImpl", "previousDeviceName: " + previousDeviceName + ", is changing to currentDeviceName: " + currentDeviceName);
            // Saving the current name here is what later lets a resume request with the same
            // device name go down the resume path instead of forcing a new initial sync.
            previousDeviceName = currentDeviceName;
            // INIT SYNC contact response is being send.
            onSendMessage("Response_Initial_Sync_Contact");
            // The move-contacts request is sent at most once per flag set. Any pending copy is
            // removed first, so repeated initial syncs within the 2 s delay send a single request.
            if (mNeedToRequestMoveContacts) {
                SAContactB2LogUtil.secF("SAContactProviderImpl",
                        "onDataAvailableonChannel() CONTACT RESPONSE INIT SYNC - MSG_REQUEST_MOVE_CONTACTS");
                mHandler.removeMessages(8);
                mHandler.sendEmptyMessageDelayed(8, 2000L);
                mNeedToRequestMoveContacts = false;
            }
            // This is set only after the response has been sent and any move request has been
            // scheduled.
            mIsInitContactsSyncFinish = true;
            SAContactB2Utils.setIsFOTAto40(false);
            SAContactB2Utils.setForceResetFlag(false);
        } else if (jsonData.contains("Initial_Sync_Logs")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_INITIAL_SYNC_LOGS");
            mIsSendByFileTransfer = true;
            // Log initial sync follows the same cancel, reinitialise, delete and rebuild order as
            // the contact initial sync.
            if (mLogsTranId != -1) {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Cancelling Log File old transaction: " + mLogsTranId);
                cancelFileSendingRequest(mLogsTranId);
            }
            mLogsFileSendigQueue.reInitializeFileSendingArray();
            SAContactB2ContactFile.deletePendingFiles("SALogsJSONFile");
            SAContactB2ContactFile.deletePendingUploadFiles("SALogsJSONFileUpload");
            resetLogsModel();
            initPrepareLogsModelBuilder();
            onSendMessage("Response_Initial_Sync_Logs");
            if (!isHostSamsung) {
                SAContactB2LogUtil.I("SAContactProviderImpl", "Not a samsung device");
            }
        } else if (jsonData.contains("Request_Reset_Data")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_RESET_DATA");
            initNewGearConnectSetup(false);
        } else if (jsonData.contains("Request_get_all_log_ids")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_GET_ALL_CALL_LOG_IDS");
            mLogsFileSendigQueue.reInitializeFileSendingArray();
            try {
                // Without a registered connection for the service id, the log id request is
                // skipped silently and nothing is sent back.
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    mSALogModelLoader.prepareAllLogIds(mConnectionsMap.get(mServiceConnectionId));
                    mSALogModelLoader.updateMissedCallsNotification(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!isHostSamsung) {
                SAContactB2LogUtil.I("SAContactProviderImpl", "Not a samsung device");

            }
        } else if (jsonData.contains("Request_get_log_records_for_ids")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_GET_RECORDS_FOR_IDS");
            // The expected form is "key:id1,id2". For "Request_get_log_records_for_ids:12,15", the
            // ids part is "12,15". Only the text between the first and second colon is used.
            // Payloads with no colon are ignored.
            String[] callArray = jsonData.split(":");
            if (null == callArray || callArray.length < 2) {
                return;
            }
            String messageIds = callArray[1];
            String[] messageArray = messageIds.split(",");

            if (null != messageArray && messageArray.length >= 1) {
                try {
                    if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                        // The raw comma-separated string is passed on, not the split array. The
                        // array only gates the call.
                        mSALogModelLoader.prepareRecordsForLogIds(messageIds, mConnectionsMap.get(mServiceConnectionId));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!isHostSamsung) {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "Not a samsung device");
                }
            }
        } else if (jsonData.contains("Request_Resume_Sync_Contact")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_RESUME_SYNC_CONTACT");
            SAContactB2LogUtil.secI("SAContactProviderImpl", "previousDeviceName=" + previousDeviceName + " currentDeviceName=" +
                    currentDeviceName);
            // Without the required permissions the request is dropped with no response, after the
            // permission notification is triggered.
            if ( !SAContactB2PermissionsNoti.startNotificationForPermissionCheck(mContext)) {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Do not have permission");
                return;
            }

            SAContactB2ContactFile.deletePendingFiles("SAEmergencyJSONFile");
            mContactFileSendigQueue.reInitializeFileSendingArray();
            // Resume is allowed only when the device name matches the one recorded at the last
            // initial contact sync. Otherwise the consumer is told that an initial sync is
            // required.
            if (currentDeviceName.equals(previousDeviceName)) {
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    // The response goes out before pending files are resent, so the consumer sees
                    // the resume acknowledgement first.
                    onSendMessage("Response_Resume_Sync_Contact");
                    sendPendingFilesToConsumer();
                    if (null != mSAModelProvider) {
                        if (SAContactB2Utils.isSupportCacheDB()) {
                            // When timestamps need a reset, the model is reset before the cache
                            // sync task starts, so the task works from a cleared state.
                            if (SAContactB2Utils.needResetTimeStampForContacts()) {
                                mSAModelProvider.reset();
                            }
                            // Restart the cache sync task, cancelling any one still running.
                            if (mContactSyncTask != null) {
                                mContactSyncTask.cancel(true);
                            }
                            mContactSyncTask = new SAContactSyncTask(mContext);
                            mContactSyncTask.execute();
                        }
                        // The timestamp check runs off the calling thread. Posting to the Handler
                        // from this worker is allowed because the message is delivered on the
                        // Handler's own looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences pref = mContext.getSharedPreferences(
                                        "skipped_contacts_preference",
                                        Context.MODE_PRIVATE);
                                // Both timestamps default to 0 when they have never been stored.
                                long prevLastUpdatedTime = pref.getLong("lastUpdatedTime", 0L);
                                long prevLastUpdatedTimeProfile = pref.getLong("lastUpdatedTime_profile", 0L);

                                CheckNeedToSync checkNeedToSync = CheckNeedToSync.getInstance(mContext);
                                boolean isStarted = checkNeedToSync.startServiceIfNeeded(prevLastUpdatedTime, prevLastUpdatedTimeProfile);
                                if (isStarted) {
                                    SAContactB2LogUtil.I("SAContactProviderImpl", "Start Contacts Sync");
                                    mHandler.removeMessages(1);
                                    mHandler.sendEmptyMessageDelayed(3, 2000L);
                                } else {
                                    SAContactB2LogUtil.secF("SAContactProviderImpl", "Do Not Contacts Sync");
                                }
                            }
                        }, "THR::SAContactB2Sync").start();

                        if (SAContactB2Utils.isSupportCacheDB()) {
                            // Any pending cache message is replaced, so only one runs, 2 s after
                            // the latest resume.
                            mHandler.removeMessages(11);
                            mHandler.sendEmptyMessageDelayed(11, 2000L);
                        }
                    }
                    if (null != mSAEmergencyProvider) {
                        mHandler.removeMessages(2);
                        mHandler.sendEmptyMessageDelayed(5, 2000L);
                    }
                } else {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "mConnectionsMap do not have service connection");

                }
            } else {
                // init sync is required.
                onSendMessage("Response_Initial_Sync_Required_Contact");
                SAContactB2LogUtil.I("SAContactProviderImpl", "Response_Initial_Sync_Required");
            }
        } else if (jsonData.contains("calllog-markasread-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : CALLLOG_MARKASREAD_REQ");

            // Mark-as-read is answered only on a Samsung host and only when the service connection
            // is registered. Otherwise no response is sent.
            if (isHostSamsung) {
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    // The response is sent before the missed-call notifications are cancelled.
                    onSendMessage("calllog-markasread-rsp");
                    if (SAContactB2Utils.isAPIVersionMoreThen20()) {
                        SAContactB2Utils.cancelMissedCallNotificationsAboveL(mContext);
                    }
                } else {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "mConnectionsMap do not have service connection");

                }
            } else {
                SAContactB2LogUtil.I("SAContactProviderImpl", "this is not a samsung device");

            }
        } else if (jsonData.contains("Request_Sync_Emergency_Contact")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_INITIAL_SYNC_EMERGENCY_CONTACT");

            if (isHostSamsung) {
                // The emergency model is prepared before the response is sent.
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    initPrepareEmergencyModelBuilder();
                    onSendMessage("Response_Sync_Emergency_Contact");
                } else {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "mConnectionsMap do not have service connection");

                }
            } else {
                SAContactB2LogUtil.I("SAContactProviderImpl", "this is not a samsung device");

            }
        } else if (jsonData.contains("Request_Encryption_Key")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_ENC_KEY");
            sendKey();
        } else if (jsonData.contains("calllog-launchapplication-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_CALLLOG_LAUNCHAPPLICATION");
            Intent showCallLog = new Intent();
            showCallLog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showCallLog.setAction("com.android.phone.action.RECENT_CALLS");
            SAContactB2LogUtil.I("SAContactProviderImpl", " mContext.startActivity(showCallLog)");
            launchActivity(showCallLog);
        } else if (jsonData.contains("contacts-createcontact-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_CREATE_CONTACT");
            // A response is always sent. If parsing fails, result is "failure" and, because
            // org.json drops a key put with a null value, requestId is left out of the response.
            boolean isResultSuccess = false;
            String requestId = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                String phoneNumber = jsonObject.getString("number");
                requestId = jsonObject.getString("requestId");
                Intent createContacts = new Intent(Intent.ACTION_INSERT);
                createContacts.setData(ContactsContract.Contacts.CONTENT_URI);
                createContacts.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                createContacts.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                createContacts.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchActivity(createContacts);
                isResultSuccess = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject_rsp = new JSONObject();
                jsonObject_rsp.put("msgId", "contacts-createcontact-rsp");
                jsonObject_rsp.put("requestId", requestId);

                if (!isResultSuccess) {
                    jsonObject_rsp.put("result", "failure");
                } else {
                    jsonObject_rsp.put("result", "success");
                }
                onSendMessage(jsonObject_rsp.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-getphoto-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_GET_PHOTO_CONTACT");
            try {
                SAContactB2HighPhotoModel photoJson = new SAContactB2HighPhotoModel();
                JSONObject jsonObject = new JSONObject(jsonData);
                photoJson.fromJSON(jsonObject);

                // The photo manager is created once, on the first photo request, and reused for
                // later ones.
                if (photoSyncManager == null) {
                    photoSyncManager = new ContactPhotoSyncManager(mContext, false);
                }
                long countId = photoJson.getContactId();
                int size = photoJson.getPhotoSize();
                boolean result = photoSyncManager.hasHighDefinitionPhoto(countId);
                SAContactB2LogUtil.I("SAContactProviderImpl", "hasHighDefinitionPhoto end = " + result);
                photoJson.setMsgId("contacts-getphoto-rsp");
                // The yes/no result is sent first. The photo itself follows as a separate file
                // only when the result is true and the bytes could be read.
                photoJson.setResult(result);
                JSONObject jsonObject_rsp = photoJson.toJSON();
                onSendMessage(jsonObject_rsp.toString());
                SAContactB2LogUtil.I("SAContactProviderImpl", "onSendMessage end");

                if(result){
                    try{
                        // The requested size is used for both width and height. The final false
                        // selects a contact photo, while the profile branch passes true.
                        byte[] bytePhoto = photoSyncManager.getHighDefinitionPhoto(countId, size, size, false);
                        if (bytePhoto != null) {
                            JSONObject found_rsp = photoJson.toSendFile(bytePhoto, size, countId);
                            sendDBJSONModelToConsumer(found_rsp, true);
                            SAContactB2LogUtil.I("SAContactProviderImpl", "sendDBJSONModelToConsumer end ");
                        } else {
                            SAContactB2LogUtil.E("SAContactProviderImpl", "bytePhoto is null");
                        }
                    } catch (JSONException e) {
                        SAContactB2LogUtil.E("SAContactProviderImpl", "REQ_GET_PHOTO_CONTACT e = " + e.getMessage());
                    } catch (Exception ex) {
                        SAContactB2LogUtil.E("SAContactProviderImpl", "REQ_GET_PHOTO_CONTACT ex = " + ex.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-getmyprofilephoto-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_GET_PHOTO_MYPROFILE");
            try {
                SAContactB2HighPhotoModel photoJson = new SAContactB2HighPhotoModel();

                JSONObject jsonObject = new JSONObject(jsonData);
                photoJson.fromJSON(jsonObject);

                if (photoSyncManager == null) {
                    photoSyncManager = new ContactPhotoSyncManager(mContext, false);
                }
                long countId = photoJson.getContactId();
                int size = photoJson.getPhotoSize();
                SAContactB2LogUtil.I("SAContactProviderImpl", "hasHighDefinitionPhotoForProfile start countId = " + countId);
                boolean result = photoSyncManager.hasHighDefinitionPhotoForProfile(countId);
                SAContactB2LogUtil.I("SAContactProviderImpl", "hasHighDefinitionPhotoForProfile end = " + result);
                photoJson.setMsgId("contacts-getmyprofilephoto-rsp");
                photoJson.setResult(result);
                JSONObject jsonObject_rsp = photoJson.toJSON();
                SAContactB2LogUtil.I("SAContactProviderImpl", "onSendMessage start = ");
                onSendMessage(jsonObject_rsp.toString());
                SAContactB2LogUtil.I("SAContactProviderImpl", "onSendMessage end = ");

                if(result){
                    try{
                        SAContactB2LogUtil.I("SAContactProviderImpl", "sendDBJSONModelToConsumer start");
                        // Same flow as the contact photo, but it reads the profile photo.
                        byte[] bytePhoto = photoSyncManager.getHighDefinitionPhoto(countId, size, size, true);
                        if (bytePhoto != null) {
                            JSONObject found_rsp = photoJson.toSendFile(bytePhoto, size, countId);
                            sendDBJSONModelToConsumer(found_rsp, true);
                            SAContactB2LogUtil.I("SAContactProviderImpl", "sendDBJSONModelToConsumer end ");
                        } else {
                            SAContactB2LogUtil.E("SAContactProviderImpl", "bytePhoto is null");
                        }
                    } catch (JSONException e) {
                        SAContactB2LogUtil.E("SAContactProviderImpl", "REQ_GET_PHOTO_MYPROFILE e = " + e.getMessage());
                    } catch (Exception ex) {
                        SAContactB2LogUtil.E("SAContactProviderImpl", "REQ_GET_PHOTO_MYPROFILE ex = " + ex.getMessage());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-getfeature-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_FEATURE_LIST");
            JSONObject jsonObject_rsp = null;
            String result = "success";
            String requestId = null;
            try {
                SAContactB2LogUtil.I("SAContactProviderImpl", "REQ_FEATURE_LIST : " + jsonData);
                JSONObject jsonObject = new JSONObject(jsonData);
                requestId = jsonObject.getString("requestId");
                String version = jsonObject.optString("version", "");
                String featureString = jsonObject.optString("feature", "");
                // Both limits default to 500 unless the feature array overrides them, and later
                // array entries override earlier ones. For example,
                // [{"callMaxCount":300},{"callMaxCount":200}] gives 200 calls and leaves messages
                // at 500.
                int callMaxCount = 500;
                int messageCount = 500;
                // The consumer version and feature string are stored before parsing, so they are
                // kept even when the feature array turns out to be malformed.
                SAContactVersionFeatureManager.getInstance().setConsumerVersion(version);
                SAContactVersionFeatureManager.getInstance().setConsumerFeature(featureString);
                if (!TextUtils.isEmpty(featureString)) {
                    JSONArray feature = new JSONArray(featureString);
                    for (int i = 0; i < feature.length(); i++) {
                        JSONObject jsonObject_feature = feature.getJSONObject(i);
                        if (jsonObject_feature.has("callMaxCount")){
                            callMaxCount = jsonObject_feature.getInt("callMaxCount");
                            SAContactB2LogUtil.I("SAContactProviderImpl", "callLogCount : " + callMaxCount);
                        }

                        if (jsonObject_feature.has("msgMaxCount")){
                            messageCount = jsonObject_feature.getInt("msgMaxCount");
                            SAContactB2LogUtil.I("SAContactProviderImpl", "messageCount : " + messageCount);
                        }
                    }
                }

                SAContactVersionFeatureManager.getInstance().setCallMaxCount(callMaxCount);
                SAContactVersionFeatureManager.getInstance().setMessageMaxCount(messageCount);

                jsonObject_rsp = new JSONObject();
                jsonObject_rsp.put("msgId", "contacts-getfeature-rsp");
                jsonObject_rsp.put("requestId", requestId);

                JSONObject feature_data = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                jsonObject_rsp.put("version", SAContactVersionFeatureManager.getInstance().getProviderVersion());
                LogsSyncManager logsSyncManager = new LogsSyncManager(mContext, isHostSamsung);
                feature_data.put("supportLog", logsSyncManager.getIsMsgLogsSupport());
                jsonArray.put(feature_data);
                jsonObject_rsp.put("feature", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                result = "failure";
            }

            if (jsonObject_rsp != null) {
                try {
                    jsonObject_rsp.put("result", result);
                    onSendMessage(jsonObject_rsp.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (jsonData.contains("contacts-getbuddy-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_GET_BUDDY_LIST");

            try {
                // The broadcast text is "requestId withRawContact", for example "7 true". When
                // withRawContact is absent it ends with a trailing space.
                StringBuilder message = null;
                JSONObject jsonObject = new JSONObject(jsonData);
                try {
                    message = new StringBuilder();
                    message.append(jsonObject.getString("requestId"));
                    String withRawContact = jsonObject.optString("withRawContact", "");
                    message.append(" ");
                    message.append(withRawContact);
                    SAContactB2LogUtil.secI("SAContactProviderImpl", "REQ_GET_BUDDY_LIST message is " + message.toString());
                } catch (JSONException e) {
                    SAContactB2LogUtil.E("SAContactProviderImpl", "Message hasn't withRawContact message");
                    e.printStackTrace();
                }
                sendBroadcastToList(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-launchbuddy-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_BUDDYLIST_LAUNCHAPPLICATION");

            Intent showBuddyList = new Intent();
            showBuddyList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showBuddyList.setAction("com.samsung.accessory.goproviders.sabuddy.BuddyListActivity");
            launchActivity(showBuddyList);
            SAContactB2LogUtil.I("SAContactProviderImpl", " mContext.startActivity(buddy_List)");

            try {
                JSONObject jsonObject_rsp = new JSONObject();
                jsonObject_rsp.put("msgId", "contacts-launchbuddy-rsp");
                onSendMessage(jsonObject_rsp.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-getmessagelogssetting-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_GET_MESSAGE_LOG_SETTING");
            // This result is only logged. The response is sent whether or not a requestId was
            // found, and without it the requestId key is left out.
            boolean result = false;
            boolean hasRequestId = false;
            String requestId = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                requestId = jsonObject.getString("requestId");
                hasRequestId = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject_rsp = new JSONObject();
                jsonObject_rsp.put("msgId", "contacts-getmessagelogssetting-rsp");
                jsonObject_rsp.put("requestId", requestId);
                LogsSyncManager logsSyncManager = new LogsSyncManager(mContext, isHostSamsung);
                // Only the value 1 maps to "true"; any other value reports "false".
                if (logsSyncManager.getIsShowMsgLogsOption() == 1) {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "SAContactB2Constants.REQ_GET_MESSAGE_LOG_SETTING value = true");
                    jsonObject_rsp.put("result", "true");
                } else {
                    jsonObject_rsp.put("result", "false");
                    SAContactB2LogUtil.I("SAContactProviderImpl", "SAContactB2Constants.REQ_GET_MESSAGE_LOG_SETTING value = false");
                }
                SAContactB2LogUtil.secI("SAContactProviderImpl", "SAContactB2Constants.REQ_GET_MESSAGE_LOG_SETTING jsonObject_rsp=" + jsonObject_rsp.toString());
                onSendMessage(jsonObject_rsp.toString());
                result = hasRequestId;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAContactB2LogUtil.I("SAContactProviderImpl", "SAContactB2Constants.RES_GET_MESSAGE_LOG_SETTING result =" + result);
        } else if (jsonData.contains("contacts-getgearcontacts-rsp")
                || (jsonData.contains("contacts-addcontactsonoobe-req")
                && SAContactVersionFeatureManager.getInstance().isIndicateNeededForOOBESync())) {
            SAContactB2LogUtil.secF("SAContactProviderImpl",
                    "onDataAvailableonChannel() : RES_GET_GEAR_CONTACTS or REQ_ADD_GET_GEAR_CONTACTS");
            boolean result = false;
            try {
                Message msg = new Message();
                msg.what = 9;
                msg.obj = new JSONObject(jsonData);
                // Any queued message of this kind is dropped, so only the latest payload is
                // handled, 2 s after it arrives.
                mHandler.removeMessages(9);
                mHandler.sendMessageDelayed(msg, 2000L);
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAContactB2LogUtil.I("SAContactProviderImpl", "SAContactB2Constants.RES_GET_GEAR_CONTACTS result=" + result);
        } else if (jsonData.contains("contacts-addcontacts-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_ADD_GEAR_CONTACTS");
            // The default account is set up before the add request is queued for handling.
            SAContactB2Utils.initializeDefaultAccount(mContext);
            boolean result = false;
            try {
                Message msg = new Message();
                msg.what = 10;
                msg.obj = new JSONObject(jsonData);
                // As with the gear contacts response, a newer add request replaces one still
                // waiting in the 2 s delay.
                mHandler.removeMessages(10);
                mHandler.sendMessageDelayed(msg, 2000L);
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAContactB2LogUtil.I("SAContactProviderImpl", "SAContactB2Constants.REQ_ADD_GEAR_CONTACTS result = " + result);
        } else if (jsonData.contains("contacts-selectlocation-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_SELECT_ACCOUNT_LOCATION");

            Intent settingIntent = new Intent();
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingIntent.setAction("com.samsung.accessory.goproviders.sacontact.sacontactssetting");
            launchActivity(settingIntent);

            try {
                JSONObject jsonObject_rsp = new JSONObject();
                jsonObject_rsp.put("msgId", "contacts-selectlocation-rsp");
                jsonObject_rsp.put("result", "success");
                onSendMessage(jsonObject_rsp.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("logs-activatesync-req")) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataAvailableonChannel() : REQ_LOG_ACTIVATE_SYNC");

            String result = "success";
            String sentResult = "failure";
            String requestId = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                requestId = jsonObject.getString("requestId");
                boolean enable = jsonObject.getBoolean("value");
                SharedPreferences pref = mContext.getSharedPreferences("skipped_contacts_preference",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor;

                SAContactB2LogUtil.secF("SAContactProviderImpl", "Log sync enabled : " + enable);
                editor = pref.edit();
                editor.putBoolean("sync_log_enabled", enable);
                // apply() writes the preference asynchronously, so the response can go out before
                // the value reaches storage.
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse failure, including a missing "value", leaves the setting unchanged and
                // reports "failure".
                result = "failure";
            }

            try {
                JSONObject jsonObject_rsp = new JSONObject();
                jsonObject_rsp.put("msgId", "logs-activatesync-rsp");
                jsonObject_rsp.put("requestId", requestId);
                jsonObject_rsp.put("result", result);
                SAContactB2LogUtil.I("SAContactProviderImpl", "SAContactB2Constants.RES_LOG_ACTIVATE_SYNC rsp=" + jsonObject_rsp.toString());
                onSendMessage(jsonObject_rsp.toString());
                sentResult = result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAContactB2LogUtil.I("SAContactProviderImpl", "SAContactB2Constants.REQ_LOG_ACTIVATE_SYNC result=" + sentResult);
        }
    }

}
