package com.samsung.accessory.goproviders.sacontact;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ModelProvider;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2PhotoGenerator;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2EmergencyModelProvder;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2MetaDataBuilderModel;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2ContactFile;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FileSendingInOrder;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactVersionFeatureManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ContactProviderImpl extends SAAgentV2 implements SAContactB2DBModelChangeListener, SAContactB2LogsModelLoader.LogsModelBuilderListener, SAContactB2FileSendingInOrder.FileSendingListener, SAFileTransfer.EventListener {
    /**
     * Delay before the stop message fires: 300000 ms is 5 minutes.
     */
    private int waitTime = 300000;

    private SAContactB2FileSendingInOrder mContactFileSendigQueue;
    private SAContactB2FileSendingInOrder mLogsFileSendigQueue;

    private SAContactB2ModelProvider mSAModelProvider;
    private SAContactB2LogsModelLoader mSALogModelLoader;
    private SAContactB2EmergencyModelProvder mSAEmergencyProvider;
    private SAPeerAgent mRemotePeerAgent = null;
    private SAFileTransfer mSAFileTransfer = null;

    private JSONObject mJSONObjectToSend;
    private HashMap<Integer, String> mSendingFileList;

    private int mTotalNumberOfContactsInAllFiles;
    private int mTotalNumberOfContactInLastFile;
    private ArrayList<String> mFileNameList;

    private int mServiceConnectionId;
    private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<>();

    private Handler mHandler = new MessageHandler();

    private Context mContext;

    private Long lastUpdatedTime = null;

    private String previousDeviceName = "";
    private String currentDeviceName = "";

    boolean isHostSamsung = true;
    boolean isAndroidSdkBelow18 = true;

    public ICHostManagerInterface gHMInterface = null;

    public boolean sendChangedPhotoOnly = false;

    private final Handler mWakeHandler = new Handler();

    private int retryCountForLogs = 0;
    private int retryCountForContacts = 0;
    private int retryCountForSAContacts = 0;

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] uRemoteAgents, int result) {
        SAContactB2LogUtil.I("SAContactProviderImpl", "Now PROVIDER wants to initiate a service connection");
        if (result == 0) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "Peer Agent is found");
        } else if (result == 1793) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "Peer Agents are not found, no accessory device connected");
            sendStopMessage();
        } else if (result == 1794) {
            SAContactB2LogUtil.secF("SAContactProviderImpl", "No matching service on connected accessory");
            sendStopMessage();
        }

        if (uRemoteAgents != null) {
            for (SAPeerAgent uRemoteAgent : uRemoteAgents) {
                requestServiceConnection(uRemoteAgent);
            }
        }
    }

    /**
     * The loop walks a copy of the key set because entries are removed inside it. Removing while
     * walking the live key set would throw ConcurrentModificationException. This method always
     * returns true, even when the map is null.
     */
    public synchronized boolean closeConnection() {
        if (mConnectionsMap != null) {
            ArrayList<Integer> tempArrayList = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : tempArrayList) {
                SAContactB2LogUtil.I("SAContactProviderImpl", "KEYS found : " + key);
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            }
        } else {
            SAContactB2LogUtil.E("SAContactProviderImpl", "mConnectionsMap is null");
        }
        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket uThisConnection, int errorCode) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", this.getClass().getSimpleName() + " - onServiceConnectionResponse result = " + errorCode);
        if (errorCode == 0 && uThisConnection != null) {
            SAContactsProviderConnection myConnection = (SAContactsProviderConnection) uThisConnection;

            // A missing stored name reads as "-999". On a first connection the accessory address
            // is compared against that default, and unless they match, the reset path runs.
            previousDeviceName = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE).getString("device_name", "-999");
            currentDeviceName = myConnection.getConnectedPeerAgent().getAccessory().getAddress();
            SAContactB2LogUtil.secI("SAContactProviderImpl", "previousDeviceName = " + previousDeviceName + " currentDeviceName = " + currentDeviceName);

            // When already bound, the changed-photo-only flag is read here, before the model
            // provider below may be created with it.
            if (gHMInterface == null) {
                SAContactB2LogUtil.I("SAContactProviderImpl", "onServiceConnectionResponse gHMInterface == null--");
                bindHostManager(mContext);
            } else {
                SAContactB2LogUtil.I("SAContactProviderImpl", "gHMInterface != null fetch feature value--");
                SAContactB2ContactProviderImpl.this.checkSendChangedPhotoOnlyFeature();
            }
            SAContactB2Utils.updateGearOSVesrion();

            // A fresh connection restarts all three retry counters.
            retryCountForSAContacts = 0;
            retryCountForContacts = 0;
            retryCountForLogs = 0;

            int transportType = myConnection.getConnectedPeerAgent().getAccessory().getTransportType();
            // With the MDC feature, the transports the log calls BT, WIFI and MOBILE all count.
            // Without it only type 2 does.
            if (SAContactB2Utils.isSupportMDCFeature()) {
                if (transportType == 2 || transportType == 16 || transportType == 1) {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "transport type is BT/WIFI/MOBILE");
                    // A new accessory address wipes the version and sync preferences, both models
                    // and every pending file, then rebuilds the providers and makes a new key. The
                    // same address keeps all state and reads the stored key. resetContactsModel
                    // stores the new name, so the next connection from this accessory takes the
                    // else branch.
                    if (!currentDeviceName.equals(previousDeviceName)) {
                        SAContactVersionFeatureManager.getInstance().resetVersionPreference();
                        SAContactB2Utils.resetPrefSyncValue();
                        resetContactsModel(currentDeviceName);
                        resetLogsModel();
                        SAContactB2ContactFile.deletePendingFiles("all");
                        initNewGearConnectSetup(true);
                        generateEncryptedKey();
                    } else {
                        readEncryptedKey();
                    }
                } else {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "transport type is not BT/WIFI/MOBILE change back device name to previous one");
                    // Other transports leave the remembered device alone. Restoring the previous
                    // name keeps currentDeviceName equal to the stored preference.
                    currentDeviceName = previousDeviceName;
                    readEncryptedKey();
                }
            } else {
                if (transportType == 2) {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "transport type is BT");
                    if (!currentDeviceName.equals(previousDeviceName)) {
                        SAContactVersionFeatureManager.getInstance().resetVersionPreference();
                        SAContactB2Utils.resetPrefSyncValue();
                        resetContactsModel(currentDeviceName);
                        resetLogsModel();
                        SAContactB2ContactFile.deletePendingFiles("all");
                        initNewGearConnectSetup(true);
                        generateEncryptedKey();
                    } else {
                        readEncryptedKey();
                    }
                } else {
                    SAContactB2LogUtil.secF("SAContactProviderImpl", "transport type is not BT change back device name to previous one");
                    currentDeviceName = previousDeviceName;
                    readEncryptedKey();
                }
            }


            // After a reset these providers already exist, the emergency one only when
            // isHostSamsung. On the same-device path they are created here once and then reused.
            if (mSAModelProvider == null) {
                mSAModelProvider = new SAContactB2ModelProvider(mContext, isHostSamsung, isAndroidSdkBelow18, sendChangedPhotoOnly, this);
            }

            if (mSALogModelLoader == null) {
                mSALogModelLoader = new SAContactB2LogsModelLoader(mContext, this);
            }

            if (mSAEmergencyProvider == null) {
                mSAEmergencyProvider = new SAContactB2EmergencyModelProvder(mContext, isHostSamsung, this);
            }

            if (myConnection != null) {
                SAContactB2LogUtil.I("SAContactProviderImpl", "Valid Connection with connection id: " + mServiceConnectionId);
                mRemotePeerAgent = myConnection.getConnectedPeerAgent();

                // This runs after the providers exist, so they receive the transport validity. On
                // the reset path the queues were given the socket stored under the old id, and
                // they get this socket again here.
                generateValidConnectionId(myConnection, true);
                sendKey();
            }
        } else if (1033 == errorCode) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "InValid peer");
        } else if (1029 == errorCode) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "Favorites Connection Already Exist: " + uThisConnection);
            if (uThisConnection != null) {
                SAContactsProviderConnection myConnection = (SAContactsProviderConnection) uThisConnection;
                generateValidConnectionId(myConnection, true);

                SAContactB2Utils.updateGearOSVesrion();
            }
        } else {
            SAContactB2LogUtil.I("SAContactProviderImpl", "ErrorCode from sdk is: " + errorCode + ", socket:" + uThisConnection);
        }
    }

    /**
     * Points both sending queues at this socket and pushes transport validity to the providers.
     * When connected, it stores the socket under a new id. When disconnected, it removes the entry
     * for the current id.
     */
    private void generateValidConnectionId(SAContactsProviderConnection myConnection, boolean isConnected) {
        SAContactB2LogUtil.I("SAContactProviderImpl", "GenerateConnectionId : " + isConnected);
        setValidSocketConnection(isConnected, myConnection);
        if (mContactFileSendigQueue == null) {
            mContactFileSendigQueue = new SAContactB2FileSendingInOrder("ContactsFile");
            mContactFileSendigQueue.setFileSendingListner(this);
        }

        if (mLogsFileSendigQueue == null) {
            mLogsFileSendigQueue = new SAContactB2FileSendingInOrder("LogsFile");
            mLogsFileSendigQueue.setFileSendingListner(this);
        }

        mContactFileSendigQueue.setmSocket(myConnection);
        mLogsFileSendigQueue.setmSocket(myConnection);


        if (isConnected) {
            if (mConnectionsMap == null) {
                mConnectionsMap = new HashMap<Integer, SAContactsProviderConnection>();
            }

            // A new id is made only when nothing is stored under the current id. If an entry
            // already exists, this socket is not added to the map and its mConnectionId is left
            // unchanged.
            if (mConnectionsMap.get(mServiceConnectionId) == null) {
                //Saves the new connection to the MAP
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 0xffL);
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                mServiceConnectionId = myConnection.mConnectionId;
            }
        } else {
            if (mConnectionsMap != null && mConnectionsMap.get(mServiceConnectionId) != null) {
                mConnectionsMap.remove(mServiceConnectionId);
            }
        }
    }

    private void sendPendingFilesToConsumer() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "sendPendingFilesToConsumer()");

        // Fetching pending files which need to be sent to the consumer.
        String dirPath = SAContactB2ContactFile.getFilePathForSend();
        ArrayList<File> listOfPendingFiles = SAContactB2Utils.SortFiles(dirPath);
        if (listOfPendingFiles != null && listOfPendingFiles.size() > 0) {
            for (File file : listOfPendingFiles) {
                if (file != null && file.exists()) {
                    // Files are queued in sorted order, and only while the current id is still
                    // mapped. Otherwise each file is skipped here.
                    if (mConnectionsMap != null && mConnectionsMap.containsKey(mServiceConnectionId)) {
                        mContactFileSendigQueue.sendFile(file.getAbsolutePath());
                    } else {
                        SAContactB2LogUtil.E("SAContactProviderImpl", "Connection does not exist");
                    }
                }
            }
        } else {
            SAContactB2LogUtil.I("SAContactProviderImpl", "Sending pending list is empty.");
        }
    }

    /**
     * Type 2 validates the contacts and emergency providers. Logs also accept types 16 and 1, but
     * only with MDC. A null connection leaves the type at -1, so every provider gets false.
     */
    private void setValidSocketConnection(boolean connection, SAContactsProviderConnection myConnection) {
        boolean validConnectionForBT = false;
        boolean validConnectionForLTEWIFI = false;

        int transportType = -1;
        if (myConnection != null) {
            transportType = myConnection.getConnectedPeerAgent().getAccessory().getTransportType();
            SAContactB2LogUtil.I("SAContactProviderImpl", "setValidSocketConnection connection--> " + connection + " <-tranportType-> " + transportType);
        } else {
            SAContactB2LogUtil.E("SAContactProviderImpl", "setValidSocketConnection connection is null");
        }

        if (transportType == 2) {
            validConnectionForBT = true;
        } else if (transportType == 16 || transportType == 1) {
            validConnectionForLTEWIFI = true;
        }

        SAContactB2LogUtil.secF("SAContactProviderImpl", "setValidSocketConnection validConnectionForBT : " + validConnectionForBT + ", validConnectionForLTEWIFI : " + validConnectionForLTEWIFI);

        if (mSAModelProvider != null) {
            mSAModelProvider.setValidConnection(connection && validConnectionForBT);
        }

        if (SAContactB2Utils.isSupportMDCFeature()) {
            if (mSALogModelLoader != null) {
                mSALogModelLoader.setValidConnection(connection && (validConnectionForBT || validConnectionForLTEWIFI));
            }
        } else {
            if (mSALogModelLoader != null) {
                mSALogModelLoader.setValidConnection(connection && validConnectionForBT);
            }
        }

        if (mSAEmergencyProvider != null) {
            mSAEmergencyProvider.setValidConnection(connection && validConnectionForBT);
        }
    }

    /**
     * Each call restarts the timer. Any pending message 6 is dropped and scheduled again waitTime
     * later, so only the last call in the window fires.
     */
    public void sendStopMessage() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "selfStopTimerStart : Start");
        lastUpdatedTime = System.currentTimeMillis();
        mHandler.removeMessages(6);
        mHandler.sendEmptyMessageDelayed(6, waitTime);
    }

    private void sendBroadcastToList(final StringBuilder sb) {
        SAContactB2LogUtil.secI("SAContactProviderImpl", "sendBroadcastToList :" + sb);
        Handler nw = new Handler();
        // The broadcast is posted 100 ms later on the calling thread's Looper, so the caller needs
        // one. The builder is read when the task runs, so appends made before then are included.
        nw.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent sendIntent = new Intent("com.samsung.android.goprovider.BR_SHARE_BUDDY");
                sendIntent.putExtra("Message_type", sb.toString());
                BroadcastHelper.sendBroadcast(mContext, sendIntent);
            }
        }, 100);

    }

    private void launchActivity(Intent intent) {
        // The screen lock is released by the handler after 3 s, or by its own 5 s timeout at the
        // latest.
        WakeLock.acquire(mContext);
        mWakeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WakeLock.release();
            }
        }, 3000L);

        dismissKeyguard();
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            SAContactB2LogUtil.E("SAContactProviderImpl", "startActivity : ActivityNotFoundException");
        }
    }


    private static class WakeLock {

        private static android.os.PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(Context context) {
            // Only one lock is held at a time, because the previous one is released before a new
            // one is made.
            if (sWakeLock != null) {
                sWakeLock.release();
            }

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(
                    android.os.PowerManager.FULL_WAKE_LOCK
                            | android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP, "SAContactProviderImpl");
            sWakeLock.acquire(5000);
            SAContactB2LogUtil.I("SAContactProviderImpl", "wake lock");
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                // Clearing the reference stops a later acquire from releasing this lock again.
                sWakeLock = null;
            }
        }
    }

    private void dismissKeyguard() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "dismissKeyguard()");
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(km);
    }


    private void cancelFileSendingRequest(int transId) {
        if (mSAFileTransfer != null) {
            try {
                mSAFileTransfer.cancel(transId);
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Cancelled old file transaction : " + transId);
            } catch (IllegalArgumentException iAE) {
                SAContactB2LogUtil.E("SAContactProviderImpl", "Error while cancelFileSendingRequest : " + iAE.getMessage());
            }
        }
    }

    /**
     * A null name keeps the stored name. All removals go in one apply. Photo data is reset even
     * when the preference step throws.
     */
    private void resetContactsModel(String currentDeviceName) {
        SAContactB2LogUtil.secI("SAContactProviderImpl", "resetContactsModel() deviceName : " + currentDeviceName);
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (currentDeviceName != null) {
                editor.putString("device_name", currentDeviceName);
            }

            editor.remove("lastUpdatedTime");
            editor.remove("lastUpdatedTime_profile");
            editor.remove("raw_contact_list");
            editor.remove("raw_contact_list_sp");
            editor.apply();

            if (SAContactB2Utils.isSupportCacheDB()) {
                resetSAContactsDB(preferences);
            }

        } catch (Exception e) {
            SAContactB2LogUtil.E("SAContactProviderImpl", "Exception at resetContactsModel : " + e.getMessage());
        }

        //clean photos
        SAContactB2PhotoGenerator.resetPhotoData(mContext);
    }

    private void resetLogsModel() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "resetLogsModel()");
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("logs_id_list");
            editor.remove("lastUpdatedTimeCallLogs");
            editor.apply();
        } catch (Exception e) {
            SAContactB2LogUtil.E("SAContactProviderImpl", "Exception at resetContactsModel : " + e.getMessage());
        }
    }

    private void resetSAContactsDB(SharedPreferences preferences) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "resetSAContactsDB()");
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("lastUpdatedTime_contacts_db");
        editor.apply();
    }

    /**
     * Zeroes the counters and replaces the sending list. Each old provider's handler is stopped
     * before that provider is replaced, and the emergency provider is replaced only when
     * isHostSamsung. The queues are built fresh, and their socket may be null if the current id is
     * not mapped yet.
     */
    private void initNewGearConnectSetup(boolean hasToClearPeerData) {
        SAContactB2LogUtil.I("SAContactProviderImpl", "initFirstTimeNewGearConnectSetup() Clean and init");

        mTotalNumberOfContactsInAllFiles = 0;
        mTotalNumberOfContactInLastFile = 0;
        mSendingFileList = new HashMap<Integer, String>();

        if (mSAModelProvider != null) {
            mSAModelProvider.stopHandler();
        }
        mSAModelProvider = new SAContactB2ModelProvider(mContext, isHostSamsung, isAndroidSdkBelow18, sendChangedPhotoOnly, this);

        if (mSALogModelLoader != null) {
            mSALogModelLoader.stopHandler();
        }
        mSALogModelLoader = new SAContactB2LogsModelLoader(mContext, this);

        if (isHostSamsung) {
            if (mSAEmergencyProvider != null) {
                mSAEmergencyProvider.stopHandler();
            }

            mSAEmergencyProvider = new SAContactB2EmergencyModelProvder(mContext, isHostSamsung, this);
        }

        mContactFileSendigQueue = new SAContactB2FileSendingInOrder("ContactsFile");
        mContactFileSendigQueue.setFileSendingListner(this);
        mContactFileSendigQueue.setmSocket(mConnectionsMap.get(mServiceConnectionId));

        mLogsFileSendigQueue = new SAContactB2FileSendingInOrder("LogsFile");
        mLogsFileSendigQueue.setFileSendingListner(this);
        mLogsFileSendigQueue.setmSocket(mConnectionsMap.get(mServiceConnectionId));

        // With the cache DB, the contacts cache URI is passed to onStartCommand.
        if (SAContactB2Utils.isSupportCacheDB()) {
            Intent intent = new Intent();
            intent.putExtra("URI", SAContactB2Constants.URI_CACHE_DB_CONTACTS);
            onStartCommand(intent);
        }
    }

    private void initPrepareContactModelBuilder() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "initPrepareContactModelBuilder()");
        // Requires mSAModelProvider to be non-null.
        mSAModelProvider.initContactModelProvider(true);
    }

    private void initPrepareLogsModelBuilder() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "initPrepareLogsModelBuilder()");
        mSALogModelLoader.initLogModelLoader(true);
    }

    private void initPrepareEmergencyModelBuilder() {
        mSAEmergencyProvider.initEmergencyContactModelProvider(true);
    }

    @Override
    public void onDataModelLoadComplete(JSONObject contactJSON, int totalNumberOfContactsLoaded) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "onDataModelLoadComplete(), contacts : " + totalNumberOfContactsLoaded);

        // Contacts beyond the first 1001 belong to the last file.
        mTotalNumberOfContactInLastFile = ((totalNumberOfContactsLoaded > 1001) ? (totalNumberOfContactsLoaded - 1001) : totalNumberOfContactsLoaded);

        // If the JSON put fails, the contacts are still sent without meta data. A null contactJSON
        // is still stored and passed on.
        try {
            int numberOfFiles = ((mFileNameList != null) ? mFileNameList.size() : 0) + 1;
            JSONObject metaDataJSON = (new SAContactB2MetaDataBuilderModel(mTotalNumberOfContactsInAllFiles + mTotalNumberOfContactInLastFile, numberOfFiles, numberOfFiles)).toJSON();
            if (contactJSON != null) {
                contactJSON.put("meta_data", metaDataJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mJSONObjectToSend = contactJSON;
        sendDBJSONModelToConsumer(contactJSON, true);
    }

}
