package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.provider.ContactsContract;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ModelProvider;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2MetaDataBuilderModel;
import com.samsung.accessory.goproviders.sacontact.sdk.SAContactSecurityManager;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2ContactFile;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FileSendingInOrder;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider agent. It writes contact, photo, emergency and log models to files, sends them to the
 * peer in queue order, and parses log files the peer uploads.
 */
public class SAContactB2ContactProviderImpl extends SAAgentV2 implements SAContactB2DBModelChangeListener,
        SAContactB2LogsModelLoader.LogsModelBuilderListener, SAContactB2FileSendingInOrder.FileSendingListener,
        SAFileTransfer.EventListener {

    /**
     * Connections by id. A send happens only while mServiceConnectionId is present here.
     */
    private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<Integer, SAContactsProviderConnection>();

    private SAContactB2ModelProvider mSAModelProvider;
    private SAContactB2LogsModelLoader mSALogModelLoader;
    private ArrayList<String> mFileNameList;
    private int mTotalNumberOfContactsInAllFiles;
    private int mTotalNumberOfContactInLastFile;
    private JSONObject mJSONObjectToSend;
    private JSONObject mPhotoJSONObjectToSend;
    private JSONObject mLogsJOSNObjectToSend;
    private int mServiceConnectionId;
    /**
     * Tracking ids: -1 means no transfer is pending for that slot.
     */
    private int mContactsTranId = -1;
    private int mLogsTranId = -1;
    private SAContactB2FileSendingInOrder mContactFileSendigQueue;
    private SAContactB2FileSendingInOrder mLogsFileSendigQueue;
    private int mContactsTranIdForResending = -1;
    private int mLogsTranIdForResending = -1;

    private SAPeerAgent mRemotePeerAgent = null;
    private SAFileTransfer mSAFileTransfer = null;
    private Context mContext;
    private int mReceiveTransactionId = 0;

    @Override
    public void onMultipleFileChangeTypeLoadComplete(JSONObject aModelJson, int aTotalContacts) {

        SAContactB2LogUtil.I("SAContactProviderImpl", "onMultipleFileChangeTypeLoadComplete()");
        // Totals add up across every multi-file load until a successful contact send resets them.
        mTotalNumberOfContactsInAllFiles += aTotalContacts;
        // The returned path is null if the file could not be created, and that null is still added
        // to the list below.
        String singleFileName = sendDBJSONModelToConsumer(aModelJson, false);
        if (mFileNameList == null) {
            mFileNameList = new ArrayList<String>(0);
        }
        mFileNameList.add(singleFileName);
    }

    @Override
    public void onLogsModelLoadComplete(JSONObject aModelJson) {

        SAContactB2LogUtil.secF("SAContactProviderImpl", "onLogsModelLoadComplete()");
        SAContactB2MetaDataBuilderModel aMetaData = new SAContactB2MetaDataBuilderModel(1, 1, 1);
        try {
            aModelJson.put("meta_data", aMetaData.toJSON());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        mLogsJOSNObjectToSend = aModelJson;
        sendLogDBJSONModelToConsumer();
    }

    @Override
    public void sendLogsFileInSocket(String aFileName) {

        mLogsFileSendigQueue.sendFile(aFileName);
    }

    @Override
    public void onContactPhotoLoadComplete(JSONObject aPhotoModelJson) {

        SAContactB2LogUtil.I("SAContactProviderImpl", "onContactPhotoModelLoadComplete()");
        JSONObject aMetaDataJson = new JSONObject();
        SAContactB2MetaDataBuilderModel aMetaData = new SAContactB2MetaDataBuilderModel(1, 1, 1);
        try {
            aMetaDataJson = aMetaData.toJSON();
            if (aPhotoModelJson != null) {
                aPhotoModelJson.put("meta_data", aMetaDataJson);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        mPhotoJSONObjectToSend = aPhotoModelJson;
        sendDBJSONModelToConsumer(aPhotoModelJson, false);
    }

    @Override
    public void onContactEmergencyLoadComplete(JSONObject aEmergencyModelJson) {

        SAContactB2LogUtil.secI("SAContactProviderImpl", "onContactEmergencyLoadComplete() : " + aEmergencyModelJson);
        if (aEmergencyModelJson == null) {
            return;
        }
        JSONObject aMetaDataJson = new JSONObject();
        try {
            aMetaDataJson = new SAContactB2MetaDataBuilderModel(1, 1, 1).toJSON();
            aEmergencyModelJson.put("meta_data", aMetaDataJson);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        sendDBJSONEmergencyModelToConsumer(aEmergencyModelJson, false);
    }

    private void handleSuccessfulFileSendComplete(String aFileName) {
        SAContactB2LogUtil.I("SAContactProviderImpl", "handleSuccessfulFileSendComplete()");

        // A contact file name is removed from the pending list. A log file instead clears the
        // pending log JSON and returns early, which leaves the contact counters untouched.
        if (mFileNameList != null && mFileNameList.contains(aFileName)) {
            mFileNameList.remove(aFileName);
        } else if (aFileName.contains("SALogsJSONFile")) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "handleSuccessfulFileSendComplete() FILE PATH CONTAINS LOGS");
            mLogsJOSNObjectToSend = null;
            return;
        }

        if (!((mFileNameList != null && mFileNameList.size() > 0) || mJSONObjectToSend != null)) {
            mTotalNumberOfContactsInAllFiles = 0;
        }
        // After any non-log file completes, both counters end at zero, whatever the check above
        // found.
        mTotalNumberOfContactInLastFile = 0;
        mTotalNumberOfContactsInAllFiles = 0;
    }

    /**
     * Synchronized so that files are built and queued one at a time. Decides whether the model
     * goes in a contact or a profile file.
     */
    private synchronized String sendDBJSONModelToConsumer(JSONObject json, boolean isClearChangeTypeDS) {

        String fileType = "SAContactJSONFile";
        if (null != json) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "sendDBJSONModelToConsumer() : isClearChangeTypeDS : " +
                    isClearChangeTypeDS + ", json length :" + json.length());

            // Judge whether this is a 'profile', or not.
            try {
                // getJSONObject and getString throw JSONException when a key is missing, so the
                // catch below is the "not a profile" path. Only a non-empty display_name marks
                // profile data.
                String displayName = json.getJSONObject("profile").getString("display_name");
                if (null != displayName && 0 != displayName.length()) {
                    SAContactB2LogUtil.secI("SAContactProviderImpl", "It's a profile data : " + displayName);
                    fileType = "SAProfileJSONFile";
                }
            } catch (JSONException e) {
                SAContactB2LogUtil.W("SAContactProviderImpl", "It's a contact data");
            }

            // Judge whether this is a 'profile photo data', or not.
            try {
                // Only the first raw contact and its first data entry are inspected. An empty
                // array makes getJSONObject(0) throw, so the data is treated as a contact.
                if (json.has("update")) {
                    JSONObject updateObj = json.getJSONObject("update");
                    if (null != updateObj) {
                        JSONArray rawContactList = updateObj.getJSONArray("raw_contact_list");
                        if (null != rawContactList) {
                            JSONObject rawContactObj = rawContactList.getJSONObject(0);
                            if (null != rawContactObj) {
                                JSONArray dataList = rawContactObj.getJSONArray("data_list");
                                if (null != dataList) {
                                    JSONObject dataObj = dataList.getJSONObject(0);
                                    if (null != dataObj) {
                                        if (dataObj.has("raw_contact_id")) {
                                            long rawContactId = dataObj.getLong("raw_contact_id");
                                            // A photo update whose raw_contact_id falls in the
                                            // contacts profile id range goes into a profile file,
                                            // even when the profile check above found no name.
                                            if (ContactsContract.isProfileId(rawContactId)) {
                                                SAContactB2LogUtil.I("SAContactProviderImpl", "It's a profile photo data : " + rawContactId);
                                                fileType = "SAProfileJSONFile";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                SAContactB2LogUtil.W("SAContactProviderImpl", "It's a contact data");
            }
        }

        SAContactB2ContactFile contactFile = null;

        try {
            // A null model is encoded as an empty string and still written and queued as a file.
            contactFile = new SAContactB2ContactFile(SAContactSecurityManager.encryptData((json == null ? "" : json.toString()).getBytes("UTF8"), SAContactSecurityManager.isEncryptionSupported), fileType, SAContactSecurityManager.isComPressionRequired);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (contactFile != null && contactFile.makeFile()) {
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                if (isClearChangeTypeDS) {
                    mPhotoJSONObjectToSend = null;
                    mSAModelProvider.isDataModelFileTransferComplete(true);
                    mJSONObjectToSend = null;
                }
                mContactFileSendigQueue.sendFile(contactFile.getPath());
                if (isClearChangeTypeDS) {
                    mSAModelProvider.startPhotoModelPrepare();
                }
            } else {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Connection does not exist");
            }

            // The path is returned whenever the file was made, even if no connection existed and
            // it was never queued.
            return contactFile.getPath();
        } else {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "contactFile2 creation has the problem");
        }
        return null;
    }

    private synchronized String sendDBJSONEmergencyModelToConsumer(JSONObject json, boolean isClearChangeTypeDS) {

        if (null != json) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "sendDBJSONEmergencyModelToConsumer() : isClearChangeTypeDS : " +
                            isClearChangeTypeDS + ", json length : " + json.length());
        }

        SAContactB2ContactFile contactFile = null;

        try {
            contactFile = new SAContactB2ContactFile(SAContactSecurityManager.encryptData((json == null ? "" : json.toString()).getBytes("UTF8"), SAContactSecurityManager.isEncryptionSupported), "SAEmergencyJSONFile", SAContactSecurityManager.isComPressionRequired);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Emergency files go through the contact queue, so they are ordered with contact and photo
        // files.
        if (contactFile != null && contactFile.makeFile()) {
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                mContactFileSendigQueue.sendFile(contactFile.getPath());
            } else {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Connection does not exist");
            }
            return contactFile.getPath();
        } else {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "Emergency contactFile2 creation has the problem");
        }

        return null;
    }

    private synchronized void sendLogDBJSONModelToConsumer() {

        SAContactB2LogUtil.secF("SAContactProviderImpl", "sendLogDBJSONModelToConsumer()");

        // When log sync is off, nothing is written and the pending log JSON is kept.
        if (!SAContactB2Utils.isLogSyncEnabled()) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "Log sync is disabled");
            return;
        }

        SAContactB2ContactFile logFile = null;

        if (mLogsJOSNObjectToSend != null) {
            try {
                logFile = new SAContactB2ContactFile(SAContactSecurityManager.encryptData(mLogsJOSNObjectToSend.toString().getBytes("UTF8"), SAContactSecurityManager.isEncryptionSupported), false, SAContactSecurityManager.isComPressionRequired);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (logFile != null && logFile.makeFile()) {
                // Without a connection, the log file is left unsent and nothing is logged.
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    mLogsFileSendigQueue.sendFile(logFile.getPath());
                }
            } else {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "logFile creation has the problem");
            }
        } else {
            SAContactB2LogUtil.I("SAContactProviderImpl", "mLogsJOSNObjectToSend is null");
        }
    }

    @Override
    public void onSetSharedPreference(String aFileName) {

        // The type comes from the file name. Only log and contact files update shared preferences;
        // other types change nothing.
        String aFileType = SAContactB2Constants.getFileType(aFileName);

        if ("SALogsJSONFile".equals(aFileType)) {
            mSALogModelLoader.setSharedPreference();
        } else if ("SAContactJSONFile".equals(aFileType)) {
            mSAModelProvider.setSharedPreference();
        }
    }

    @Override
    public void onSendMessage(String message) {

        SAContactB2LogUtil.secI("SAContactProviderImpl", "Send message = " + message);
        try {
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                // Every message goes out on channel 109, plain or secure.
                mConnectionsMap.get(mServiceConnectionId).send(109, message.getBytes("UTF8"));
            } else {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "mConnectionsMap do not have service connection");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs whether the message was sent, skipped for lack of a connection, or failed.
            sendStopMessage();
        }
    }

    @Override
    public void onSecureSendMessage(String message) {

        // Secure message contents are logged only on engineering builds.
        if (SAContactB2Utils.isEngBuild()) {
            SAContactB2LogUtil.secI("SAContactProviderImpl", "Secure Send message = " + message);
        }
        try {
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                mConnectionsMap.get(mServiceConnectionId).secureSend(109, message.getBytes("UTF8"));
            } else {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "mConnectionsMap do not have service connection");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            sendStopMessage();
        }
    }

    @Override
    public void onContactEmergencyDBChangeListner(boolean aIsEmergencyContactAvailable) {
        if (mConnectionsMap != null && mConnectionsMap.containsKey(mServiceConnectionId)) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "onContactEmergencyChangeListner-->" + aIsEmergencyContactAvailable);
            String msg = aIsEmergencyContactAvailable ? "Indicator_Emergency_Contact_Changed" : "Response_Sync_Emergency_Contact_Not_Changed";
            // A message goes to the peer only when an emergency contact is available. Otherwise
            // nothing is sent.
            if (aIsEmergencyContactAvailable) {
                onSendMessage(msg);
            }
        } else {
            SAContactB2LogUtil.E("SAContactProviderImpl", "onContactEmergencyChangeListner--> No connection: " + aIsEmergencyContactAvailable);
        }
    }

    @Override
    public void sendResponseMissedCallNotification(boolean aNumberofMissedSpamCallsGTZERO) {

        SAContactB2LogUtil.I("SAContactProviderImpl", "-----inside sendResponseMissedCallNotification do not notify--> " + aNumberofMissedSpamCallsGTZERO);
        // The mark-as-read request is sent only when the flag is false and a service connection
        // exists.
        if (!aNumberofMissedSpamCallsGTZERO) {
            if (mConnectionsMap != null) {
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "-----inside sendResponseMissedCallNotification notifying B--> " + aNumberofMissedSpamCallsGTZERO);
                    onSendMessage("calllog-markasread-req");
                }
            }
        }
    }


    /**
     * Sets up file transfer lazily and at most once. Returns 1 when transfer is ready or was
     * already ready, and -1 when initialization fails, leaving mSAFileTransfer null so the next
     * call tries again.
     */
    public int createFileTransferInitialization() {

        if (mSAFileTransfer == null) {
            SAft sapft = new SAft();
            try {
                sapft.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                //Error in Initialization
                if (e.getType() == 1) {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "Cannot initialize, DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == 2) {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "Cannot initialize, LIBRARY_NOT_INSTALLED.");
                } else {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "Cannot initialize, unknown.");
                }
                e.printStackTrace();
                return -1;
            } catch (Exception e) {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Cannot initialize, SAFileTransfer.");
                e.printStackTrace();
                return -1;
            }
            // This agent serves both as the owning agent and as the transfer event listener.
            mSAFileTransfer = new SAFileTransfer(this, this);
        }
        return 1;
    }

    @Override
    public int sendingFileCallBack(String fileName, String channelName) {
        int sendFileCodeVal;
        try {
            sendFileCodeVal = sendFile(fileName, channelName);
        } catch (IllegalArgumentException e) {
            SAContactB2LogUtil.E("SAContactProviderImpl", "Error at sendingFileCallBack : " + e.getMessage());
            sendFileCodeVal = -200;
        }
        return sendFileCodeVal;
    }

    @Override
    public void onProgressChanged(int id, int progress) {
        SAContactB2LogUtil.I("SAContactProviderImpl", "onTransferProgress : " + progress + " transId : " + id);
    }

    @Override
    public void onTransferCompleted(int id, String fileName, int errorCode) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "onTransferComplete,  trans id : " + id + ", file name : " + fileName + ", error code : " + errorCode);

        try {
            // Incoming transfers are matched first, so an id equal to both the receive id and a
            // send id is handled as a receive. The receive id starts at 0 before any request
            // arrives.
            if (mReceiveTransactionId == id) {
                if (errorCode == 0) {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "Received File : " + fileName);
                    processReceiveFile(fileName, errorCode);
                } else {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "Receiving File Error : " + fileName + ", trans Id: " + id);
                }
                return;
            }

            SAContactB2FileSendingInOrder sendingQueue;
            // Contacts, logs and the two resend ids are checked in that order. Each one is reset
            // to -1 once matched, so a second callback for the same id falls through to the
            // wrong-id branch and is ignored.
            if (id == mContactsTranId) {
                sendingQueue = mContactFileSendigQueue;
                mContactsTranId = -1;
            } else if (id == mLogsTranId) {
                sendingQueue = mLogsFileSendigQueue;
                mLogsTranId = -1;
            } else if (id == mContactsTranIdForResending) {
                SAContactB2LogUtil.E("SAContactProviderImpl", "Sending file (checking mContactsTranIdForResending...)");
                sendingQueue = mContactFileSendigQueue;
                mContactsTranIdForResending = -1;
            } else if (id == mLogsTranIdForResending) {
                SAContactB2LogUtil.E("SAContactProviderImpl", "Sending file (checking mLogsTranIdForResending...)");
                sendingQueue = mLogsFileSendigQueue;
                mLogsTranIdForResending = -1;
            } else {
                SAContactB2LogUtil.E("SAContactProviderImpl", "Wrong transacation id has been...");
                return;
            }
            if (errorCode == 0) {
                SAContactB2LogUtil.I("SAContactProviderImpl", "Sending File success : " + fileName + ", trans Id : " + id);
                // The queue is told first so it can move on to its next file. Then the file name
                // is dropped from the pending list and the counters are reset.
                sendingQueue.fileSentSuccess(id);
                handleSuccessfulFileSendComplete(fileName);
            } else {
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Sending File Error: " + fileName + ", trans Id: " + id);
                sendingQueue.sendingFileError(id);
            }
        } finally {
            // This runs on every completion, including ignored ids and receive results.
            sendStopMessage();
        }
    }

    @Override
    public void onCancelAllCompleted(int errorCode) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "onCancelAllCompleted(), errorCode = " + errorCode);
    }

    @Override
    public void onTransferRequested(int id, String fileName) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "onTransferRequested: transId : " + id + ", fileName : " + fileName);
        createFileTransferInitialization();
        if (mSAFileTransfer != null) {
            // Only the latest incoming id is kept. If a second request arrives before the first
            // completes, the first one's completion no longer matches here and is treated as a
            // send id.
            mReceiveTransactionId = id;

            File path = new File(SAContactB2ContactFile.getFilePathForReceive());
            if(!path.exists()) {
                SAContactB2LogUtil.I("SAContactProviderImpl", "Creating the directory");
                // mkdir creates only the last directory level, and its result is not checked.
                path.mkdir();
            }
            // Each received file gets a unique name from the current time in milliseconds, for
            // example SALogsJSONFileUpload12345.dat. The name keeps the SALogsJSONFile prefix that
            // the type check in processReceiveFile compares against.
            String receiveFilePath = SAContactB2ContactFile.getFilePathForReceive() + "/SALogsJSONFileUpload" + System.currentTimeMillis() + ".dat";

            SAContactB2LogUtil.secF("SAContactProviderImpl", "Provider Receiving, transId: " + id + receiveFilePath);
            mSAFileTransfer.receive(id, receiveFilePath);
        } else {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "Receive File Error, File trasfer is null");
        }
    }

    /**
     * The channel name decides which tracking id stores the transfer. Any name other than
     * "ContactsFile" or "LogsFile" leaves it untracked, so its completion is ignored. Returns -1
     * when transfer could not be set up or no peer is known.
     */
    public int sendFile(String mSelectedFileName, String channelName) {
        SAContactB2LogUtil.I("SAContactProviderImpl", "sendFile(String mSelectedFileName, String fileType)");
        createFileTransferInitialization();
        int sendTransId;
        if (mSAFileTransfer != null && mRemotePeerAgent != null) {
            sendTransId = mSAFileTransfer.send(mRemotePeerAgent, mSelectedFileName);
            if ("ContactsFile".equals(channelName)) {
                mContactsTranId = sendTransId;
            } else if ("LogsFile".equals(channelName)) {
                mLogsTranId = sendTransId;
            }
            return sendTransId;
        } else {
            SAContactB2LogUtil.I("SAContactProviderImpl", "sendFile: mSAFileTransfer " + mSAFileTransfer + ", mRemotePeerAgent:" + mRemotePeerAgent);
        }
        return -1;
    }

    /**
     * The id returned here is not tracked, so onTransferCompleted treats its completion as an
     * unknown id.
     */
    public int sendFile(String mSelectedFileName) {
        createFileTransferInitialization();
        SAContactB2LogUtil.I("SAContactProviderImpl", " public int sendFile(String mSelectedFileName) ");
        if (mSAFileTransfer != null && mRemotePeerAgent != null) {
            return mSAFileTransfer.send(mRemotePeerAgent, mSelectedFileName);
        } else {
            SAContactB2LogUtil.E("SAContactProviderImpl", "error mSAFileTransfer == null or mRemotePeerAgent == null");
        }
        return -1;
    }

    void processReceiveFile(final String filePath, int errorCode) {
        SAContactB2LogUtil.I("SAContactProviderImpl", "Deleting operation file: " + filePath + ", result: " + errorCode);
        // Only a successful transfer of a log-type file is parsed. In every case the received file
        // is deleted afterwards.
        if (errorCode == 0 && "SALogsJSONFile".equals(SAContactB2Constants.getFileType(filePath))) {
            SAContactB2ContactFile logFile = new SAContactB2ContactFile();
            logFile.readFile(filePath);
            byte[] fileContent = logFile.getFileContent();
            if (fileContent != null) {
                startDBOperationParser(logFile.getFileContent());
            } else {
                SAContactB2LogUtil.E("SAContactProviderImpl", "byte data from file is null");
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
