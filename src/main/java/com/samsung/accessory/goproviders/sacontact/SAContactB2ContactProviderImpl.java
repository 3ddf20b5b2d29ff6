package com.samsung.accessory.goproviders.sacontact;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ContactLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ModelProvider;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ContactFetchModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2EmergencyModelProvder;
import com.samsung.accessory.goproviders.sacontact.datastructures.SAContactB2FetchInfoDS;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBManager;
import com.samsung.accessory.goproviders.sacontact.sdk.ContactPhotoSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.SAContactSecurityManager;
import com.samsung.accessory.goproviders.sacontact.sync.SAContactSyncTask;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2ContactFile;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FileSendingInOrder;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2PermissionsNoti;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactVersionFeatureManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ContactProviderImpl extends SAAgentV2
        implements SAContactB2DBModelChangeListener, SAContactB2LogsModelLoader.LogsModelBuilderListener,
        SAContactB2FileSendingInOrder.FileSendingListener, SAFileTransfer.EventListener {

    /**
     * Passes loader results to fetchContacts. The connection id it receives is later used as the
     * key into mConnectionsMap.
     */
    private final class ContactsLoaderListener implements SAContactB2ContactLoader.ContactsLoaderListener {
        @Override
        public void fetch(List<SAContactB2ContactFetchModel.CtListModelJson> contactList, int connectionId, String id,
                SAContactB2FetchInfoDS fetchedInfo) {
            fetchContacts(contactList, connectionId, id, fetchedInfo);
        }
    }

    private static final int ACTION_CONTACT_BUDDYLIST_CHANGE = 4;
    public static final int CHANNEL_ID = 0x6d;
    public static final String CONTACTS_FILE_TYPE = "ContactsFile";
    public static final String LOGS_FILE_TYPE = "LogsFile";
    private static final int MAX_COUNT_FOR_RETRY = 5;
    private static final int MSG_DATA_CHANGE_CONTACTS = 1;
    private static final int MSG_DATA_CHANGE_CONTACTS_RESUME = 3;
    private static final int MSG_DATA_CHANGE_EMERGENCY = 2;
    private static final int MSG_DATA_CHANGE_EMERGENCY_RESUME = 5;
    private static final int MSG_DATA_CHANGE_LOGS = 0;
    private static final int MSG_DATA_CHANGE_MESSAGE_LOG_OPTION = 7;
    private static final int MSG_DATA_CHANGE_SACONTACTS = 11;
    private static final int MSG_DATA_SELF_STOP_SERVICE = 6;
    private static final int MSG_RELEASE_AGENT = 12;
    private static final int MSG_REQUEST_MOVE_CONTACTS = 8;
    private static final int MSG_START_ADD_CONTACTS = 10;
    private static final int MSG_START_MOVE_CONTACTS = 9;
    private static final int SYNC_FAILED = -1;
    private static final String TAG = "SAContactProviderImpl";
    public static final String UTF8 = "UTF8";
    /**
     * Static and shared by all instances. Each fetch clears it and refills it.
     */
    private static List<SAContactB2ContactFetchModel.CtListModelJson> mList = new ArrayList<SAContactB2ContactFetchModel.CtListModelJson>();
    public static SAContactB2FetchInfoDS mFetchedInfoFav = new SAContactB2FetchInfoDS();
    public static SAContactB2FetchInfoDS mFetchedInfoCt = new SAContactB2FetchInfoDS();
    private static String mAccountName = null;
    private static String mAccountType = null;
    private static boolean mNeedToRequestMoveContacts = false;
    private static boolean mIsInitContactsSyncFinish = false;
    static boolean isGeneratedEncryptedKey = false;
    private SAContactB2FileSendingInOrder mContactFileSendigQueue = null;
    private ArrayList<String> mFileNameList = null;
    private boolean mIsSendByFileTransfer = false;
    private JSONObject mJSONObjectToSend = null;
    private SAContactB2ContactLoader mLoader = null;
    private SAContactB2FileSendingInOrder mLogsFileSendigQueue = null;
    private JSONObject mLogsJOSNObjectToSend = null;
    private JSONObject mPhotoJSONObjectToSend = null;
    private SAContactB2EmergencyModelProvder mSAEmergencyProvider = null;
    private SAContactB2LogsModelLoader mSALogModelLoader = null;
    private SAContactB2ModelProvider mSAModelProvider = null;
    private HashMap<Integer, String> mSendingFileList = null;
    private int mServiceConnectionId;
    private int mTotalNumberOfContactInLastFile = 0;
    private int mTotalNumberOfContactsInAllFiles = 0;
    private ContactPhotoSyncManager photoSyncManager;
    private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<>();
    private Long lastUpdatedTime = null;
    private int mContactsTranId = -1;
    private int mLogsTranId = -1;
    private int mContactsTranIdForResending = -1;
    private int mLogsTranIdForResending = -1;
    private String previousDeviceName = "";
    private String currentDeviceName = "";
    boolean isHostSamsung = true;
    boolean isAndroidSdkBelow18 = true;
    private SAPeerAgent mRemotePeerAgent = null;
    private SAFileTransfer mSAFileTransfer = null;
    private int mReceiveTransactionId = 0;
    private Handler mHandler = new MessageHandler();
    public ICHostManagerInterface gHMInterface = null;
    public boolean isHostManagerBinder = false;
    public boolean sendChangedPhotoOnly = false;
    private final Handler mWakeHandler = new Handler();
    /**
     * Idle time in milliseconds (300000, five minutes) before a self-stop check may end the agent.
     */
    private int waitTime = 300000;
    private long mInitialSyncTime = -1;
    private int retryCountForLogs = 0;
    private int retryCountForContacts = 0;
    private int retryCountForSAContacts = 0;
    private SAContactSyncTask mContactSyncTask = null;
    private SAContactB2DataChangeReceiver mSAContactDataChangeReceiver = null;
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SAContactB2LogUtil.I(TAG, "HostManager :: onServiceDisconnected()");
            gHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a successful connection sets this flag. The interface has to be assigned before
            // the photo feature check that follows it.
            isHostManagerBinder = true;
            SAContactB2LogUtil.I(TAG, "HostManager :: onServiceConnected()");
            gHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            checkSendChangedPhotoOnlyFeature();
        }
    };
    private Context mContext = null;

    public SAContactB2ContactProviderImpl(Context context) {
        super("ContactsProviderService", context, SAContactsProviderConnection.class);
        mContext = context;
        onCreate();
    }

    private void onCreate() {
        SAContactB2LogUtil.secF(TAG, "onCreate()");
        // Without the permission notice succeeding, or while the user is still locked, the agent
        // is released and the loader stays null. This is why every load method checks mLoader
        // first.
        if (!SAContactB2PermissionsNoti.startNotificationForPermissionCheck(mContext)
                || !FileEncryptionUtils.isUserUnlocked(mContext)) {
            SAContactB2LogUtil.I(TAG, "onCreate - releaseAgent");
            releaseAgent();
            return;
        }
        
        if (!HMApplication.isObserverRegistered()) {
            HMApplication.initObserver();
        }

        // These flags must be set before InitializeModels, because the model providers receive
        // them at construction.
        isHostSamsung = SAContactB2Utils.isSamsungDevice();
        isAndroidSdkBelow18 = SAContactB2Utils.isAndroidVersionBelow18();

        if (SAContactB2Utils.isSupportCacheDB()) {
            SAContactDBManager.getInstance().initializing(mContext);
        }
        SAContactVersionFeatureManager.getInstance().initializing();

        InitializeModels();
        mLoader = new SAContactB2ContactLoader(mContext);
        // The listener is attached before file transfer is set up, so loader results always have a
        // target.
        mLoader.setListener(new ContactsLoaderListener());
        createFileTransferInitialization();
    }

    /**
     * Self-stop runs only when waitTime ms (300000, five minutes) have passed since
     * lastUpdatedTime and, if an initial sync time is set, at least 60000 ms have passed since it.
     * For example, an update 299 s ago means the check is simply rescheduled.
     */
    private void selfStopTimerStart() {
        // Stop only after waitTime without updates and at least 60 sec after the initial sync
        if (System.currentTimeMillis() - lastUpdatedTime >= waitTime
                && (mInitialSyncTime == -1 || System.currentTimeMillis() - mInitialSyncTime >= 60000)) {
            mInitialSyncTime = -1;
            long currentTime = System.currentTimeMillis();
            SAContactB2LogUtil.I(TAG, "waitTime : " + waitTime);
            // If contact file not in file send queue then check log file status
            if (mContactFileSendigQueue != null && mContactFileSendigQueue.getRemainCount() == 0) {
                // If Log file not in file send queue then SAP service connection destroy
                if (mLogsFileSendigQueue != null && mLogsFileSendigQueue.getRemainCount() == 0) {
                    SAContactB2LogUtil.I(TAG, "selfStopTimerStart : End");
                    SAContactB2LogUtil.secF(TAG, "Stop Time for kill process / Stop Time :" + Long.toString(currentTime));
                    // The connection is closed first, and the agent is released one second later
                    // through the handler, so teardown happens after this call returns.
                    closeConnection();
                    mHandler.sendEmptyMessageDelayed(MSG_RELEASE_AGENT, 1000);
                    return;
                }
            }
            // files still queued: check again after waiting time
            mHandler.removeMessages(MSG_DATA_SELF_STOP_SERVICE);
            mHandler.sendEmptyMessageDelayed(MSG_DATA_SELF_STOP_SERVICE, waitTime);
            SAContactB2LogUtil.I(TAG, "selfStopTimerStart : continue");
            SAContactB2LogUtil.I(TAG, "continue Time :" + Long.toString(currentTime));
            return;
        }
        SAContactB2LogUtil.I(TAG, "selfStopTimerStart : continue  Time = " + (System.currentTimeMillis() - lastUpdatedTime));
        mHandler.removeMessages(MSG_DATA_SELF_STOP_SERVICE);
        mHandler.sendEmptyMessageDelayed(MSG_DATA_SELF_STOP_SERVICE, waitTime);
    }

	private void InitializeModels() {

        mSendingFileList = new HashMap<Integer, String>();

        if (mSAModelProvider == null) {
            mSAModelProvider = new SAContactB2ModelProvider(mContext, isHostSamsung, isAndroidSdkBelow18, sendChangedPhotoOnly, this);
        }
        if (mSALogModelLoader == null) {
            mSALogModelLoader = new SAContactB2LogsModelLoader(mContext, this);
        }
        // The emergency provider is created only on Samsung hosts.
        if (isHostSamsung && mSAEmergencyProvider == null) {
            mSAEmergencyProvider = new SAContactB2EmergencyModelProvder(mContext, isHostSamsung, this);
        }

        // Each call replaces both send queues, and the provider registers itself as the listener
        // of each one.
        mContactFileSendigQueue = new SAContactB2FileSendingInOrder(CONTACTS_FILE_TYPE);
        mLogsFileSendigQueue = new SAContactB2FileSendingInOrder(LOGS_FILE_TYPE);

        mContactFileSendigQueue.setFileSendingListner(this);
        mLogsFileSendigQueue.setFileSendingListner(this);

    }

    @Override
    public void releaseAgent() {
        SAContactB2LogUtil.secF(TAG, "releaseAgent()");
        // Local receivers and handlers are stopped before the SDK releases the agent.
        onDestroy();
        super.releaseAgent();
    }

    public void onDestroy() {
        SAContactB2LogUtil.secF(TAG, "onDestroy()");
        if (mSAContactDataChangeReceiver != null) {
            mContext.unregisterReceiver(mSAContactDataChangeReceiver);
            mSAContactDataChangeReceiver = null;
        }
        // Clearing the transfer object also resets both transaction ids to -1, which marks that no
        // transfer is in progress.
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
            mContactsTranId = -1;
            mLogsTranId = -1;
        }

        if (mSALogModelLoader != null) {
            mSALogModelLoader.stopHandler();
        }
        if (mSAEmergencyProvider != null) {
            mSAEmergencyProvider.stopHandler();
        }
        
        if(mSAModelProvider!= null) {
			mSAModelProvider.stopHandler();
		}
    }

	@Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
		SAContactB2LogUtil.secF(TAG, "ERROR: " + errorCode + ": " + errorMessage);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // While the user is locked, the request is dropped without calling super, so no connection
        // is accepted.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            SAContactB2LogUtil.secI("SAContactProviderImpl", "onServiceConnectionRequested - directboot : just return. do nothing");
            return;
        }
        super.onServiceConnectionRequested(peerAgent);
        SAContactB2LogUtil.I("SAContactProviderImpl", "onServiceConnectionRequested");
    }


	private void loadFavourites(long channelId, String data, int transactionId) {
        if (mLoader == null) {
            return;
        }
        mLoader.loadFavourites(data, transactionId);
    }

    private void loadContacts(long channelId, String data, int transactionId) {
        if (mLoader == null) {
            return;
        }
        mLoader.loadContacts(data, transactionId);
    }

    private void smartSearchForDialer(long channelId, String data, int transactionId) {
        if (mLoader == null) {
            return;
        }
        mLoader.smartSearch(data, transactionId);
    }

    private void lastCallSearchForDialer(long channelId, String data, int transactionId) {
        if (mLoader == null) {
            return;
        }
        mLoader.smartSearch(data, transactionId);
    }
	/**
	 * The index string lists the ids of every model received, joined by "|" (for example
	 * "12|15|"), but only models in state 1 are kept for sending.
	 */
	private synchronized void fetchContacts(List<SAContactB2ContactFetchModel.CtListModelJson> contactList, int transactionId, String id, SAContactB2FetchInfoDS fetchedInfo) {
		if(contactList == null) {
			return;
		}
	    StringBuilder builder = new StringBuilder();
		SAContactB2LogUtil.secI(TAG,"mContactList.size : " +  contactList.size());
		if(mList != null && contactList != null) {
			mList.clear();
		    for(SAContactB2ContactFetchModel.CtListModelJson model: contactList){
				if(model.getState() == 1) {
					mList.add(model);
				}
				builder.append(model.getId());
				builder.append("|");
			}
			fetchedInfo.setIndex(builder.toString());
			sendData(0,0, transactionId, id, fetchedInfo, 0);
		}
	}
	
	/**
	 * The lock is held only while the thread is started. The send itself runs afterwards on that
	 * thread and reads the static mList.
	 */
	public synchronized void sendData(final int start, final int end, final int connectId, final String id, final SAContactB2FetchInfoDS fetchedInfo, final int retryCount) {
		 new Thread("THR:SAContactB2Contact") {
            @Override
            public void run() {
                SAContactB2LogUtil.I(TAG, "sendData : " + start);

                List<SAContactB2ContactFetchModel.CtListModelJson> contactList = new ArrayList<SAContactB2ContactFetchModel.CtListModelJson>();
                int continueFlag = 0;
                int eof = 0;
				int endOfList = end;

                if (start == 0) {
                    continueFlag = 0;
                } else {
                    continueFlag = 1;
                }

                // An end of 0, or one past the list, means send up to the end of mList. For
                // example, with 250 contacts, start 200 and end 0 give the range 200 to 250,
                // continueFlag 1 and eof 0.
                if (endOfList == 0 || endOfList >= mList.size())
                    endOfList = mList.size();

                // Reason 3 always, and reason 2 on the first chunk, answer inline over the socket
                // with eof equal to the reason. Every other chunk goes by file, with eof 1 while
                // contacts remain after endOfList and 0 for the last chunk.
                if (fetchedInfo.mReason == 3) {
                    eof = 3;
                    mIsSendByFileTransfer = false;
                } else if (start == 0 && fetchedInfo.mReason == 2) {
                    eof = 2;
                    mIsSendByFileTransfer = false;
                } else {
                    if (endOfList < mList.size()) {
                        eof = 1;
                        mIsSendByFileTransfer = true;
                    } else {
                        eof = 0;
                        mIsSendByFileTransfer = true;
                    }
                }

				// The range is copied so the response does not hold a view of the shared list.
				// start must lie between 0 and mList.size(), or subList throws.
				contactList.addAll(mList.subList(start,endOfList));
                try {
                    String jsonObject = new SAContactB2ContactFetchModel.ContactsFetchResponse(contactList.size(), contactList, 1,
                            continueFlag, id, eof, fetchedInfo.mIndex, fetchedInfo.mTimeStamp_from, fetchedInfo.mTimeStamp_to).toJSON().toString();
                    // The chunk size is logged as the number of UTF-8 bytes of the JSON.
                    SAContactB2LogUtil.I(TAG, "chunkSize : " + jsonObject.getBytes(UTF8).length);

                    SASocket socket = mConnectionsMap.get(connectId);
                    // If no connection is registered for connectId, nothing is sent.
                    if (socket != null) {
                        try {
                            if (mIsSendByFileTransfer) {
                                // In file mode the payload is encrypted, written to a file and
                                // queued. If the file cannot be made, the chunk is only logged and
                                // never queued.
                                SAContactB2ContactFile file = new SAContactB2ContactFile(SAContactSecurityManager.encryptData(jsonObject.getBytes(UTF8), SAContactSecurityManager.isEncryptionSupported));
								if(file.makeFile()) {
									mContactFileSendigQueue.sendFile(file.getPath());
								} else {
									SAContactB2LogUtil.E(TAG,"contactFile creation has the problem");
								}
                                mServiceConnectionId = connectId;
                            } else {
                                socket.send(CHANNEL_ID, jsonObject.getBytes(UTF8));
                            }
                        } catch (IOException e) {
                            SAContactB2LogUtil.E(TAG, "Send Data FAILED", e);
                        }
                        SAContactB2LogUtil.I(TAG, "Successfully sent to SAP : " + jsonObject.getBytes(UTF8).length);
                    }
				contactList.clear();

                } catch (UnsupportedEncodingException e) {
                    SAContactB2LogUtil.E(TAG, e.toString());
                } catch (JSONException e) {
                    SAContactB2LogUtil.E(TAG, e.toString());
                }
            }
        }.start();
	}
}
