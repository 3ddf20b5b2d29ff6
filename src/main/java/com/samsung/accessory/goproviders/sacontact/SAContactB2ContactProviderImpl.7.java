package com.samsung.accessory.goproviders.sacontact;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;

import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ContactLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ModelProvider;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2BuddyListModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ContactFetchModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.datastructures.SAContactB2FetchInfoDS;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBContract;
import com.samsung.accessory.goproviders.sacontact.sdk.SAContactSecurityManager;
import com.samsung.accessory.goproviders.sacontact.sdk.SAProfileLoader;
import com.samsung.accessory.goproviders.sacontact.sync.SAContactSyncTask;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FileSendingInOrder;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2PermissionsNoti;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ContactProviderImpl extends SAAgentV2 implements
        SAContactB2DBModelChangeListener, SAContactB2LogsModelLoader.LogsModelBuilderListener, SAContactB2FileSendingInOrder.FileSendingListener, SAFileTransfer.EventListener {
    private static final String TAG = "SAContactProviderImpl";

    /**
     * Each code selects one branch in MessageHandler. The same code is removed before it is
     * re-posted, so at most one of each is pending.
     */
    private static final int MSG_LOG_BUILDER = 0;
    private static final int MSG_CONTACT_BUILDER = 1;
    private static final int MSG_EMERGENCY_BUILDER = 2;
    private static final int MSG_CONTACT_RESUME_BUILDER = 3;
    private static final int MSG_CONTACT_BUDDYLIST = 4;
    private static final int MSG_EMERGENCY_RESUME_BUILDER = 5;
    private static final int MSG_DELAY_SELF_STOP = 6;
    private static final int MSG_LOG_OPTION_CHANGED = 7;
    private static final int MSG_REQUEST_MOVE_CONTACTS = 8;
    private static final int MSG_START_MOVE_CONTACTS = 9;
    private static final int MSG_START_ADD_CONTACTS = 10;
    private static final int MSG_CONTACT_SA_BUILDER = 11;
    private static final int MSG_RELEASE_AGENT = 12;
    private static String mAccountName = null;
    private static String mAccountType = null;
    private static boolean mNeedToRequestMoveContacts = false;
    static boolean isGeneratedEncryptedKey = false;
    private static boolean mIsInitContactsSyncFinish = false;
    //here we "cache" our application wide connections
    private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<>();
    private SAContactB2ModelProvider mSAModelProvider;
    private int mServiceConnectionId;
    /**
     * -1 means no transfer is outstanding for that kind of data.
     */
    private int mContactsTranId = -1;
    private int mLogsTranId = -1;
    private int mContactsTranIdForResending = -1;
    private int mLogsTranIdForResending = -1;

    boolean isHostSamsung = true;
    private SAPeerAgent mRemotePeerAgent = null;
    private SAFileTransfer mSAFileTransfer = null;
    private Context mContext;
    private Handler mHandler = new MessageHandler();
    public ICHostManagerInterface gHMInterface = null;
    public boolean isHostManagerBinder = false;
    public boolean sendChangedPhotoOnly = false;
    private SAContactSyncTask mContactSyncTask = null;

    private void responseAddContacts(String msgId, String requestId, String addResult) {
        SAContactB2LogUtil.I(TAG, "calling requestMoveContacts msgId = " + msgId
                + ", requestId = " + requestId + ", addResult = " + addResult);
        // The reply carries msgId, result and requestId. The local result string is only used for
        // the log.
        JSONObject response = null;
        String result;
        try {
            response = new JSONObject();
            response.put("msgId", msgId);
            response.put("result", addResult);
            response.put("requestId", requestId);
            result = "success";
        } catch (JSONException e) {
            e.printStackTrace();
            result = "failure";
        }
        if (response != null) {
            onSendMessage(response.toString());
        }
        SAContactB2LogUtil.I(TAG, "responseAddContacts result = " + result);
    }

    public void onStartCommand(Intent intent) {
        // Without the permissions the agent is released and the intent is not looked at.
        if (!SAContactB2PermissionsNoti.startNotificationForPermissionCheck(mContext)) {
            SAContactB2LogUtil.I(TAG, "onStartCommand : Do release agent");
            releaseAgent();
            return;
        }
        if (intent != null && "com.samsung.accessory.action.REGISTER_AGENT".equals(intent.getAction())) {
            SAContactB2LogUtil.I(TAG, "action : REGISTER_AFTER_INSTALL");
            // A registration intent stops the agent before the rest of the intent is handled.
            sendStopMessage();

        }
        SAContactB2LogUtil.I(TAG, "--onStartCommand--");

        // The photo-only flag is pushed to the model provider on every start. This is also how a
        // flag cleared by getSAContactFeature reaches it.
        if (mSAModelProvider != null) {
            mSAModelProvider.setSendChangedPhotoOnly(sendChangedPhotoOnly);
        } else {
            SAContactB2LogUtil.I(TAG, "mSAModelProvider is null not able to set isPhotoSyncSupportPresent");
        }

        if ((intent != null) && (intent.hasExtra("URI"))) {
            Uri mUri = intent.getParcelableExtra("URI");

            if (mUri != null) {
                SAContactB2LogUtil.secF(TAG, "onStartCommand--> URI : " + mUri.toString());
                // URIs are matched with contains on their string form and tested in this order. A
                // URI that contains more than one constant is handled by the first branch that
                // matches.
                if (mUri.toString().contains(SAContactB2Constants.LOGS_URI.toString())) {
                    if (SAContactB2Utils.isLogSyncEnabled()) {
                        checkPeerAgent();
                        // Removing the pending message before posting it again with a 2000 ms
                        // delay collapses a burst of change notifications into one rebuild.
                        mHandler.removeMessages(MSG_LOG_BUILDER);
                        mHandler.sendEmptyMessageDelayed(MSG_LOG_BUILDER, 2000L);
                    }
                } else if (mUri.toString().contains(SAContactB2Constants.URI_RAW_CONTACTS.toString())) {
                    if (SAContactB2Utils.isBTConnected()) {
                        mHandler.removeMessages(MSG_CONTACT_BUILDER);
                        mHandler.sendEmptyMessageDelayed(MSG_CONTACT_BUILDER, 2000L);
                    }

                } else if ((isHostSamsung) && (mUri.toString().contains(SAContactB2Constants.URI_EMERGENCY_CONTACTS.toString()))) {
                    if (SAContactB2Utils.isBTConnected()) {
                        mHandler.removeMessages(MSG_EMERGENCY_BUILDER);
                        mHandler.sendEmptyMessageDelayed(MSG_EMERGENCY_BUILDER, 2000L);
                    }
                } else if ((isHostSamsung) && (mUri.toString().contains(SAContactB2Constants.SHOW_MESSAGE_LOGS_URI.toString()))) {
                    mHandler.removeMessages(MSG_LOG_OPTION_CHANGED);
                    mHandler.sendEmptyMessageDelayed(MSG_LOG_OPTION_CHANGED, 2000L);
                } else if (mUri.toString().contains(SAContactB2Constants.URI_CACHE_DB_CONTACTS.toString())) {
                    if (SAContactB2Utils.isBTConnected()) {
                        checkPeerAgent();
                        // Any running sync task is cancelled before a new one starts, so only the
                        // latest sync keeps working.
                        if(mContactSyncTask != null) {
                            mContactSyncTask.cancel(true);
                        }
                        mContactSyncTask = new SAContactSyncTask(mContext);
                        mContactSyncTask.execute();
                    }
                } else if (mUri.toString().contains(SAContactDBContract.RawContacts.CONTENT_URI.toString())) {
                    if (SAContactB2Utils.isBTConnected()) {
                        mHandler.removeMessages(MSG_CONTACT_SA_BUILDER);
                        mHandler.sendEmptyMessageDelayed(MSG_CONTACT_SA_BUILDER, 2000L);
                    }
                } else if (mUri.toString().contains(SAProfileLoader.PROFILE_SINGLE_URI.toString())) {
	                 // The profile URI posts the same message as raw contact changes, so the two
	                 // share one debounced contact rebuild.
	                 if (SAContactB2Utils.isBTConnected()) {
		                 mHandler.removeMessages(MSG_CONTACT_BUILDER);
		                 mHandler.sendEmptyMessageDelayed(MSG_CONTACT_BUILDER, 2000L);
	                 }
                } else {
                    SAContactB2LogUtil.secF(TAG, "unknown uri detected-->" + mUri.toString());
                }
            } else {
                SAContactB2LogUtil.secF(TAG, "--- uri is null ---");
            }

        } else if ((intent != null) && (intent.hasExtra("buddy_data"))) {
            checkPeerAgent();
            SAContactB2LogUtil.secF(TAG, "onStartCommand-->ACTION_CONTACT_BUDDYLIST_CHANGE -->");
            Message msg = new Message();
            msg.what = MSG_CONTACT_BUDDYLIST;
            SAContactB2BuddyListModel mBuddyListModel = new SAContactB2BuddyListModel(intent);
            msg.obj = mBuddyListModel;
            // Only the newest buddy model is processed. A pending message, and the model it
            // carries, is dropped when a new one arrives within 2000 ms.
            mHandler.removeMessages(MSG_CONTACT_BUDDYLIST);
            mHandler.sendMessageDelayed(msg, 2000L);
        } else if ((intent != null) && (intent.hasExtra("account_name")) && (intent.hasExtra("account_type"))) {
            checkPeerAgent();
            SAContactB2LogUtil.secF(TAG, "onStartCommand-->MSG_REQUEST_MOVE_CONTACTS-->");
            mAccountName = intent.getStringExtra("account_name");
            mAccountType = intent.getStringExtra("account_type");
            // These fields are static, so the pending move request and the account are shared by
            // every instance of the agent.
            mNeedToRequestMoveContacts = true;

            SAContactB2LogUtil.secI(TAG, "onStartCommand-->MSG_REQUEST_MOVE_CONTACTS --> "
                    + "mAccountName = " + mAccountName + ", "
                    + "mAccountType = " + mAccountType);
            SAContactB2LogUtil.I(TAG, "onStartCommand-->MSG_REQUEST_MOVE_CONTACTS --> "
                    + "mNeedToRequestMoveContacts = " + mNeedToRequestMoveContacts + ", "
                    + "mIsInitContactsSyncFinish = " + mIsInitContactsSyncFinish);

            // If initial contacts sync has already finished,
            // request the move of contacts now.
            if(mIsInitContactsSyncFinish) {
                mHandler.removeMessages(MSG_REQUEST_MOVE_CONTACTS);
                mHandler.sendEmptyMessageDelayed(MSG_REQUEST_MOVE_CONTACTS, 2000L);
            }
        } else {
            SAContactB2LogUtil.secF(TAG, "--intent is null or uri is wrong-- ");
        }


    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs on the looper of the thread that created the handler, so all rebuilds are
            // serialized there.
            if (msg.what == MSG_LOG_BUILDER) {
                logsDataChange();
            } else if (msg.what == MSG_CONTACT_BUILDER) {
                contactDataChange(false);
            } else if (msg.what == MSG_EMERGENCY_BUILDER) {
                emergencyDataChange();
            } else if (msg.what == MSG_EMERGENCY_RESUME_BUILDER) {
                emergencyDataResume();
            } else if (msg.what == MSG_CONTACT_RESUME_BUILDER) {
                contactDataChange(true);
            } else if (msg.what == MSG_CONTACT_BUDDYLIST) {
                BuddyDataChange(msg.obj);
            } else if (msg.what == MSG_DELAY_SELF_STOP) {
                selfStopTimerStart();
            } else if (msg.what == MSG_LOG_OPTION_CHANGED) {
                messageLogOptionChanged();
            } else if (msg.what == MSG_REQUEST_MOVE_CONTACTS) {
                requestMoveContacts();
            } else if (msg.what == MSG_START_MOVE_CONTACTS) {
                startMoveContacts(msg.obj);
            } else if (msg.what == MSG_START_ADD_CONTACTS) {
                startAddContacts(msg.obj);
            } else if (msg.what == MSG_CONTACT_SA_BUILDER) {
                contactSADataChange();
            } else if (msg.what == MSG_RELEASE_AGENT) {
                releaseAgent();
            }

        }
    }


    public class SAContactsProviderConnection extends SASocket {

        public static final String TAG = "SAContactsConnectionHelper";
        public int mConnectionId;

        public SAContactsProviderConnection() {
            super(SAContactsProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int ChannelId, byte[] data) {
            String recievedData = "";
            try {
                // The payload is decoded as UTF-8. If decoding fails, the data is logged as an
                // error and never passed on.
                recievedData = new String(data, "UTF8");
                SAContactB2LogUtil.secI(TAG, "onReceive() This is response received : " + recievedData);
                onDataAvailableonChannel(recievedData, ChannelId, mConnectionId);
            } catch (UnsupportedEncodingException e) {
                SAContactB2LogUtil.E(TAG, e.toString());
            }

        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            SAContactB2LogUtil.secF(TAG, "Connection is not alive ERROR : " + errorString + "  " + error);
             // These codes are mapped to names for the log only. Any other code is reported only
             // by the line above.
             switch (error) {
                case 1025:
                    SAContactB2LogUtil.E(TAG,"ERROR_CONNECTION_INVALID_PARAM");
                    break;
                case 2048:
                    SAContactB2LogUtil.E(TAG,"ERROR_FATAL");
                    break;
                case 2304:
                    SAContactB2LogUtil.E(TAG,"ERROR_PERMISSION_DENIED");
                    break;
                case 2049:
                    SAContactB2LogUtil.E(TAG,"ERROR_SDK_NOT_INITIALIZED");
                    break;

            }
        }

        @Override
        protected void onServiceConnectionLost(int errorCode) {
            SAContactB2LogUtil.secF(TAG, "onServiceConectionLost error code = " + errorCode);
            boolean isUnlocked = FileEncryptionUtils.isUserUnlocked(mContext);
            // While the user is still locked (direct boot), a lost connection is ignored
            // completely. The peer agent, the file transfer and the transaction ids all stay as
            // they were.
            if (!isUnlocked) {
                SAContactB2LogUtil.W(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            switch (errorCode) {
                case 512:
                    SAContactB2LogUtil.E(TAG,"CONNECTION_LOST_UNKNOWN_REASON");
                    break;
                case 513:
                    SAContactB2LogUtil.E(TAG,"CONNECTION_LOST_PEER_DISCONNECTED");
                    break;
                case 521:
                    SAContactB2LogUtil.E(TAG,"CONNECTION_LOST_DEVICE_DETACHED");
                    break;
            }
            generateValidConnectionId(null,false);
            sendStopMessage();
            mRemotePeerAgent = null;
            if(mSAFileTransfer!=null){
                mSAFileTransfer = null;
                // The ids of transfers that were running when the link dropped move to the
                // resending fields, and the live ids go back to -1. This only happens when a file
                // transfer object existed, so an idle loss leaves the resend ids as they were.
                mContactsTranIdForResending = mContactsTranId;
                mLogsTranIdForResending = mLogsTranId;
                mContactsTranId = -1;
                mLogsTranId = -1;
            }

        }
    }

    public void readEncryptedKey(){
        try {
            SAContactSecurityManager.readKey(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void generateEncryptedKey(){
        try {
            // The key is generated at most once per process, since the flag is static. If
            // generation throws, the flag stays false and the next call tries again.
            if(!isGeneratedEncryptedKey) {
                SAContactSecurityManager.generateKey(mContext);
                isGeneratedEncryptedKey = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void sendKey() {
        try {
            String KEY = "key :";
            // The payload is the UTF-8 bytes of "key :" followed by the raw encoded key. For
            // example, a 16-byte key gives 5 + 16 = 21 bytes, with the key starting at offset 5.
            byte[] key = new byte[KEY.getBytes("UTF8").length + SAContactSecurityManager.getSecretKey().getEncoded().length];
            System.arraycopy(KEY.getBytes("UTF8"), 0, key, 0, KEY.getBytes("UTF8").length);
            System.arraycopy(SAContactSecurityManager.getSecretKey().getEncoded(), 0, key,KEY.getBytes("UTF8").length, SAContactSecurityManager.getSecretKey().getEncoded().length);
            // The key goes out on channel 109 through secureSend. Any exception is only printed,
            // and the log line after the try still runs.
            mConnectionsMap.get(mServiceConnectionId).secureSend(109, key);
            SAContactB2LogUtil.secI(TAG, "key send to tizen device connection id: " + mServiceConnectionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SAContactB2LogUtil.secF(TAG, "encrption key send using secure connection");
    }

    /**
     * Returns the first connected wearable id. It returns an empty string, never null, when the
     * binder call fails, the list is empty or the first entry is null.
     */
    private String getDeviceId() {
        SAContactB2LogUtil.I(TAG, "getDeviceId");
        String deviceID = "";
        List<String> lstDeviceIds = null;
        try {
            lstDeviceIds = gHMInterface.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        SAContactB2LogUtil.secI(TAG, "this is the getDeviceId->" + lstDeviceIds);
        if (lstDeviceIds != null && !lstDeviceIds.isEmpty()) {
            SAContactB2LogUtil.secI(TAG, "this is the getDeviceId 2->" + lstDeviceIds.size());
            deviceID = lstDeviceIds.get(0);
        }
        if (deviceID == null) {
            deviceID = "";
        }
        SAContactB2LogUtil.secI(TAG, "this is the getDeviceId->" + deviceID);
        return deviceID;
    }

    /**
     * Sets sendChangedPhotoOnly when the Contacts app on the wearable lists an "id" entry under
     * "feature1".
     */
    public void checkSendChangedPhotoOnlyFeature() {
            getSAContactFeature("id", "feature1", "Contacts");
    }

    public void getSAContactFeature(String valueId, String FEATURE, String FEATURE_CONTACTS) {
        SAContactB2LogUtil.I(TAG, "getSAContactFeature");
        String deviceId = getDeviceId();
        // With no device id the lookup is skipped, but the host manager is still unbound.
        if (deviceId.compareTo("") != 0) {
            try {
                DeviceInfo deviceStatus = gHMInterface.getWearableStatus(deviceId);
                if (deviceStatus != null) {
                    ArrayList<AppInfo> appInfoList = deviceStatus.getAppInfoList();

                    SAContactB2LogUtil.secI(TAG, "----appInfoList size : " + appInfoList.size());

                    for (AppInfo info : appInfoList) {
                        SAContactB2LogUtil.secI(TAG, "--app name--" + info.getName() + "---" + info.getAppFeatureFileName());
                        // Only the first app whose name contains FEATURE_CONTACTS is checked,
                        // because of the break below. If the feature exists but has no valueId
                        // entry, the flag keeps its previous value.
                        if (info.getName().contains(FEATURE_CONTACTS)) {
                            SAContactB2LogUtil.secI(TAG, "-----size of Contacts features----" + info.getFeatures().size());
                            HashMap<String, HashMap<String, String>> featureslist = info.getFeatures();
                            if (featureslist.containsKey(FEATURE)) {
                                HashMap<String, String> idsData = featureslist.get(FEATURE);
                                if (idsData.containsKey(valueId)) {
                                    SAContactB2LogUtil.secI(TAG, "this is the value for key id-->" + idsData.get(valueId) + " sendChangedPhotoOnly set to true");
                                    sendChangedPhotoOnly = true;
                                    if (mSAModelProvider != null) {
                                        SAContactB2LogUtil.I(TAG, " mSAModelProvider.setPhotoSyncSupported->" + sendChangedPhotoOnly);
                                        mSAModelProvider.setSendChangedPhotoOnly(sendChangedPhotoOnly);
                                    } else
                                        SAContactB2LogUtil.I(TAG, "mSAModelProvider is null not able to set isPhotoSyncSupportPresent");
                                }
                            } else {
                                SAContactB2LogUtil.W(TAG, "no feature present on device");
                                // Only the field is cleared here. The model provider sees false at
                                // the next onStartCommand.
                                sendChangedPhotoOnly = false;
                            }
                            break;
                        }
                    }
                } else {
                    SAContactB2LogUtil.E(TAG, "wearablestatus is null");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                SAContactB2LogUtil.W(TAG, "getProtocolVersion try-catch error");
            }
        }
        // Every path unbinds, so each feature query needs a fresh bind.
        unBindHostManager();
    }

    public void bindHostManager(Context mContext) {
        SAContactB2LogUtil.I(TAG, "bindHostManager");
        Intent intentForService = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        intentForService.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        intentForService.setPackage(mContext.getPackageName());
        // setPackage limits the bind to this app's own package. BIND_WAIVE_PRIORITY keeps the
        // binding from raising the service's process priority.
        mContext.bindService(intentForService, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public void unBindHostManager() {
        // Unbinding only while bound avoids the IllegalArgumentException that unbindService throws
        // for a connection that is not bound.
        if (isHostManagerBinder == true) {
            SAContactB2LogUtil.I(TAG, "unBindHostManager");
            mContext.unbindService(mHMServiceConn);
            isHostManagerBinder = false;
        }
    }


    private final class ContactsLoaderListener implements
            SAContactB2ContactLoader.ContactsLoaderListener {

        @Override
        public void fetch(List<SAContactB2ContactFetchModel.CtListModelJson> UList, int mConnectionId, String msgId, SAContactB2FetchInfoDS data) {
            fetchContacts(UList, mConnectionId, msgId, data);
        }
    }

    /**
     * Returns true only when a peer search was started. It returns false when a peer is already
     * known or power saving mode is on.
     */
    private boolean checkPeerAgent() {
        if (mRemotePeerAgent == null) {
            SAContactB2LogUtil.I(TAG , "checkPeerAgent()");
            if (!SAContactB2Utils.isPowerSavingMode()) {
                SAContactB2LogUtil.I(TAG , "Need to find peer agent");
                findPeerAgents();
                return true;
            }
            SAContactB2LogUtil.I(TAG, "findPeerAgents() - PowerSavingMode");
        }
        return false;
    }

    /**
     * A simple wrapper around a {@link android.os.PowerManager.WakeLock},
     * held for five seconds once acquired.
     */
    private static class WakeLock {

        private static android.os.PowerManager.WakeLock sWakeLock;

        /**
         * Acquires a wake lock
         */
        synchronized static void acquire(Context context) {
            // Any earlier lock is released first, so this class holds at most one lock at a time.
            if (sWakeLock != null) {
                sWakeLock.release();
            }

            // full wake lock that also turns the screen on
            int level = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;

            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(level, TAG);
            // The lock releases itself after 5000 ms even if release() is never called.
            sWakeLock.acquire(5000L);

            SAContactB2LogUtil.I(TAG, "wake lock");
        }

        /**
         * Releases the wake lock
         */
        synchronized static void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
        }

    }

}
