/*
 * Runs the phone side of a contacts and call-log sync with a connected accessory, over an
 * accessory-SDK socket and its file-transfer service. Text requests reach onDataAvailableonChannel
 * through SAContactsProviderConnection.onReceive and are matched by substring. Some go to a
 * contacts loader, whose results return through fetchContacts and sendData. Others go to model
 * providers, which call back with JSON that is encrypted, written to files and queued in two
 * in-order sending queues. Rebuilds are debounced through MessageHandler, and sent messages,
 * finished transfers and lost connections restart a five-minute idle timer that releases the agent
 * once both queues are empty. The socket lives in mConnectionsMap under mServiceConnectionId, and
 * the peer's accessory address decides whether stored sync state is kept or wiped.
 */
package com.samsung.accessory.goproviders.sacontact;


import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.JsonReader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ContactLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ModelProvider;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2PhotoGenerator;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2BuddyListModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ContactFetchModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2EmergencyModelProvder;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2FavoriteFetchModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2HighPhotoModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2MetaDataBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datastructures.SAContactB2FetchInfoDS;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBContract;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBManager;
import com.samsung.accessory.goproviders.sacontact.sdk.ContactPhotoSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.LogsSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.SAContactSecurityManager;
import com.samsung.accessory.goproviders.sacontact.sdk.SAProfileLoader;
import com.samsung.accessory.goproviders.sacontact.sync.SAContactSyncTask;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2ContactFile;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FileSendingInOrder;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2PermissionsNoti;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactVersionFeatureManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ContactProviderImpl extends SAAgentV2
        implements SAContactB2DBModelChangeListener, SAContactB2LogsModelLoader.LogsModelBuilderListener,
        SAContactB2FileSendingInOrder.FileSendingListener, SAFileTransfer.EventListener {

    /**
     * Forwards each contacts loader result to fetchContacts. The int it receives is the connection
     * id that onDataAvailableonChannel handed to the loader, and sendData later uses it as the key
     * into mConnectionsMap.
     */
    private final class ContactsLoaderListener implements SAContactB2ContactLoader.ContactsLoaderListener {
        @Override
        public void fetch(List<SAContactB2ContactFetchModel.CtListModelJson> contactList, int connectionId, String id,
                SAContactB2FetchInfoDS fetchedInfo) {
            fetchContacts(contactList, connectionId, id, fetchedInfo);
        }
    }

    /**
     * Channel for every socket message; 0x6d equals the literal 109 passed to send and secureSend
     * elsewhere in this class.
     */
    public static final int CHANNEL_ID = 0x6d;
    /**
     * Channel names given to the two sending queues; sendFile compares against these exact strings
     * to decide which transaction id field to record.
     */
    public static final String CONTACTS_FILE_TYPE = "ContactsFile";
    public static final String LOGS_FILE_TYPE = "LogsFile";
    /**
     * Upper bound on resends in sendData: retryCount starts at 0, so one chunk is tried at most
     * six times, the first try plus five retries.
     */
    private static final int MAX_COUNT_FOR_RETRY = 5;
    private static final int MSG_RELEASE_AGENT = 12;
    private static final int MSG_REQUEST_MOVE_CONTACTS = 8;
    private static final int MSG_START_ADD_CONTACTS = 10;
    private static final int MSG_START_MOVE_CONTACTS = 9;
    private static final int SYNC_FAILED = -1;
    private static final String TAG = "SAContactProviderImpl";
    public static final String UTF8 = "UTF8";
    /**
     * Static, so it is shared by every instance and by both favourites and contacts requests:
     * fetchContacts refills it with the latest result and both ack branches compare against its
     * size. Code that changes it locks on the list itself.
     */
    private static List<SAContactB2ContactFetchModel.CtListModelJson> mList = new ArrayList<SAContactB2ContactFetchModel.CtListModelJson>();
    /**
     * Records of the last fully acknowledged favourites and contacts transfers; the ack branches
     * store a count and timestamp on success and zero them after a reported failure.
     */
    public static SAContactB2FetchInfoDS mFetchedInfoFav = new SAContactB2FetchInfoDS();
    public static SAContactB2FetchInfoDS mFetchedInfoCt = new SAContactB2FetchInfoDS();
    /**
     * Target account for contacts moved from the accessory, set from the intent in onStartCommand;
     * the word cancel in either field turns the move request into a delete request in
     * requestMoveContacts.
     */
    private static String mAccountName = null;
    private static String mAccountType = null;
    /**
     * Set when an account arrives before the initial contacts sync; the
     * Request_Initial_Sync_Contact branch then schedules the deferred move request and clears this
     * flag.
     */
    private static boolean mNeedToRequestMoveContacts = false;
    private static boolean mIsInitContactsSyncFinish = false;
    /**
     * Static, so an encryption key is generated at most once per process, even across agent
     * instances.
     */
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
    /**
     * Key of the active socket in mConnectionsMap; most senders check containsKey with it and skip
     * sending, with only a log line, when it is missing.
     */
    private int mServiceConnectionId;
    /**
     * Contact counts for the metadata of the final contacts file. The multi-file total grows by
     * one amount per extra file, and both counts are cleared after any contact file is confirmed
     * sent.
     */
    private int mTotalNumberOfContactInLastFile = 0;
    private int mTotalNumberOfContactsInAllFiles = 0;
    private ContactPhotoSyncManager photoSyncManager;
    /**
     * Open sockets keyed by the id made in generateValidConnectionId; closeConnection closes and
     * removes every entry.
     */
    private HashMap<Integer, SAContactsProviderConnection> mConnectionsMap = new HashMap<>();
    /**
     * Time of the last outgoing activity. sendStopMessage sets it before it schedules
     * MSG_DELAY_SELF_STOP, and only that method and selfStopTimerStart schedule that message, so
     * selfStopTimerStart never unboxes a null here.
     */
    private Long lastUpdatedTime = null;
    /**
     * Transaction ids of outgoing file transfers, -1 meaning none. onServiceConnectionLost moves
     * the live ids into the resending pair, so a completion that still arrives for them reaches
     * the right queue.
     */
    private int mContactsTranId = -1;
    private int mLogsTranId = -1;
    private int mContactsTranIdForResending = -1;
    private int mLogsTranIdForResending = -1;
    /**
     * Accessory address recorded for the last sync and the one now connected; the resume request
     * is served only while they are equal.
     */
    private String previousDeviceName = "";
    private String currentDeviceName = "";
    boolean isHostSamsung = true;
    boolean isAndroidSdkBelow18 = true;
    private SAPeerAgent mRemotePeerAgent = null;
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * Id of the single incoming transfer being received; onTransferCompleted checks it before any
     * outgoing id.
     */
    private int mReceiveTransactionId = 0;
    /**
     * Created on the constructing thread, so every delayed build, move and self-stop message runs
     * on that thread's Looper.
     */
    private Handler mHandler = new MessageHandler();
    public ICHostManagerInterface gHMInterface = null;
    public boolean isHostManagerBinder = false;
    public boolean sendChangedPhotoOnly = false;
    /**
     * Runs the delayed wake-lock release scheduled by launchActivity.
     */
    private final Handler mWakeHandler = new Handler();
    /**
     * Idle period in milliseconds, 300000 being five minutes, used both to schedule the self-stop
     * check and to judge it.
     */
    private int waitTime = 300000;
    /**
     * Start time of the latest initial contacts sync, or -1; while set, self-stop waits until 60
     * seconds have passed since then.
     */
    private long mInitialSyncTime = -1;
    /**
     * Rounds of two-second rescheduling made while no peer agent is known. Each counter stops at
     * five, and is reset when a build goes ahead or a new connection is accepted.
     */
    private int retryCountForLogs = 0;
    private int retryCountForContacts = 0;
    private int retryCountForSAContacts = 0;
    private SAContactSyncTask mContactSyncTask = null;
    private SAContactB2DataChangeReceiver mSAContactDataChangeReceiver = null;
    /**
     * Host-manager binding callbacks: connecting stores the interface and immediately runs the
     * photo feature check, which unbinds again at its end.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SAContactB2LogUtil.I(TAG, "HostManager :: onServiceDisconnected()");
            gHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isHostManagerBinder = true;
            SAContactB2LogUtil.I(TAG, "HostManager :: onServiceConnected()");
            gHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            checkSendChangedPhotoOnlyFeature();
        }
    };
    private Context mContext = null;

    /**
     * The base agent gets SAContactsProviderConnection as the socket class to create. onCreate
     * runs last and may release the agent at once, leaving mLoader and the queues null.
     */
    public SAContactB2ContactProviderImpl(Context context) {
        super("ContactsProviderService", context, SAContactsProviderConnection.class);
        mContext = context;
        onCreate();
    }

    /**
     * Releases the agent and stops when permissions are missing or the user is still locked after
     * boot, so later handlers must tolerate null loaders and queues. Otherwise the host type and
     * SDK level are read first, because InitializeModels passes them to the providers it builds;
     * then the loader and file transfer are prepared.
     */
    private void onCreate() {
        SAContactB2LogUtil.secF(TAG, "onCreate()");
        if (!SAContactB2PermissionsNoti.startNotificationForPermissionCheck(mContext)
                || !FileEncryptionUtils.isUserUnlocked(mContext)) {
            SAContactB2LogUtil.I(TAG, "onCreate - releaseAgent");
            releaseAgent();
            return;
        }
        
        if (!HMApplication.isObserverRegistered()) {
            HMApplication.initObserver();
        }

        isHostSamsung = SAContactB2Utils.isSamsungDevice();
        isAndroidSdkBelow18 = SAContactB2Utils.isAndroidVersionBelow18();

        // The cache database is set up only where it is supported; the same check gates every
        // cache-sync step elsewhere in this class.
        if (SAContactB2Utils.isSupportCacheDB()) {
            SAContactDBManager.getInstance().initializing(mContext);
        }
        SAContactVersionFeatureManager.getInstance().initializing();

        InitializeModels();
        mLoader = new SAContactB2ContactLoader(mContext);
        mLoader.setListener(new ContactsLoaderListener());
        createFileTransferInitialization();
    }

    /**
     * Runs when MSG_DELAY_SELF_STOP fires. Example: with lastUpdatedTime at T and no initial sync
     * mark, a check at T+300000 passes the time test; if both queues then report zero remaining
     * files, the sockets close and MSG_RELEASE_AGENT follows one second later. A missing queue, a
     * queue with files left, or a failed time test reschedules the check one full waitTime later.
     */
    private void selfStopTimerStart() {
        // Stop only after waitTime without updates and at least 60 sec after the initial sync
        if (System.currentTimeMillis() - lastUpdatedTime >= waitTime
                && (mInitialSyncTime == -1 || System.currentTimeMillis() - mInitialSyncTime >= 60000)) {
            // Clearing the mark means later checks judge idle time alone.
            mInitialSyncTime = -1;
            long currentTime = System.currentTimeMillis();
            SAContactB2LogUtil.I(TAG, "waitTime : " + waitTime);
            // If contact file not in file send queue then check log file status
            if (mContactFileSendigQueue != null && mContactFileSendigQueue.getRemainCount() == 0) {
                // If Log file not in file send queue then SAP service connection destroy
                if (mLogsFileSendigQueue != null && mLogsFileSendigQueue.getRemainCount() == 0) {
                    SAContactB2LogUtil.I(TAG, "selfStopTimerStart : End");
                    SAContactB2LogUtil.secF(TAG, "Stop Time for kill process / Stop Time :" + Long.toString(currentTime));
                    closeConnection();
                    // The release goes through the handler one second after the sockets are
                    // closed, not inline.
                    mHandler.sendEmptyMessageDelayed(MSG_RELEASE_AGENT, 1000);
                    return;
                }
            }
            // files still queued: check again after waiting time
            mHandler.removeMessages(MSG_DELAY_SELF_STOP);
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_SELF_STOP, waitTime);
            SAContactB2LogUtil.I(TAG, "selfStopTimerStart : continue");
            SAContactB2LogUtil.I(TAG, "continue Time :" + Long.toString(currentTime));
            return;
        }
        SAContactB2LogUtil.I(TAG, "selfStopTimerStart : continue  Time = " + (System.currentTimeMillis() - lastUpdatedTime));
        mHandler.removeMessages(MSG_DELAY_SELF_STOP);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY_SELF_STOP, waitTime);
    }

	/**
	 * Providers are only built when absent, but the file-name map and both queues are always
	 * replaced, dropping anything queued before. The emergency provider is built only when
	 * isHostSamsung is set, so its users check it for null.
	 */
	private void InitializeModels() {

        mSendingFileList = new HashMap<Integer, String>();

        if (mSAModelProvider == null) {
            mSAModelProvider = new SAContactB2ModelProvider(mContext, isHostSamsung, isAndroidSdkBelow18, sendChangedPhotoOnly, this);
        }
        if (mSALogModelLoader == null) {
            mSALogModelLoader = new SAContactB2LogsModelLoader(mContext, this);
        }
        if (isHostSamsung && mSAEmergencyProvider == null) {
            mSAEmergencyProvider = new SAContactB2EmergencyModelProvder(mContext, isHostSamsung, this);
        }

        mContactFileSendigQueue = new SAContactB2FileSendingInOrder(CONTACTS_FILE_TYPE);
        mLogsFileSendigQueue = new SAContactB2FileSendingInOrder(LOGS_FILE_TYPE);

        mContactFileSendigQueue.setFileSendingListner(this);
        mLogsFileSendigQueue.setFileSendingListner(this);

    }

    /**
     * The providers' handlers are stopped through onDestroy before the base class releases the
     * agent.
     */
    @Override
    public void releaseAgent() {
        SAContactB2LogUtil.secF(TAG, "releaseAgent()");
        onDestroy();
        super.releaseAgent();
    }

    /**
     * Dropping mSAFileTransfer also clears both live transaction ids, so later completions for
     * them are logged as unknown; the resending ids are left as they are.
     */
    public void onDestroy() {
        SAContactB2LogUtil.secF(TAG, "onDestroy()");
        if (mSAContactDataChangeReceiver != null) {
            mContext.unregisterReceiver(mSAContactDataChangeReceiver);
            mSAContactDataChangeReceiver = null;
        }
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
        // While the device is locked after boot the request is dropped and the base handler is
        // never reached.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            SAContactB2LogUtil.secI(TAG, "onServiceConnectionRequested - directboot : just return. do nothing");
            return;
        }
        super.onServiceConnectionRequested(peerAgent);
        SAContactB2LogUtil.I(TAG, "onServiceConnectionRequested");
    }


	/**
	 * Each request forwarder returns quietly when onCreate released the agent before the loader
	 * was made. channelId is not read; transactionId is the connection id, which the loader
	 * returns with its result through ContactsLoaderListener.
	 */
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

    /**
     * Last-call requests go to the loader's smartSearch, the same entry point used by the three
     * smart-search messages.
     */
    private void lastCallSearchForDialer(long channelId, String data, int transactionId) {
        if (mLoader == null) {
            return;
        }
        mLoader.smartSearch(data, transactionId);
    }
	/**
	 * Rebuilds the shared mList from a loader result and sends it from index 0. Only models with
	 * state 1 are kept, but the index string lists every id with a trailing bar: ids 4, 7 and 9,
	 * with 7 in another state, give mList [4, 9] and index 4|7|9|. A null result leaves mList and
	 * earlier sends untouched.
	 */
	private synchronized void fetchContacts(List<SAContactB2ContactFetchModel.CtListModelJson> contactList, int transactionId, String id, SAContactB2FetchInfoDS fetchedInfo) {
		if(contactList == null) {
			return;
		}
	    StringBuilder builder = new StringBuilder();
		SAContactB2LogUtil.secI(TAG,"mContactList.size : " +  contactList.size());
		if(mList != null && contactList != null) {
		  synchronized (mList) {
			mList.clear();
		    for(SAContactB2ContactFetchModel.CtListModelJson model: contactList){
				if(model.getState() == 1) {
					mList.add(model);
				}
				builder.append(model.getId());
				builder.append("|");
			}
			fetchedInfo.setIndex(builder.toString());
			// Start 0 and end 0 ask for the whole list. The lock on mList is reentrant, and
			// sendData copies the list before its thread starts, so the copy holds this result.
			sendData(0,0, transactionId, id, fetchedInfo, 0);
		  }
		}
	}
	
	/**
	 * The lock is held only while the thread is started. The send itself runs afterwards on that
	 * thread and reads a copy of the static mList taken before the thread starts.
	 */
	public synchronized void sendData(final int start, final int end, final int connectId, final String id, final SAContactB2FetchInfoDS fetchedInfo, final int retryCount) {
		 // Copying under the list lock lets the worker thread read entries while a later
		 // fetchContacts clears and refills mList.
		 final List<SAContactB2ContactFetchModel.CtListModelJson> snapshot;
		 synchronized (mList) {
			 snapshot = new ArrayList<SAContactB2ContactFetchModel.CtListModelJson>(mList);
		 }
		 // The thread works out the chunk bounds, the end-of-data code and the route, then sends
		 // either through the contacts file queue or directly on the socket.
		 new Thread("THR:SAContactB2Contact") {
            @Override
            public void run() {
                SAContactB2LogUtil.I(TAG, "sendData : " + start);

                List<SAContactB2ContactFetchModel.CtListModelJson> contactList = new ArrayList<SAContactB2ContactFetchModel.CtListModelJson>();
                int continueFlag = 0;
                int eof = 0;
				int endOfList = end;

                // continueFlag tells the consumer whether this chunk starts the list, 0, or
                // continues it, 1.
                if (start == 0) {
                    continueFlag = 0;
                } else {
                    continueFlag = 1;
                }

                // An end of 0, or one past the list, means send up to the end of the copy of
                // mList. For example, with 250 contacts, start 200 and end 0 give the range 200
                // to 250, continueFlag 1 and eof 0.
                if (endOfList == 0 || endOfList >= snapshot.size())
                    endOfList = snapshot.size();

                // eof is 3 whenever the fetch reason is 3, and 2 for a first chunk with reason 2;
                // both go directly on the socket. Otherwise it is 1 while entries remain past
                // endOfList and 0 for the last chunk, both sent as files. Example: 500 entries,
                // start 0, end 200 and reason 1 give eof 1, sent as a file.
                if (fetchedInfo.mReason == 3) {
                    eof = 3;
                    mIsSendByFileTransfer = false;
                } else if (start == 0 && fetchedInfo.mReason == 2) {
                    eof = 2;
                    mIsSendByFileTransfer = false;
                } else {
                    if (endOfList < snapshot.size()) {
                        eof = 1;
                        mIsSendByFileTransfer = true;
                    } else {
                        eof = 0;
                        mIsSendByFileTransfer = true;
                    }
                }

				// start must not exceed endOfList, which is at most the copy's size; otherwise
				// subList throws IndexOutOfBoundsException on this thread, and only the encoding
				// and JSON exceptions are caught below.
				contactList.addAll(snapshot.subList(start,endOfList));
                try {
                    // The response carries the chunk size, the entries, the continue and eof
                    // flags, the request id, and the fetch index and time range from fetchedInfo.
                    String jsonObject = new SAContactB2ContactFetchModel.ContactsFetchResponse(contactList.size(), contactList, 1,
                            continueFlag, id, eof, fetchedInfo.mIndex, fetchedInfo.mTimeStamp_from, fetchedInfo.mTimeStamp_to).toJSON().toString();
                    SAContactB2LogUtil.I(TAG, "chunkSize : " + jsonObject.getBytes(UTF8).length);

                    // connectId is the id that came with the request; if that socket is gone,
                    // nothing is sent and no retry happens.
                    SASocket socket = mConnectionsMap.get(connectId);
                    if (socket != null) {
                        try {
                            if (mIsSendByFileTransfer) {
                                // File route: the JSON is encrypted when the consumer signalled
                                // support, written to disk and queued in the contacts sending
                                // queue. mServiceConnectionId is then pointed at this connection,
                                // so later queue and message traffic uses it.
                                SAContactB2ContactFile file = new SAContactB2ContactFile(SAContactSecurityManager.encryptData(jsonObject.getBytes(UTF8), SAContactSecurityManager.isEncryptionSupported));
								if(file.makeFile()) {
									mContactFileSendigQueue.sendFile(file.getPath());
								} else {
									SAContactB2LogUtil.E(TAG,"contactFile creation has the problem");
								}
                                mServiceConnectionId = connectId;
                            } else {
                                // Direct route: the JSON goes out on CHANNEL_ID without passing
                                // through encryptData.
                                socket.send(CHANNEL_ID, jsonObject.getBytes(UTF8));
                            }
                        } catch (IOException e) {
                            SAContactB2LogUtil.E(TAG, "Send Data FAILED", e);
                            // A retry calls sendData again, which copies mList afresh and starts a
                            // new thread, so it sends whatever the list holds at that moment.
                            if (retryCount < MAX_COUNT_FOR_RETRY) {
                                sendData(start, end, connectId, id, fetchedInfo, retryCount + 1);
                            }
                            return;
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

    /**
     * Dispatches a message received from the consumer on a channel to the handler of the matching
     * request or acknowledgement.
     */
    public void onDataAvailableonChannel(String jsonData, long id, int mConnectionId) {
        // Any message mentioning crypt or msgId turns encryption and compression on for files
        // built afterwards, and any other message turns both off; the flags are static on
        // SAContactSecurityManager, so the latest message decides them.
        if (jsonData.contains("crypt") || jsonData.contains("msgId")) {
            SAContactSecurityManager.isEncryptionSupported = true;
            SAContactSecurityManager.isComPressionRequired = true;
        } else {
            SAContactSecurityManager.isEncryptionSupported = false;
            SAContactSecurityManager.isComPressionRequired = false;
        }

        // Routing is by substring and the first match wins, so a new key must not contain, or be
        // contained in, an earlier one. A payload holding both contacts-fetch-req and contacts-ack
        // is treated only as a fetch.
        if (jsonData.contains("favorites-fetch-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : favorites-fetch-req");
            loadFavourites(id, jsonData, mConnectionId);
        } else if (jsonData.contains("contacts-fetch-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : contacts-fetch-req");
            loadContacts(id, jsonData, mConnectionId);
        } else if (jsonData.contains("lastcall-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : lastcall-req");
            lastCallSearchForDialer(id, jsonData, mConnectionId);
        } else if (jsonData.contains("smart-search-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : smart-search-req");
            smartSearchForDialer(id, jsonData, mConnectionId);
        } else if (jsonData.contains("smartname-search-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : smartname-search-req");
            smartSearchForDialer(id, jsonData, mConnectionId);
        } else if (jsonData.contains("smartnumber-search-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : smartnumber-search-req");
            smartSearchForDialer(id, jsonData, mConnectionId);
        } else if (jsonData.contains("favorites-ack")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : favorites-ack");
            try {
                // Completion test: the acknowledged start must reach the end index, or the list
                // size when the end is 0. With 250 entries, start 250, end 0 and amount 250
                // records 250 and the timestamp; start 120 with end 0 only logs; start -1 zeroes
                // the record and reloads. The size compared is that of the shared mList, whichever
                // request last filled it.
                SAContactB2FavoriteFetchModel.FavouritesAck favouriteAck = new SAContactB2FavoriteFetchModel.FavouritesAck();
                favouriteAck.fromJSON(jsonData);
                int reqStartFrom = favouriteAck.getStart();
                int reqToIndex = favouriteAck.getEnd();
                int reqCount = favouriteAck.getAmount();
                long lastUpdatedtime = favouriteAck.getTimeStamp();
                SAContactB2LogUtil.I(TAG, "favorites-ack recvd : " + reqStartFrom);

                if (reqStartFrom >= (reqToIndex == 0 ? mList.size() : reqToIndex)) {
                    SAContactB2LogUtil.I(TAG, "Data Send completed");
                    if (reqCount == mList.size()) {
                        SAContactB2LogUtil.I(TAG, "Full data has been sent successfully :" + reqCount + ", "
                                + lastUpdatedtime);
                        mFetchedInfoFav.setFetchedInfo(reqCount, lastUpdatedtime);
                    }
                } else if (reqStartFrom == -1) {
                    SAContactB2LogUtil.W(TAG, "Sync failed");
                    mFetchedInfoFav.setFetchedInfo(0, 0L);
                    // The reload passes only the request key as data, not the original request
                    // payload.
                    loadFavourites(id, "favorites-fetch-req", mConnectionId);
                } else {
                    SAContactB2LogUtil.I(TAG, "Data Send not completed : " + reqStartFrom);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-ack")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : contacts-ack");
            try {
                // Same completion rules as favorites-ack, but the result is stored in
                // mFetchedInfoCt and a failure reloads contacts.
                SAContactB2ContactFetchModel.ContactsAck contactAck = new SAContactB2ContactFetchModel.ContactsAck();
                contactAck.fromJSON(jsonData);
                int reqStartFrom = contactAck.getStart();
                int reqToIndex = contactAck.getEnd();
                int sentCount = contactAck.getAmount();
                long lastUpdatedtime = contactAck.getTimeStamp();
                SAContactB2LogUtil.I(TAG, "contacts-ack recvd : " + reqStartFrom);

                if (reqStartFrom >= (reqToIndex == 0 ? mList.size() : reqToIndex)) {
                    SAContactB2LogUtil.I(TAG, "Data Send completed");
                    if (sentCount == mList.size()) {
                        SAContactB2LogUtil.I(TAG, "Full data has been sent successfully :" + sentCount + ", "
                                + lastUpdatedtime);
                        mFetchedInfoCt.setFetchedInfo(sentCount, lastUpdatedtime);
                    }
                } else if (reqStartFrom == -1) {
                    SAContactB2LogUtil.W(TAG, "Sync failed");
                    mFetchedInfoCt.setFetchedInfo(0, 0L);
                    loadContacts(id, "contacts-fetch-req", mConnectionId);
                } else {
                    SAContactB2LogUtil.I(TAG, "Data Send not completed : " + reqStartFrom);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("Request_Initial_Sync_Contact")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_INITIAL_SYNC_CONTACTS");
            // Marks the start of an initial sync so selfStopTimerStart keeps the agent for at
            // least 60 seconds from now.
            mInitialSyncTime = System.currentTimeMillis();
            mIsSendByFileTransfer = true;
            // Any contact file still in flight is cancelled, and the queue and the pending files
            // on disk cleared, so the consumer receives only files built after this reset.
            if (mContactsTranId != -1) {
                SAContactB2LogUtil.secF(TAG, "Cancelling Contact File old transaction");
                cancelFileSendingRequest(mContactsTranId);
            }
            mContactFileSendigQueue.reInitializeFileSendingArray();
            SAContactB2ContactFile.deletePendingFiles("SAContactJSONFile");
            SAContactB2ContactFile.deletePendingFiles("SAProviderLogsFile");
            SAContactB2ContactFile.deletePendingFiles("SAContactsProviderLogs");
            // null clears the stored contact sync state without changing the saved device_name;
            // only the in-memory previousDeviceName is moved to the current device below.
            resetContactsModel(null);
            // The model build starts before the response goes out; results come back later through
            // the load-complete callbacks.
            initPrepareContactModelBuilder();
            SAContactB2LogUtil.secI(TAG, "previousDeviceName: " + previousDeviceName + ", is changing to currentDeviceName: " + currentDeviceName);
            previousDeviceName = currentDeviceName;
            // INIT SYNC contact response is being send.
            onSendMessage("Response_Initial_Sync_Contact");
            // what 8 is MSG_REQUEST_MOVE_CONTACTS: an account chosen before this sync is requested
            // now, two seconds later.
            if (mNeedToRequestMoveContacts) {
                SAContactB2LogUtil.secF(TAG,
                        "onDataAvailableonChannel() CONTACT RESPONSE INIT SYNC - MSG_REQUEST_MOVE_CONTACTS");
                mHandler.removeMessages(8);
                mHandler.sendEmptyMessageDelayed(8, 2000L);
                mNeedToRequestMoveContacts = false;
            }
            // From now on an account arriving in onStartCommand schedules the move request at once
            // instead of deferring it.
            mIsInitContactsSyncFinish = true;
            SAContactB2Utils.setIsFOTAto40(false);
            SAContactB2Utils.setForceResetFlag(false);
        } else if (jsonData.contains("Initial_Sync_Logs")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_INITIAL_SYNC_LOGS");
            // Same steps as the contacts initial sync: cancel any log transfer, clear queued and
            // pending log files, including uploads received from the accessory, clear the stored
            // log state, rebuild, then respond.
            mIsSendByFileTransfer = true;
            if (mLogsTranId != -1) {
                SAContactB2LogUtil.secF(TAG, "Cancelling Log File old transaction: " + mLogsTranId);
                cancelFileSendingRequest(mLogsTranId);
            }
            mLogsFileSendigQueue.reInitializeFileSendingArray();
            SAContactB2ContactFile.deletePendingFiles("SALogsJSONFile");
            SAContactB2ContactFile.deletePendingUploadFiles("SALogsJSONFileUpload");
            resetLogsModel();
            initPrepareLogsModelBuilder();
            onSendMessage("Response_Initial_Sync_Logs");
            if (!isHostSamsung) {
                SAContactB2LogUtil.I(TAG, "Not a samsung device");
            }
        } else if (jsonData.contains("Request_Reset_Data")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_RESET_DATA");
            // Rebuilds providers and queues only; the saved device_name and sync preferences are
            // not touched.
            initNewGearConnectSetup(false);
        } else if (jsonData.contains("Request_get_all_log_ids")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_GET_ALL_CALL_LOG_IDS");
            // Clears queued log files, then, with a live socket, has the log loader send all log
            // ids over it and refresh the missed-call notification; any exception is only printed.
            mLogsFileSendigQueue.reInitializeFileSendingArray();
            try {
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    mSALogModelLoader.prepareAllLogIds(mConnectionsMap.get(mServiceConnectionId));
                    mSALogModelLoader.updateMissedCallsNotification(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!isHostSamsung) {
                SAContactB2LogUtil.I(TAG, "Not a samsung device");

            }
        } else if (jsonData.contains("Request_get_log_records_for_ids")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_GET_RECORDS_FOR_IDS");
            // Expects key:ids with the ids comma-separated; only the text between the first and
            // second colon is used. Request_get_log_records_for_ids:12,15 passes 12,15 to the
            // loader.
            String[] callArray = jsonData.split(":");
            if (null == callArray || callArray.length < 2) {
                return;
            }
            String messageIds = callArray[1];
            String[] messageArray = messageIds.split(",");

            if (null != messageArray && messageArray.length >= 1) {
                try {
                    if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                        mSALogModelLoader.prepareRecordsForLogIds(messageIds, mConnectionsMap.get(mServiceConnectionId));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!isHostSamsung) {
                    SAContactB2LogUtil.I(TAG, "Not a samsung device");
                }
            }
        } else if (jsonData.contains("Request_Resume_Sync_Contact")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_RESUME_SYNC_CONTACT");
            SAContactB2LogUtil.secI(TAG, "previousDeviceName=" + previousDeviceName + " currentDeviceName=" +
                    currentDeviceName);
            // Without contacts permission nothing is sent back, not even a refusal.
            if ( !SAContactB2PermissionsNoti.startNotificationForPermissionCheck(mContext)) {
                SAContactB2LogUtil.secF(TAG, "Do not have permission");
                return;
            }

            // Pending emergency files are deleted and queued contact files forgotten before the
            // device check.
            SAContactB2ContactFile.deletePendingFiles("SAEmergencyJSONFile");
            mContactFileSendigQueue.reInitializeFileSendingArray();
            // Resume only when the connected accessory is the one last synced; otherwise the
            // consumer is told a full initial sync is needed.
            if (currentDeviceName.equals(previousDeviceName)) {
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    // The resume response goes first, then every file still waiting in the send
                    // directory is queued again, before any new build is scheduled.
                    onSendMessage("Response_Resume_Sync_Contact");
                    sendPendingFilesToConsumer();
                    if (null != mSAModelProvider) {
                        if (SAContactB2Utils.isSupportCacheDB()) {
                            // When the utility reports that the contacts timestamp must be reset,
                            // the provider is reset before the cache sync task starts.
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
                        // On a worker thread, CheckNeedToSync compares the stored contact and
                        // profile update times; only when it reports a start is
                        // MSG_CONTACT_RESUME_BUILDER (what 3) scheduled two seconds out.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences pref = mContext.getSharedPreferences(
                                        "skipped_contacts_preference",
                                        Context.MODE_PRIVATE);
                                long prevLastUpdatedTime = pref.getLong("lastUpdatedTime", 0L);
                                long prevLastUpdatedTimeProfile = pref.getLong("lastUpdatedTime_profile", 0L);

                                CheckNeedToSync checkNeedToSync = CheckNeedToSync.getInstance(mContext);
                                boolean isStarted = checkNeedToSync.startServiceIfNeeded(prevLastUpdatedTime, prevLastUpdatedTimeProfile);
                                if (isStarted) {
                                    SAContactB2LogUtil.I(TAG, "Start Contacts Sync");
                                    mHandler.removeMessages(3);
                                    mHandler.sendEmptyMessageDelayed(3, 2000L);
                                } else {
                                    SAContactB2LogUtil.secF(TAG, "Do Not Contacts Sync");
                                }
                            }
                        }, "THR::SAContactB2Sync").start();

                        // what 11 is MSG_CONTACT_SA_BUILDER, the cache-database build.
                        if (SAContactB2Utils.isSupportCacheDB()) {
                            mHandler.removeMessages(11);
                            mHandler.sendEmptyMessageDelayed(11, 2000L);
                        }
                    }
                    // what 5 is MSG_EMERGENCY_RESUME_BUILDER.
                    if (null != mSAEmergencyProvider) {
                        mHandler.removeMessages(5);
                        mHandler.sendEmptyMessageDelayed(5, 2000L);
                    }
                } else {
                    SAContactB2LogUtil.secF(TAG, "mConnectionsMap do not have service connection");

                }
            } else {
                // init sync is required.
                onSendMessage("Response_Initial_Sync_Required_Contact");
                SAContactB2LogUtil.I(TAG, "Response_Initial_Sync_Required");
            }
        } else if (jsonData.contains("calllog-markasread-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : CALLLOG_MARKASREAD_REQ");

            // Mark-as-read is acknowledged only when isHostSamsung is set and a socket is live;
            // missed-call notifications are cancelled only when the API-level check passes.
            if (isHostSamsung) {
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    onSendMessage("calllog-markasread-rsp");
                    if (SAContactB2Utils.isAPIVersionMoreThen20()) {
                        SAContactB2Utils.cancelMissedCallNotificationsAboveL(mContext);
                    }
                } else {
                    SAContactB2LogUtil.secF(TAG, "mConnectionsMap do not have service connection");

                }
            } else {
                SAContactB2LogUtil.I(TAG, "this is not a samsung device");

            }
        } else if (jsonData.contains("Request_Sync_Emergency_Contact")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_INITIAL_SYNC_EMERGENCY_CONTACT");

            if (isHostSamsung) {
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    // The emergency build starts before the response goes out; its result comes
                    // back through onContactEmergencyLoadComplete.
                    initPrepareEmergencyModelBuilder();
                    onSendMessage("Response_Sync_Emergency_Contact");
                } else {
                    SAContactB2LogUtil.secF(TAG, "mConnectionsMap do not have service connection");

                }
            } else {
                SAContactB2LogUtil.I(TAG, "this is not a samsung device");

            }
        } else if (jsonData.contains("Request_Encryption_Key")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_ENC_KEY");
            sendKey();
        } else if (jsonData.contains("calllog-launchapplication-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_CALLLOG_LAUNCHAPPLICATION");
            // Opens the phone's recent-calls screen; no reply is sent for this request.
            Intent showCallLog = new Intent();
            showCallLog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showCallLog.setAction("com.android.phone.action.RECENT_CALLS");
            SAContactB2LogUtil.I(TAG, " mContext.startActivity(showCallLog)");
            launchActivity(showCallLog);
        } else if (jsonData.contains("contacts-createcontact-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_CREATE_CONTACT");
            boolean isResultSuccess = false;
            String requestId = null;
            // Opens the contact editor with the number prefilled as a mobile phone. number is read
            // first, so when it is missing requestId stays null too; the reply then says failure
            // and, since putting null removes a key, carries no requestId. success only means
            // launchActivity returned, because it catches start failures itself.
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
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_GET_PHOTO_CONTACT");
            // Replies first with whether a high-definition photo exists for the contact id; only
            // then, when one does, the photo fetched with the requested size for both dimensions
            // follows as a separate contacts file. A null photo only logs.
            try {
                SAContactB2HighPhotoModel photoJson = new SAContactB2HighPhotoModel();
                JSONObject jsonObject = new JSONObject(jsonData);
                photoJson.fromJSON(jsonObject);

                // The photo manager is made on first use and kept for later photo requests.
                if (photoSyncManager == null) {
                    photoSyncManager = new ContactPhotoSyncManager(mContext, false);
                }
                long countId = photoJson.getContactId();
                int size = photoJson.getPhotoSize();
                boolean result = photoSyncManager.hasHighDefinitionPhoto(countId);
                SAContactB2LogUtil.I(TAG, "hasHighDefinitionPhoto end = " + result);
                photoJson.setMsgId("contacts-getphoto-rsp");
                photoJson.setResult(result);
                JSONObject jsonObject_rsp = photoJson.toJSON();
                onSendMessage(jsonObject_rsp.toString());
                SAContactB2LogUtil.I(TAG, "onSendMessage end");

                if(result){
                    try{
                        byte[] bytePhoto = photoSyncManager.getHighDefinitionPhoto(countId, size, size, false);
                        if (bytePhoto != null) {
                            JSONObject found_rsp = photoJson.toSendFile(bytePhoto, size, countId);
                            // Passing true drops the pending contact and photo objects and starts
                            // a photo model build once this file is queued.
                            sendDBJSONModelToConsumer(found_rsp, true);
                            SAContactB2LogUtil.I(TAG, "sendDBJSONModelToConsumer end ");
                        } else {
                            SAContactB2LogUtil.E(TAG, "bytePhoto is null");
                        }
                    } catch (JSONException e) {
                        SAContactB2LogUtil.E(TAG, "REQ_GET_PHOTO_CONTACT e = " + e.getMessage());
                    } catch (Exception ex) {
                        SAContactB2LogUtil.E(TAG, "REQ_GET_PHOTO_CONTACT ex = " + ex.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-getmyprofilephoto-req")) {
            // Same flow as contacts-getphoto-req, using the profile variants for the existence
            // check and the fetch.
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_GET_PHOTO_MYPROFILE");
            try {
                SAContactB2HighPhotoModel photoJson = new SAContactB2HighPhotoModel();

                JSONObject jsonObject = new JSONObject(jsonData);
                photoJson.fromJSON(jsonObject);

                if (photoSyncManager == null) {
                    photoSyncManager = new ContactPhotoSyncManager(mContext, false);
                }
                long countId = photoJson.getContactId();
                int size = photoJson.getPhotoSize();
                SAContactB2LogUtil.I(TAG, "hasHighDefinitionPhotoForProfile start countId = " + countId);
                boolean result = photoSyncManager.hasHighDefinitionPhotoForProfile(countId);
                SAContactB2LogUtil.I(TAG, "hasHighDefinitionPhotoForProfile end = " + result);
                photoJson.setMsgId("contacts-getmyprofilephoto-rsp");
                photoJson.setResult(result);
                JSONObject jsonObject_rsp = photoJson.toJSON();
                SAContactB2LogUtil.I(TAG, "onSendMessage start = ");
                onSendMessage(jsonObject_rsp.toString());
                SAContactB2LogUtil.I(TAG, "onSendMessage end = ");

                if(result){
                    try{
                        SAContactB2LogUtil.I(TAG, "sendDBJSONModelToConsumer start");
                        byte[] bytePhoto = photoSyncManager.getHighDefinitionPhoto(countId, size, size, true);
                        if (bytePhoto != null) {
                            JSONObject found_rsp = photoJson.toSendFile(bytePhoto, size, countId);
                            sendDBJSONModelToConsumer(found_rsp, true);
                            SAContactB2LogUtil.I(TAG, "sendDBJSONModelToConsumer end ");
                        } else {
                            SAContactB2LogUtil.E(TAG, "bytePhoto is null");
                        }
                    } catch (JSONException e) {
                        SAContactB2LogUtil.E(TAG, "REQ_GET_PHOTO_MYPROFILE e = " + e.getMessage());
                    } catch (Exception ex) {
                        SAContactB2LogUtil.E(TAG, "REQ_GET_PHOTO_MYPROFILE ex = " + ex.getMessage());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-getfeature-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_FEATURE_LIST");
            JSONObject jsonObject_rsp = null;
            String result = "success";
            String requestId = null;
            // Stores the consumer version and feature string, then reads the maximum counts from
            // the feature array, 500 each by default, with later elements overriding earlier ones.
            // [{callMaxCount:300},{callMaxCount:200,msgMaxCount:50}] gives 200 calls and 50
            // messages.
            try {
                SAContactB2LogUtil.I(TAG, "REQ_FEATURE_LIST : " + jsonData);
                JSONObject jsonObject = new JSONObject(jsonData);
                requestId = jsonObject.getString("requestId");
                String version = jsonObject.optString("version", "");
                String featureString = jsonObject.optString("feature", "");
                int callMaxCount = 500;
                int messageCount = 500;
                SAContactVersionFeatureManager.getInstance().setConsumerVersion(version);
                SAContactVersionFeatureManager.getInstance().setConsumerFeature(featureString);
                if (!TextUtils.isEmpty(featureString)) {
                    JSONArray feature = new JSONArray(featureString);
                    for (int i = 0; i < feature.length(); i++) {
                        JSONObject jsonObject_feature = feature.getJSONObject(i);
                        if (jsonObject_feature.has("callMaxCount")){
                            callMaxCount = jsonObject_feature.getInt("callMaxCount");
                            SAContactB2LogUtil.I(TAG, "callLogCount : " + callMaxCount);
                        }

                        if (jsonObject_feature.has("msgMaxCount")){
                            messageCount = jsonObject_feature.getInt("msgMaxCount");
                            SAContactB2LogUtil.I(TAG, "messageCount : " + messageCount);
                        }
                    }
                }

                SAContactVersionFeatureManager.getInstance().setCallMaxCount(callMaxCount);
                SAContactVersionFeatureManager.getInstance().setMessageMaxCount(messageCount);

                // The reply carries the provider version and whether message logs are supported. A
                // parse failure before this object exists, such as a missing requestId, means no
                // reply at all.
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
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_GET_BUDDY_LIST");

            // Broadcasts the request id and the withRawContact value separated by a space, such as
            // 7 true; a later intent with buddy_data leads to BuddyDataChange, which sends
            // contacts-getbuddy-rsp. With no requestId the builder stays empty and an empty
            // message is still broadcast.
            try {
                StringBuilder message = null;
                JSONObject jsonObject = new JSONObject(jsonData);
                try {
                    message = new StringBuilder();
                    message.append(jsonObject.getString("requestId"));
                    String withRawContact = jsonObject.optString("withRawContact", "");
                    message.append(" ");
                    message.append(withRawContact);
                    SAContactB2LogUtil.secI(TAG, "REQ_GET_BUDDY_LIST message is " + message.toString());
                } catch (JSONException e) {
                    SAContactB2LogUtil.E(TAG, "Message hasn't withRawContact message");
                    e.printStackTrace();
                }
                sendBroadcastToList(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-launchbuddy-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_BUDDYLIST_LAUNCHAPPLICATION");

            // Opens the buddy list screen and acknowledges with a bare msgId.
            Intent showBuddyList = new Intent();
            showBuddyList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showBuddyList.setAction("com.samsung.accessory.goproviders.sabuddy.BuddyListActivity");
            launchActivity(showBuddyList);
            SAContactB2LogUtil.I(TAG, " mContext.startActivity(buddy_List)");

            try {
                JSONObject jsonObject_rsp = new JSONObject();
                jsonObject_rsp.put("msgId", "contacts-launchbuddy-rsp");
                onSendMessage(jsonObject_rsp.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonData.contains("contacts-getmessagelogssetting-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_GET_MESSAGE_LOG_SETTING");
            // The reply reports whether message logs are shown; result only feeds the log line and
            // is true when the request id was read and the reply was built.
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
                if (logsSyncManager.getIsShowMsgLogsOption() == 1) {
                    SAContactB2LogUtil.I(TAG, "SAContactB2Constants.REQ_GET_MESSAGE_LOG_SETTING value = true");
                    jsonObject_rsp.put("result", "true");
                } else {
                    jsonObject_rsp.put("result", "false");
                    SAContactB2LogUtil.I(TAG, "SAContactB2Constants.REQ_GET_MESSAGE_LOG_SETTING value = false");
                }
                SAContactB2LogUtil.secI(TAG, "SAContactB2Constants.REQ_GET_MESSAGE_LOG_SETTING jsonObject_rsp=" + jsonObject_rsp.toString());
                onSendMessage(jsonObject_rsp.toString());
                result = hasRequestId;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAContactB2LogUtil.I(TAG, "SAContactB2Constants.RES_GET_MESSAGE_LOG_SETTING result =" + result);
        } else if (jsonData.contains("contacts-getgearcontacts-rsp")
                || (jsonData.contains("contacts-addcontactsonoobe-req")
                && SAContactVersionFeatureManager.getInstance().isIndicateNeededForOOBESync())) {
            // The reply to a get-gear-contacts request, and an OOBE add request when the consumer
            // wants the indicator form, become MSG_START_MOVE_CONTACTS (what 9) two seconds later;
            // a newer payload within that window replaces the waiting one. When the indicator form
            // is not wanted, contacts-addcontactsonoobe-req matches no later key and is dropped.
            SAContactB2LogUtil.secF(TAG,
                    "onDataAvailableonChannel() : RES_GET_GEAR_CONTACTS or REQ_ADD_GET_GEAR_CONTACTS");
            boolean result = false;
            try {
                Message msg = new Message();
                msg.what = 9;
                msg.obj = new JSONObject(jsonData);
                mHandler.removeMessages(9);
                mHandler.sendMessageDelayed(msg, 2000L);
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAContactB2LogUtil.I(TAG, "SAContactB2Constants.RES_GET_GEAR_CONTACTS result=" + result);
        } else if (jsonData.contains("contacts-addcontacts-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_ADD_GEAR_CONTACTS");
            // The default account is initialised before MSG_START_ADD_CONTACTS (what 10) is
            // scheduled; startAddContacts reads the account from
            // contacts_default_account_preference when it runs.
            SAContactB2Utils.initializeDefaultAccount(mContext);
            boolean result = false;
            try {
                Message msg = new Message();
                msg.what = 10;
                msg.obj = new JSONObject(jsonData);
                mHandler.removeMessages(10);
                mHandler.sendMessageDelayed(msg, 2000L);
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAContactB2LogUtil.I(TAG, "SAContactB2Constants.REQ_ADD_GEAR_CONTACTS result = " + result);
        } else if (jsonData.contains("contacts-selectlocation-req")) {
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_SELECT_ACCOUNT_LOCATION");

            // Opens the contacts location settings and replies success whether or not the screen
            // started.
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
            SAContactB2LogUtil.secF(TAG, "onDataAvailableonChannel() : REQ_LOG_ACTIVATE_SYNC");

            String result = "success";
            String sentResult = "failure";
            String requestId = null;
            // Stores the requested log sync switch as sync_log_enabled. requestId is read before
            // value, so a missing one of either leaves the preference unchanged and makes the
            // result failure.
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                requestId = jsonObject.getString("requestId");
                boolean enable = jsonObject.getBoolean("value");
                SharedPreferences pref = mContext.getSharedPreferences("skipped_contacts_preference",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor;

                SAContactB2LogUtil.secF(TAG, "Log sync enabled : " + enable);
                editor = pref.edit();
                editor.putBoolean("sync_log_enabled", enable);
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
                result = "failure";
            }

            try {
                JSONObject jsonObject_rsp = new JSONObject();
                jsonObject_rsp.put("msgId", "logs-activatesync-rsp");
                jsonObject_rsp.put("requestId", requestId);
                jsonObject_rsp.put("result", result);
                SAContactB2LogUtil.I(TAG, "SAContactB2Constants.RES_LOG_ACTIVATE_SYNC rsp=" + jsonObject_rsp.toString());
                onSendMessage(jsonObject_rsp.toString());
                sentResult = result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAContactB2LogUtil.I(TAG, "SAContactB2Constants.REQ_LOG_ACTIVATE_SYNC result=" + sentResult);
        }
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] uRemoteAgents, int result) {
        SAContactB2LogUtil.I(TAG, "Now PROVIDER wants to initiate a service connection");
        // 1793 and 1794 are the no-peer and no-service cases named in the logs; both start the
        // idle timer. Every agent returned is still asked for a connection, whatever the result
        // code.
        if (result == 0) {
            SAContactB2LogUtil.I(TAG, "Peer Agent is found");
        } else if (result == 1793) {
            SAContactB2LogUtil.secF(TAG, "Peer Agents are not found, no accessory device connected");
            sendStopMessage();
        } else if (result == 1794) {
            SAContactB2LogUtil.secF(TAG, "No matching service on connected accessory");
            sendStopMessage();
        }

        if (uRemoteAgents != null) {
            for (SAPeerAgent uRemoteAgent : uRemoteAgents) {
                requestServiceConnection(uRemoteAgent);
            }
        }
    }

    /**
     * Keys are copied first so entries can be removed while walking them. Always returns true and
     * does not release the agent.
     */
    public synchronized boolean closeConnection() {
        if (mConnectionsMap != null) {
            ArrayList<Integer> tempArrayList = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : tempArrayList) {
                SAContactB2LogUtil.I(TAG, "KEYS found : " + key);
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            }
        } else {
            SAContactB2LogUtil.E(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket uThisConnection, int errorCode) {
        SAContactB2LogUtil.secF(TAG, this.getClass().getSimpleName() + " - onServiceConnectionResponse result = " + errorCode);
        // Only success with a socket sets up a session; 1033 and 1029 are the invalid-peer and
        // already-connected cases named in the logs.
        if (errorCode == 0 && uThisConnection != null) {
            SAContactsProviderConnection myConnection = (SAContactsProviderConnection) uThisConnection;

            // device_name, -999 when none is stored, holds the accessory address of the last
            // synced device; comparing it with the new address chooses between keeping and wiping
            // sync state.
            previousDeviceName = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE).getString("device_name", "-999");
            currentDeviceName = myConnection.getConnectedPeerAgent().getAccessory().getAddress();
            SAContactB2LogUtil.secI(TAG, "previousDeviceName = " + previousDeviceName + " currentDeviceName = " + currentDeviceName);

            // The photo feature check needs the host-manager interface; when it is missing the
            // service is bound and the check runs from onServiceConnected instead.
            if (gHMInterface == null) {
                SAContactB2LogUtil.I(TAG, "onServiceConnectionResponse gHMInterface == null--");
                bindHostManager(mContext);
            } else {
                SAContactB2LogUtil.I(TAG, "gHMInterface != null fetch feature value--");
                SAContactB2ContactProviderImpl.this.checkSendChangedPhotoOnlyFeature();
            }
            SAContactB2Utils.updateGearOSVesrion();

            // A new connection restarts the five-round limits on waiting for a peer.
            retryCountForSAContacts = 0;
            retryCountForContacts = 0;
            retryCountForLogs = 0;

            int transportType = myConnection.getConnectedPeerAgent().getAccessory().getTransportType();
            // With the MDC feature, types 2, 16 and 1, logged as BT, Wi-Fi and mobile, count as
            // real links; without it only 2 does. A different accessory over such a link wipes
            // version, sync, contacts and logs state, deletes all pending files, rebuilds
            // providers and makes a new key, and resetContactsModel saves the new address. The
            // same accessory reuses the stored key. Other transports keep the previous name, so
            // resume still compares against the last synced device.
            if (SAContactB2Utils.isSupportMDCFeature()) {
                if (transportType == 2 || transportType == 16 || transportType == 1) {
                    SAContactB2LogUtil.secF(TAG, "transport type is BT/WIFI/MOBILE");
                    if (!currentDeviceName.equals(previousDeviceName)) {
                        SAContactVersionFeatureManager.getInstance().resetVersionPreference();
                        SAContactB2Utils.resetPrefSyncValue();
                        resetContactsModel(currentDeviceName);
                        resetLogsModel();
                        SAContactB2ContactFile.deletePendingFiles("all");
                        // initNewGearConnectSetup gives its new queues the socket stored under the
                        // old mServiceConnectionId; generateValidConnectionId below points them at
                        // this connection.
                        initNewGearConnectSetup(true);
                        generateEncryptedKey();
                    } else {
                        readEncryptedKey();
                    }
                } else {
                    SAContactB2LogUtil.secF(TAG, "transport type is not BT/WIFI/MOBILE change back device name to previous one");
                    currentDeviceName = previousDeviceName;
                    readEncryptedKey();
                }
            } else {
                if (transportType == 2) {
                    SAContactB2LogUtil.secF(TAG, "transport type is BT");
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
                    SAContactB2LogUtil.secF(TAG, "transport type is not BT change back device name to previous one");
                    currentDeviceName = previousDeviceName;
                    readEncryptedKey();
                }
            }


            // Providers are built only if missing; the emergency provider is built here whatever
            // isHostSamsung says, unlike in InitializeModels.
            if (mSAModelProvider == null) {
                mSAModelProvider = new SAContactB2ModelProvider(mContext, isHostSamsung, isAndroidSdkBelow18, sendChangedPhotoOnly, this);
            }

            if (mSALogModelLoader == null) {
                mSALogModelLoader = new SAContactB2LogsModelLoader(mContext, this);
            }

            if (mSAEmergencyProvider == null) {
                mSAEmergencyProvider = new SAContactB2EmergencyModelProvder(mContext, isHostSamsung, this);
            }

            // The peer kept here is the target of every outgoing file transfer; the key goes out
            // right after the socket is registered.
            if (myConnection != null) {
                SAContactB2LogUtil.I(TAG, "Valid Connection with connection id: " + mServiceConnectionId);
                mRemotePeerAgent = myConnection.getConnectedPeerAgent();

                generateValidConnectionId(myConnection, true);
                sendKey();
            }
        } else if (1033 == errorCode) {
            SAContactB2LogUtil.I(TAG, "InValid peer");
        } else if (1029 == errorCode) {
            // An existing connection is registered again and the queues pointed at it, but the key
            // is not resent and mRemotePeerAgent is not updated.
            SAContactB2LogUtil.I(TAG, "Favorites Connection Already Exist: " + uThisConnection);
            if (uThisConnection != null) {
                SAContactsProviderConnection myConnection = (SAContactsProviderConnection) uThisConnection;
                generateValidConnectionId(myConnection, true);

                SAContactB2Utils.updateGearOSVesrion();
            }
        } else {
            SAContactB2LogUtil.I(TAG, "ErrorCode from sdk is: " + errorCode + ", socket:" + uThisConnection);
        }
    }

    /**
     * Tells each provider whether the link is usable, makes sure both queues exist and points them
     * at this socket, or at null on disconnect. On connect a new id is made only if nothing is
     * stored under mServiceConnectionId; it is the low eight bits of the clock, 0 to 255, so at
     * 0x18F3A7C1 ms it is 0xC1, 193. On disconnect only the entry under mServiceConnectionId is
     * removed.
     */
    private void generateValidConnectionId(SAContactsProviderConnection myConnection, boolean isConnected) {
        SAContactB2LogUtil.I(TAG, "GenerateConnectionId : " + isConnected);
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

    /**
     * Queues every existing file in the send directory into the contacts queue, in the order
     * SortFiles returns; without a live socket each file is skipped with a log line and left on
     * disk.
     */
    private void sendPendingFilesToConsumer() {
        SAContactB2LogUtil.I(TAG, "sendPendingFilesToConsumer()");

        // Fetching pending files which need to be sent to the consumer.
        String dirPath = SAContactB2ContactFile.getFilePathForSend();
        ArrayList<File> listOfPendingFiles = SAContactB2Utils.SortFiles(dirPath);
        if (listOfPendingFiles != null && listOfPendingFiles.size() > 0) {
            for (File file : listOfPendingFiles) {
                if (file != null && file.exists()) {
                    if (mConnectionsMap != null && mConnectionsMap.containsKey(mServiceConnectionId)) {
                        mContactFileSendigQueue.sendFile(file.getAbsolutePath());
                    } else {
                        SAContactB2LogUtil.E(TAG, "Connection does not exist");
                    }
                }
            }
        } else {
            SAContactB2LogUtil.I(TAG, "Sending pending list is empty.");
        }
    }

    /**
     * Works out validity per provider from the transport: contacts and emergency need type 2,
     * while logs accept 2, or also 16 and 1 when MDC is supported. A null connection leaves the
     * type at -1, so every provider is marked invalid.
     */
    private void setValidSocketConnection(boolean connection, SAContactsProviderConnection myConnection) {
        boolean validConnectionForBT = false;
        boolean validConnectionForLTEWIFI = false;

        int transportType = -1;
        if (myConnection != null) {
            transportType = myConnection.getConnectedPeerAgent().getAccessory().getTransportType();
            SAContactB2LogUtil.I(TAG, "setValidSocketConnection connection--> " + connection + " <-tranportType-> " + transportType);
        } else {
            SAContactB2LogUtil.E(TAG, "setValidSocketConnection connection is null");
        }

        if (transportType == 2) {
            validConnectionForBT = true;
        } else if (transportType == 16 || transportType == 1) {
            validConnectionForLTEWIFI = true;
        }

        SAContactB2LogUtil.secF(TAG, "setValidSocketConnection validConnectionForBT : " + validConnectionForBT + ", validConnectionForLTEWIFI : " + validConnectionForLTEWIFI);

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
     * Restarts the idle timer: the time is stamped and any waiting check replaced by one a full
     * waitTime from now. onSendMessage, onSecureSendMessage, transfer completions and lost
     * connections call this, so the agent stays up while that traffic continues.
     */
    public void sendStopMessage() {
        SAContactB2LogUtil.I(TAG, "selfStopTimerStart : Start");
        lastUpdatedTime = System.currentTimeMillis();
        mHandler.removeMessages(6);
        mHandler.sendEmptyMessageDelayed(6, waitTime);
    }

    /**
     * new Handler() binds to the calling thread's Looper, which must exist; the broadcast goes out
     * 100 ms later with the builder's text at that time.
     */
    private void sendBroadcastToList(final StringBuilder sb) {
        SAContactB2LogUtil.secI(TAG, "sendBroadcastToList :" + sb);
        Handler nw = new Handler();
        nw.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent sendIntent = new Intent("com.samsung.android.goprovider.BR_SHARE_BUDDY");
                sendIntent.putExtra("Message_type", sb.toString());
                BroadcastHelper.sendBroadcast(mContext, sendIntent);
            }
        }, 100);

    }

    /**
     * Wakes the screen with a wake lock capped at five seconds and released after three, and
     * dismisses the keyguard before starting the activity. Start failures are only logged, so
     * callers cannot tell whether the screen opened.
     */
    private void launchActivity(Intent intent) {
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
            SAContactB2LogUtil.E(TAG, "startActivity : ActivityNotFoundException");
        }
    }


    /**
     * Holds at most one lock: acquiring releases any earlier one first, and release does nothing
     * once the lock is cleared.
     */
    private static class WakeLock {

        private static android.os.PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(Context context) {
            if (sWakeLock != null) {
                sWakeLock.release();
            }

            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on; the 5000 ms timeout
            // ends the lock even if no release runs.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(
                    android.os.PowerManager.FULL_WAKE_LOCK
                            | android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP, "SAContactProviderImpl");
            sWakeLock.acquire(5000);
            SAContactB2LogUtil.I(TAG, "wake lock");
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
        }
    }

    private void dismissKeyguard() {
        SAContactB2LogUtil.I(TAG, "dismissKeyguard()");
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(km);
    }


    /**
     * Works only while a transfer object exists; an id the service rejects is logged and ignored.
     */
    private void cancelFileSendingRequest(int transId) {
        if (mSAFileTransfer != null) {
            try {
                mSAFileTransfer.cancel(transId);
                SAContactB2LogUtil.secF(TAG, "Cancelled old file transaction : " + transId);
            } catch (IllegalArgumentException iAE) {
                SAContactB2LogUtil.E(TAG, "Error while cancelFileSendingRequest : " + iAE.getMessage());
            }
        }
    }

    /**
     * Removes the stored contact and profile update times and raw-contact lists, plus the cache
     * database time where supported, then clears stored photos. A non-null name is saved as
     * device_name in the same edit. Preference errors are logged and the photo reset still runs.
     */
    private void resetContactsModel(String currentDeviceName) {
        SAContactB2LogUtil.secI(TAG, "resetContactsModel() deviceName : " + currentDeviceName);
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
            SAContactB2LogUtil.E(TAG, "Exception at resetContactsModel : " + e.getMessage());
        }

        //clean photos
        SAContactB2PhotoGenerator.resetPhotoData(mContext);
    }

    /**
     * Removes the stored log id list and log update time.
     */
    private void resetLogsModel() {
        SAContactB2LogUtil.I(TAG, "resetLogsModel()");
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("logs_id_list");
            editor.remove("lastUpdatedTimeCallLogs");
            editor.apply();
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Exception at resetContactsModel : " + e.getMessage());
        }
    }

    /**
     * Removes only the cache database update time.
     */
    private void resetSAContactsDB(SharedPreferences preferences) {
        SAContactB2LogUtil.secF(TAG, "resetSAContactsDB()");
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("lastUpdatedTime_contacts_db");
        editor.apply();
    }

    /**
     * Zeroes the contact counts, stops the handlers of the current providers before replacing
     * them, and makes new queues. On cache-database builds it replays onStartCommand with the
     * cache URI, which re-checks permissions and starts the sync task only when Bluetooth is
     * connected.
     */
    private void initNewGearConnectSetup(boolean hasToClearPeerData) {
        SAContactB2LogUtil.I(TAG, "initFirstTimeNewGearConnectSetup() Clean and init");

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
        // get may return null when no socket is registered yet; the queue then has no socket until
        // generateValidConnectionId sets one.
        mContactFileSendigQueue.setmSocket(mConnectionsMap.get(mServiceConnectionId));

        mLogsFileSendigQueue = new SAContactB2FileSendingInOrder("LogsFile");
        mLogsFileSendigQueue.setFileSendingListner(this);
        mLogsFileSendigQueue.setmSocket(mConnectionsMap.get(mServiceConnectionId));

        if (SAContactB2Utils.isSupportCacheDB()) {
            Intent intent = new Intent();
            intent.putExtra("URI", SAContactB2Constants.URI_CACHE_DB_CONTACTS);
            onStartCommand(intent);
        }
    }

    private void initPrepareContactModelBuilder() {
        SAContactB2LogUtil.I(TAG, "initPrepareContactModelBuilder()");
        mSAModelProvider.initContactModelProvider(true);
    }

    private void initPrepareLogsModelBuilder() {
        SAContactB2LogUtil.I(TAG, "initPrepareLogsModelBuilder()");
        mSALogModelLoader.initLogModelLoader(true);
    }

    /**
     * Called only from the isHostSamsung branch of the sync-emergency request.
     */
    private void initPrepareEmergencyModelBuilder() {
        mSAEmergencyProvider.initEmergencyContactModelProvider(true);
    }

    /**
     * Example: 2500 contacts loaded with two extra files of 1000 each still pending give 1499 in
     * the last file, a metadata total of 3499, and 3 for both file counts. With 800 loaded and no
     * extra files the metadata is 800, 1 and 1.
     */
    @Override
    public void onDataModelLoadComplete(JSONObject contactJSON, int totalNumberOfContactsLoaded) {
        SAContactB2LogUtil.secF(TAG, "onDataModelLoadComplete(), contacts : " + totalNumberOfContactsLoaded);

        // Contacts beyond the first 1001 belong to the last file.
        mTotalNumberOfContactInLastFile = ((totalNumberOfContactsLoaded > 1001) ? (totalNumberOfContactsLoaded - 1001) : totalNumberOfContactsLoaded);

        try {
            int numberOfFiles = ((mFileNameList != null) ? mFileNameList.size() : 0) + 1;
            JSONObject metaDataJSON = (new SAContactB2MetaDataBuilderModel(mTotalNumberOfContactsInAllFiles + mTotalNumberOfContactInLastFile, numberOfFiles, numberOfFiles)).toJSON();
            if (contactJSON != null) {
                contactJSON.put("meta_data", metaDataJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object stays in mJSONObjectToSend unless the call below finds a live socket and
        // clears it.
        mJSONObjectToSend = contactJSON;
        sendDBJSONModelToConsumer(contactJSON, true);
    }

    /**
     * Each extra file adds its count to the running total and its path to mFileNameList, so the
     * final metadata counts it; a failed file write adds null.
     */
    @Override
    public void onMultipleFileChangeTypeLoadComplete(JSONObject aModelJson, int aTotalContacts) {

        SAContactB2LogUtil.I(TAG, "onMultipleFileChangeTypeLoadComplete()");
        mTotalNumberOfContactsInAllFiles += aTotalContacts;
        String singleFileName = sendDBJSONModelToConsumer(aModelJson, false);
        if (mFileNameList == null) {
            mFileNameList = new ArrayList<String>(0);
        }
        mFileNameList.add(singleFileName);
    }

    /**
     * Logs always travel as a single file, so the metadata is 1, 1, 1; the model is kept until its
     * file is confirmed sent.
     */
    @Override
    public void onLogsModelLoadComplete(JSONObject aModelJson) {

        SAContactB2LogUtil.secF(TAG, "onLogsModelLoadComplete()");
        SAContactB2MetaDataBuilderModel aMetaData = new SAContactB2MetaDataBuilderModel(1, 1, 1);
        try {
            aModelJson.put("meta_data", aMetaData.toJSON());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        mLogsJOSNObjectToSend = aModelJson;
        sendLogDBJSONModelToConsumer();
    }

    /**
     * Puts a log file prepared by the log loader straight into the logs queue, behind any files
     * already waiting.
     */
    @Override
    public void sendLogsFileInSocket(String aFileName) {

        mLogsFileSendigQueue.sendFile(aFileName);
    }

    /**
     * Photo results are sent as single-file contacts files without clearing the pending contact
     * state.
     */
    @Override
    public void onContactPhotoLoadComplete(JSONObject aPhotoModelJson) {

        SAContactB2LogUtil.I(TAG, "onContactPhotoModelLoadComplete()");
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

        SAContactB2LogUtil.secI(TAG, "onContactEmergencyLoadComplete() : " + aEmergencyModelJson);
        // A null emergency model is dropped; otherwise it goes through the contacts queue with
        // single-file metadata under the emergency file type.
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

    /**
     * Runs after any outgoing transfer succeeds. A confirmed extra contacts file leaves
     * mFileNameList; a log file clears the pending logs object and returns early. For every
     * non-log file both contact counts end at zero, whichever branch ran.
     */
    private void handleSuccessfulFileSendComplete(String aFileName) {
        SAContactB2LogUtil.I(TAG, "handleSuccessfulFileSendComplete()");

        if (mFileNameList != null && mFileNameList.contains(aFileName)) {
            mFileNameList.remove(aFileName);
        } else if (aFileName.contains("SALogsJSONFile")) {
            SAContactB2LogUtil.I(TAG, "handleSuccessfulFileSendComplete() FILE PATH CONTAINS LOGS");
            mLogsJOSNObjectToSend = null;
            return;
        }

        if (!((mFileNameList != null && mFileNameList.size() > 0) || mJSONObjectToSend != null)) {
            mTotalNumberOfContactsInAllFiles = 0;
        }
        mTotalNumberOfContactInLastFile = 0;
        mTotalNumberOfContactsInAllFiles = 0;
    }

    /**
     * Writes one model to an encrypted, possibly compressed file and queues it when a socket is
     * live; returns the path even when nothing was queued, and null when the file could not be
     * made. The type is profile when profile.display_name is non-empty, or when the first data row
     * of the first updated raw contact has a profile raw contact id; any missing key means
     * contact. A null model writes an empty payload.
     */
    private synchronized String sendDBJSONModelToConsumer(JSONObject json, boolean isClearChangeTypeDS) {

        String fileType = "SAContactJSONFile";
        if (null != json) {
            SAContactB2LogUtil.secF(TAG, "sendDBJSONModelToConsumer() : isClearChangeTypeDS : " +
                    isClearChangeTypeDS + ", json length :" + json.length());

            // Judge whether this is a 'profile', or not.
            try {
                String displayName = json.getJSONObject("profile").getString("display_name");
                if (null != displayName && 0 != displayName.length()) {
                    SAContactB2LogUtil.secI(TAG, "It's a profile data : " + displayName);
                    fileType = "SAProfileJSONFile";
                }
            } catch (JSONException e) {
                SAContactB2LogUtil.W(TAG, "It's a contact data");
            }

            // Judge whether this is a 'profile photo data', or not.
            try {
                // Only the first raw contact and its first data row are inspected; an empty array
                // throws and the data counts as contact data.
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
                                            if (ContactsContract.isProfileId(rawContactId)) {
                                                SAContactB2LogUtil.I(TAG, "It's a profile photo data : " + rawContactId);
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
                SAContactB2LogUtil.W(TAG, "It's a contact data");
            }
        }

        SAContactB2ContactFile contactFile = null;

        try {
            contactFile = new SAContactB2ContactFile(SAContactSecurityManager.encryptData((json == null ? "" : json.toString()).getBytes("UTF8"), SAContactSecurityManager.isEncryptionSupported), fileType, SAContactSecurityManager.isComPressionRequired);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (contactFile != null && contactFile.makeFile()) {
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                // With isClearChangeTypeDS the pending objects are cleared and the provider told
                // the transfer is done before queuing, and the photo build starts only once the
                // file is in the queue.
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
                SAContactB2LogUtil.secF(TAG, "Connection does not exist");
            }

            return contactFile.getPath();
        } else {
            SAContactB2LogUtil.secF(TAG, "contactFile2 creation has the problem");
        }
        return null;
    }

    /**
     * Same write-and-queue steps as sendDBJSONModelToConsumer under a fixed emergency file type,
     * without profile detection or provider notifications.
     */
    private synchronized String sendDBJSONEmergencyModelToConsumer(JSONObject json, boolean isClearChangeTypeDS) {

        if (null != json) {
            SAContactB2LogUtil.secF(TAG, "sendDBJSONEmergencyModelToConsumer() : isClearChangeTypeDS : " +
                            isClearChangeTypeDS + ", json length : " + json.length());
        }

        SAContactB2ContactFile contactFile = null;

        try {
            contactFile = new SAContactB2ContactFile(SAContactSecurityManager.encryptData((json == null ? "" : json.toString()).getBytes("UTF8"), SAContactSecurityManager.isEncryptionSupported), "SAEmergencyJSONFile", SAContactSecurityManager.isComPressionRequired);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (contactFile != null && contactFile.makeFile()) {
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                mContactFileSendigQueue.sendFile(contactFile.getPath());
            } else {
                SAContactB2LogUtil.secF(TAG, "Connection does not exist");
            }
            return contactFile.getPath();
        } else {
            SAContactB2LogUtil.secF(TAG, "Emergency contactFile2 creation has the problem");
        }

        return null;
    }

    /**
     * Does nothing while log sync is off, leaving mLogsJOSNObjectToSend in place; a written file
     * is queued only with a live socket.
     */
    private synchronized void sendLogDBJSONModelToConsumer() {

        SAContactB2LogUtil.secF(TAG, "sendLogDBJSONModelToConsumer()");

        if (!SAContactB2Utils.isLogSyncEnabled()) {
            SAContactB2LogUtil.I(TAG, "Log sync is disabled");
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
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    mLogsFileSendigQueue.sendFile(logFile.getPath());
                }
            } else {
                SAContactB2LogUtil.secF(TAG, "logFile creation has the problem");
            }
        } else {
            SAContactB2LogUtil.I(TAG, "mLogsJOSNObjectToSend is null");
        }
    }

    /**
     * Maps a delivered file back to its model by file type and calls that model's
     * setSharedPreference; other types are ignored.
     */
    @Override
    public void onSetSharedPreference(String aFileName) {

        String aFileType = SAContactB2Constants.getFileType(aFileName);

        if ("SALogsJSONFile".equals(aFileType)) {
            mSALogModelLoader.setSharedPreference();
        } else if ("SAContactJSONFile".equals(aFileType)) {
            mSAModelProvider.setSharedPreference();
        }
    }

    /**
     * Sends plain text on channel 109, the value of CHANNEL_ID. With no socket nothing is sent,
     * yet the finally block still restarts the idle timer, as it does after a failed send.
     */
    @Override
    public void onSendMessage(String message) {

        SAContactB2LogUtil.secI(TAG, "Send message = " + message);
        try {
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                mConnectionsMap.get(mServiceConnectionId).send(109, message.getBytes("UTF8"));
            } else {
                SAContactB2LogUtil.secF(TAG, "mConnectionsMap do not have service connection");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            sendStopMessage();
        }
    }

    /**
     * Same as onSendMessage but through secureSend, with the body logged only on engineering
     * builds.
     */
    @Override
    public void onSecureSendMessage(String message) {

        if (SAContactB2Utils.isEngBuild()) {
            SAContactB2LogUtil.secI(TAG, "Secure Send message = " + message);
        }
        try {
            if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                mConnectionsMap.get(mServiceConnectionId).secureSend(109, message.getBytes("UTF8"));
            } else {
                SAContactB2LogUtil.secF(TAG, "mConnectionsMap do not have service connection");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            sendStopMessage();
        }
    }

    /**
     * Only a true flag produces a message, and only while a socket is live; the not-changed text
     * chosen for false is never sent.
     */
    @Override
    public void onContactEmergencyDBChangeListner(boolean aIsEmergencyContactAvailable) {
        if (mConnectionsMap != null && mConnectionsMap.containsKey(mServiceConnectionId)) {
            SAContactB2LogUtil.I(TAG, "onContactEmergencyChangeListner-->" + aIsEmergencyContactAvailable);
            String msg = aIsEmergencyContactAvailable ? "Indicator_Emergency_Contact_Changed" : "Response_Sync_Emergency_Contact_Not_Changed";
            if (aIsEmergencyContactAvailable) {
                onSendMessage(msg);
            }
        } else {
            SAContactB2LogUtil.E(TAG, "onContactEmergencyChangeListner--> No connection: " + aIsEmergencyContactAvailable);
        }
    }

    /**
     * When the flag is false and a socket is live, asks the accessory to mark calls read; a true
     * flag sends nothing.
     */
    @Override
    public void sendResponseMissedCallNotification(boolean aNumberofMissedSpamCallsGTZERO) {

        SAContactB2LogUtil.I(TAG, "-----inside sendResponseMissedCallNotification do not notify--> " + aNumberofMissedSpamCallsGTZERO);
        if (!aNumberofMissedSpamCallsGTZERO) {
            if (mConnectionsMap != null) {
                if (mConnectionsMap.containsKey(mServiceConnectionId)) {
                    SAContactB2LogUtil.I(TAG, "-----inside sendResponseMissedCallNotification notifying B--> " + aNumberofMissedSpamCallsGTZERO);
                    onSendMessage("calllog-markasread-req");
                }
            }
        }
    }


    /**
     * Initialises the file-transfer SDK once and keeps the transfer object; returns 1 when ready,
     * including when it already existed, and -1 when initialisation fails, types 1 and 2 being the
     * device and library cases named in the logs. Senders and the receiver call this first, so an
     * object dropped on disconnect is rebuilt on demand.
     */
    public int createFileTransferInitialization() {

        if (mSAFileTransfer == null) {
            SAft sapft = new SAft();
            try {
                sapft.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                //Error in Initialization
                if (e.getType() == 1) {
                    SAContactB2LogUtil.secF(TAG, "Cannot initialize, DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == 2) {
                    SAContactB2LogUtil.secF(TAG, "Cannot initialize, LIBRARY_NOT_INSTALLED.");
                } else {
                    SAContactB2LogUtil.secF(TAG, "Cannot initialize, unknown.");
                }
                e.printStackTrace();
                return -1;
            } catch (Exception e) {
                SAContactB2LogUtil.secF(TAG, "Cannot initialize, SAFileTransfer.");
                e.printStackTrace();
                return -1;
            }
            mSAFileTransfer = new SAFileTransfer(this, this);
        }
        return 1;
    }

    /**
     * Send requests from a sending queue come through here; an IllegalArgumentException from the
     * transfer becomes -200, and sendFile itself returns -1 when there is no transfer object or
     * peer.
     */
    @Override
    public int sendingFileCallBack(String fileName, String channelName) {
        int sendFileCodeVal;
        try {
            sendFileCodeVal = sendFile(fileName, channelName);
        } catch (IllegalArgumentException e) {
            SAContactB2LogUtil.E(TAG, "Error at sendingFileCallBack : " + e.getMessage());
            sendFileCodeVal = -200;
        }
        return sendFileCodeVal;
    }

    @Override
    public void onProgressChanged(int id, int progress) {
        SAContactB2LogUtil.I(TAG, "onTransferProgress : " + progress + " transId : " + id);
    }

    /**
     * An incoming transfer is handled first and never touches the queues. Outgoing ids are matched
     * against the live contacts and logs ids, then the ids saved for resending after a lost
     * connection; a match clears that id and tells its queue whether the file went through. An
     * unknown id is only logged, and the idle timer restarts in every case.
     */
    @Override
    public void onTransferCompleted(int id, String fileName, int errorCode) {
        SAContactB2LogUtil.secF(TAG, "onTransferComplete,  trans id : " + id + ", file name : " + fileName + ", error code : " + errorCode);

        try {
            if (mReceiveTransactionId == id) {
                if (errorCode == 0) {
                    SAContactB2LogUtil.I(TAG, "Received File : " + fileName);
                    processReceiveFile(fileName, errorCode);
                } else {
                    SAContactB2LogUtil.secF(TAG, "Receiving File Error : " + fileName + ", trans Id: " + id);
                }
                return;
            }

            SAContactB2FileSendingInOrder sendingQueue;
            if (id == mContactsTranId) {
                sendingQueue = mContactFileSendigQueue;
                mContactsTranId = -1;
            } else if (id == mLogsTranId) {
                sendingQueue = mLogsFileSendigQueue;
                mLogsTranId = -1;
            } else if (id == mContactsTranIdForResending) {
                SAContactB2LogUtil.E(TAG, "Sending file (checking mContactsTranIdForResending...)");
                sendingQueue = mContactFileSendigQueue;
                mContactsTranIdForResending = -1;
            } else if (id == mLogsTranIdForResending) {
                SAContactB2LogUtil.E(TAG, "Sending file (checking mLogsTranIdForResending...)");
                sendingQueue = mLogsFileSendigQueue;
                mLogsTranIdForResending = -1;
            } else {
                SAContactB2LogUtil.E(TAG, "Wrong transacation id has been...");
                return;
            }
            if (errorCode == 0) {
                SAContactB2LogUtil.I(TAG, "Sending File success : " + fileName + ", trans Id : " + id);
                sendingQueue.fileSentSuccess(id);
                handleSuccessfulFileSendComplete(fileName);
            } else {
                SAContactB2LogUtil.secF(TAG, "Sending File Error: " + fileName + ", trans Id: " + id);
                sendingQueue.sendingFileError(id);
            }
        } finally {
            sendStopMessage();
        }
    }

    @Override
    public void onCancelAllCompleted(int errorCode) {
        SAContactB2LogUtil.secF(TAG, "onCancelAllCompleted(), errorCode = " + errorCode);
    }

    /**
     * Accepts any incoming file into the receive directory under a time-stamped upload name and
     * remembers its id; a newer request replaces that id, so only the latest one is processed on
     * completion.
     */
    @Override
    public void onTransferRequested(int id, String fileName) {
        SAContactB2LogUtil.secF(TAG, "onTransferRequested: transId : " + id + ", fileName : " + fileName);
        createFileTransferInitialization();
        if (mSAFileTransfer != null) {
            mReceiveTransactionId = id;

            // The receive directory is created when missing; mkdir creates only the last level of
            // the path.
            File path = new File(SAContactB2ContactFile.getFilePathForReceive());
            if(!path.exists()) {
                SAContactB2LogUtil.I(TAG, "Creating the directory");
                path.mkdir();
            }
            String receiveFilePath = SAContactB2ContactFile.getFilePathForReceive() + "/SALogsJSONFileUpload" + System.currentTimeMillis() + ".dat";

            SAContactB2LogUtil.secF(TAG, "Provider Receiving, transId: " + id + receiveFilePath);
            mSAFileTransfer.receive(id, receiveFilePath);
        } else {
            SAContactB2LogUtil.secF(TAG, "Receive File Error, File trasfer is null");
        }
    }

    /**
     * Starts a transfer to the current peer and records its id in the field for the channel, so
     * onTransferCompleted can find the queue; other channel names are sent but not tracked.
     */
    public int sendFile(String mSelectedFileName, String channelName) {
        SAContactB2LogUtil.I(TAG, "sendFile(String mSelectedFileName, String fileType)");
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
            SAContactB2LogUtil.I(TAG, "sendFile: mSAFileTransfer " + mSAFileTransfer + ", mRemotePeerAgent:" + mRemotePeerAgent);
        }
        return -1;
    }

    /**
     * Sends without recording the transaction id, so its completion is logged as an unknown id.
     */
    public int sendFile(String mSelectedFileName) {
        createFileTransferInitialization();
        SAContactB2LogUtil.I(TAG, " public int sendFile(String mSelectedFileName) ");
        if (mSAFileTransfer != null && mRemotePeerAgent != null) {
            return mSAFileTransfer.send(mRemotePeerAgent, mSelectedFileName);
        } else {
            SAContactB2LogUtil.E(TAG, "error mSAFileTransfer == null or mRemotePeerAgent == null");
        }
        return -1;
    }

    /**
     * Only a successful file whose type maps to SALogsJSONFile is parsed; every received file is
     * deleted afterwards, parsed or not.
     */
    void processReceiveFile(final String filePath, int errorCode) {
        SAContactB2LogUtil.I(TAG, "Deleting operation file: " + filePath + ", result: " + errorCode);
        if (errorCode == 0 && "SALogsJSONFile".equals(SAContactB2Constants.getFileType(filePath))) {
            SAContactB2ContactFile logFile = new SAContactB2ContactFile();
            logFile.readFile(filePath);
            byte[] fileContent = logFile.getFileContent();
            if (fileContent != null) {
                startDBOperationParser(logFile.getFileContent());
            } else {
                SAContactB2LogUtil.E(TAG, "byte data from file is null");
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

    /**
     * The first key of the top-level object picks the operation; unknown keys do nothing and read
     * errors are printed. The whole payload is logged first.
     */
    private void startDBOperationParser(byte[] aData) {
        SAContactB2LogUtil.secI(TAG, "startDBOperationParser aData = " + new String(aData));

        try {
            JsonReader db_gson_reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(aData)));

            db_gson_reader.beginObject();
            String tag = db_gson_reader.nextName();

            SAContactB2LogUtil.secF(TAG, "startDBOperationParser tag type-->" + tag);

            if ("delete".equals(tag)) {
                deleteCallLog(db_gson_reader);
            } else if ("insert".equals(tag)) {
                InsertCallLog(db_gson_reader);
            } else if ("update".equals(tag)) {
                UpdateCallLog(db_gson_reader);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the delete object by position, not by name: a rows array of one-field objects, then
     * one string field. Rows [{_id:5},{_id:9}] delete ids 5 and 9; nextString accepts numbers or
     * strings. Deletion runs before the trailing field is read, so a malformed tail still leaves
     * those rows deleted.
     */
    private void deleteCallLog(JsonReader aJsonReader) throws IOException {
        aJsonReader.beginObject();//delete json object start for one record(table)

        ArrayList<String> logsIdsToDelete = new ArrayList<String>();

        String tag;
        tag = aJsonReader.nextName();//rows
        SAContactB2LogUtil.secI(TAG, "tag rows-->" + tag);
        aJsonReader.beginArray();//rows array start

        while (aJsonReader.hasNext()) {
            aJsonReader.beginObject();
            tag = aJsonReader.nextName();//_id
            String value = aJsonReader.nextString();
            logsIdsToDelete.add(value);
            aJsonReader.endObject();
        }

        if (logsIdsToDelete.size() > 0) {
            SAContactB2LogUtil.secI(TAG, "logsIdsToDelete.size() > 0 going to delete");
            deleteLogsOperation(logsIdsToDelete);
        } else {
            SAContactB2LogUtil.secI(TAG, "logsIdsToDelete.size() < 0 nothing to delete");

        }

        aJsonReader.endArray();//rows array end

        tag = aJsonReader.nextName();//table
        SAContactB2LogUtil.secI(TAG, "tag table--> " + tag);

        String tagValue = aJsonReader.nextString();//table value
        SAContactB2LogUtil.secI(TAG, "tag table value--> " + tagValue);

        aJsonReader.endObject();//delete json object end for one record

        aJsonReader.close();
    }

    /**
     * Expects, in order, a rows array and a table string inside the insert object, then a sibling
     * meta object holding two fields; keys are read and logged but not checked. Rows are inserted
     * as they are read, so a later parse error leaves earlier rows in place.
     */
    private void InsertCallLog(JsonReader aJsonReader) throws IOException {

        aJsonReader.beginObject();//calllog json object start

        String tag;

        tag = aJsonReader.nextName();//rows
        SAContactB2LogUtil.secI(TAG, "tag rows-->" + tag);

        // Read data in the array
        aJsonReader.beginArray();//start array callLogList

        while (aJsonReader.hasNext()) {
            insertCallLogByOne(aJsonReader);
        }

        aJsonReader.endArray();//json array end for rows

        tag = aJsonReader.nextName();//table
        SAContactB2LogUtil.secI(TAG, "tag table--> " + tag);

        String tagValue = aJsonReader.nextString();//table value
        SAContactB2LogUtil.secI(TAG, "tag table value--> " + tagValue);

        aJsonReader.endObject();//end for calllog processing of single record


        tag = aJsonReader.nextName();//meta
        SAContactB2LogUtil.secI(TAG, "tag meta--> " + tag);

        aJsonReader.beginObject();//start meta object

        tag = aJsonReader.nextName();//file index
        SAContactB2LogUtil.secI(TAG, "tag file--> " + tag);

        tagValue = aJsonReader.nextString();//file index value
        SAContactB2LogUtil.secI(TAG, "tag file index value--> " + tagValue);

        tag = aJsonReader.nextName();//total
        SAContactB2LogUtil.secI(TAG, "tag total--> " + tag);

        tagValue = aJsonReader.nextString();//total value
        SAContactB2LogUtil.secI(TAG, "tag total_number_of_contacts--> " + tagValue);

        aJsonReader.endObject();// end meta object

        aJsonReader.endObject();//end full json

        aJsonReader.close();

    }

    /**
     * Copies the known fields of one row, with logtype and sim_id only when isHostSamsung is set;
     * each value must be a JSON string or number. Type 1 or 5 marks the row for the missed-call
     * check, and a type that is not an integer throws NumberFormatException out of this method.
     */
    private void insertCallLogByOne(JsonReader aJsonReaderRows) throws IOException {

        String tag;

        aJsonReaderRows.beginObject();//start a single record

        ContentValues cv = new ContentValues();
        boolean isMissedCall = false;
        int type = -1;

        while (aJsonReaderRows.hasNext()) {
            tag = aJsonReaderRows.nextName();
            String value = aJsonReaderRows.nextString();
            if ("date".equals(tag)) {
                cv.put("date", value);
            } else if ("type".equals(tag)) {
                cv.put("type", value);
                type = Integer.valueOf(value);
                if (type == 1 || type == 5) {
                    isMissedCall = true;
                }
            } else if ("logtype".equals(tag) && isHostSamsung) {
                cv.put("logtype", value);
            } else if ("sim_id".equals(tag) && isHostSamsung) {
                cv.put("sim_id", value);
            } else if ("number".equals(tag)) {
                cv.put("number", value);
            } else if ("duration".equals(tag)) {
                cv.put("duration", value);
            } else if ("presentation".equals(tag)) {
                cv.put("presentation", value);
            }
        }

        aJsonReaderRows.endObject();//end a single record

        // A row with no known fields inserts nothing and type 9 rows are skipped. With
        // isHostSamsung the row goes to the logs provider URI, otherwise to the standard call log.
        if (cv.size() > 0) {

            if(type == 9){
                SAContactB2LogUtil.secF(TAG, "Gear sent type 9 so we ignore it");
                return;
            }else {
                if (isHostSamsung) {
                    mContext.getContentResolver().insert(Uri.parse("content://logs/call"), cv);
                } else {
                    mContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI, cv);
                }
            }
        }

        // Runs for every type 1 or 5 row, since those are never skipped; notifications are
        // cancelled only when the missed-call count is exactly 1.
        if (isMissedCall) {
            int mCount = SAContactB2Utils.getMissedCallCount(mContext);
            if (mCount == 1) {
                SAContactB2Utils.cancelMissedCallNotificationsAboveL(mContext);
            }
        }

    }


    /**
     * Same layout as the insert payload. Each row that yields an id is collected, and the ids are
     * broadcast after the reader closes; the local list shadows the static mList.
     */
    private void UpdateCallLog(JsonReader aJsonReader) throws IOException {

        ArrayList<String> mList = new ArrayList<String>();

        aJsonReader.beginObject();//calllog json object start

        String tag;

        tag = aJsonReader.nextName();//rows
        SAContactB2LogUtil.secI(TAG, "tag rows--> " + tag);

        aJsonReader.beginArray();//start array callLogList

        while (aJsonReader.hasNext()) {

            String mId = updateCallLogByOne(aJsonReader);

            if (!TextUtils.isEmpty(mId)) {
                SAContactB2LogUtil.secI(TAG, "tag return id--> " + mId);
                mList.add(mId);
            }
        }

        aJsonReader.endArray();//json array end for rows

        tag = aJsonReader.nextName();//table
        SAContactB2LogUtil.secI(TAG, "tag table--> " + tag);

        String tagValue = aJsonReader.nextString();//table value
        SAContactB2LogUtil.secI(TAG, "tag table value--> " + tagValue);

        aJsonReader.endObject();//end for calllog processing of single record


        tag = aJsonReader.nextName();//meta
        SAContactB2LogUtil.secI(TAG, "tag meta--> " + tag);

        aJsonReader.beginObject();//start meta object

        tag = aJsonReader.nextName();//file index
        SAContactB2LogUtil.secI(TAG, "tag file--> " + tag);

        tagValue = aJsonReader.nextString();//file index value
        SAContactB2LogUtil.secI(TAG, "tag file index value--> " + tagValue);

        tag = aJsonReader.nextName();//total
        SAContactB2LogUtil.secI(TAG, "tag total--> " + tag);

        tagValue = aJsonReader.nextString();//total value
        SAContactB2LogUtil.secI(TAG, "tag total_number_of_contacts--> " + tagValue);

        aJsonReader.endObject();// end meta object

        aJsonReader.endObject();//end full json

        aJsonReader.close();

        Intent mIntent = new Intent("com.samsung.intent.action.UPDATE_CALLLOG_FROM_GEAR");
        mIntent.putExtra("ids", mList.toArray(new String[0]));
        BroadcastHelper.sendBroadcast(mContext, mIntent);
    }

    /**
     * Reads a row like insertCallLogByOne but also takes _id, only when isHostSamsung is set;
     * without an id nothing is written and null is returned, so other hosts never update. With
     * isHostSamsung a number formatted for the default locale's country and the current time as
     * last_modified are added before the row with that id is updated.
     */
    private String updateCallLogByOne(JsonReader aJsonReaderRows) throws IOException {
        String tag;

        aJsonReaderRows.beginObject();//start a single record

        ContentValues cv = new ContentValues();
        String mId = null;
        boolean isMissedCall = false;
        int type ;

        while (aJsonReaderRows.hasNext()) {
            tag = aJsonReaderRows.nextName();
            String value = aJsonReaderRows.nextString();
            if ("date".equals(tag)) {
                cv.put("date", value);
            } else if ("type".equals(tag)) {
                cv.put("type", value);
                type = Integer.valueOf(value);
                if (type == 1 || type == 5) {
                    isMissedCall = true;

                }
            } else if ("logtype".equals(tag) && isHostSamsung) {
                cv.put("logtype", value);
            } else if ("sim_id".equals(tag) && isHostSamsung) {
                cv.put("sim_id", value);
            } else if ("number".equals(tag)) {
                cv.put("number", value);
            } else if ("duration".equals(tag)) {
                cv.put("duration", value);
            } else if ("presentation".equals(tag)) {
                cv.put("presentation", value);
            } else if ("_id".equals(tag) && isHostSamsung) {
                mId = value;
            }
        }

        aJsonReaderRows.endObject();//end a single record

        if (cv.size() > 0 && !TextUtils.isEmpty(mId)) {

            if (isHostSamsung) {

                if (isMissedCall) {
                    int mCount = SAContactB2Utils.getMissedCallCount(mContext);
                    if (mCount == 1) {
                        SAContactB2Utils.cancelMissedCallNotificationsAboveL(mContext);
                    }
                }

                if (cv.containsKey("number") && !cv.containsKey("formatted_number")) {
                    String tmp_formated_number = PhoneNumberUtils.formatNumber(cv.getAsString("number"), Locale.getDefault().getCountry());
                    cv.put("formatted_number", tmp_formated_number);
                }

                cv.put("last_modified", System.currentTimeMillis());

                mContext.getContentResolver().update(Uri.parse("content://logs/call"), cv, "_id = ?", new String[]{mId});

            } else {
                mContext.getContentResolver().update(CallLog.Calls.CONTENT_URI, cv, "_id = ?", new String[]{mId});
            }

        }

        return mId;
    }

    /**
     * Joins the ids with commas and drops the trailing one: [5, 9] gives 5,9. The ids leave the
     * loader's map before the delete runs; any exception is printed and the rest skipped.
     */
    private void deleteLogsOperation(ArrayList<String> logsIdsToDelete) {

        SAContactB2LogUtil.I(TAG, "inside deleteLogsOperation");

        StringBuilder deletedIds = new StringBuilder();

        for (int i = 0; i < logsIdsToDelete.size(); i++) {
            String SubId = logsIdsToDelete.get(i);
            deletedIds.append(SubId + ",");
        }

        String idsToDelete;

        try {
            SAContactB2LogUtil.secI(TAG, "deleting id--> " + deletedIds.toString());

            if (deletedIds.toString().endsWith(",")) {
                idsToDelete = deletedIds.toString().substring(0, deletedIds.toString().length() - 1);
            } else {
                idsToDelete = deletedIds.toString();
            }
            boolean result;
            mSALogModelLoader.removeIdFromMap(logsIdsToDelete);
            result = mSALogModelLoader.deleteLogs(idsToDelete) > 0;
            SAContactB2LogUtil.I(TAG, "calling removeIdFromMap at end delete result " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no known peer, checkPeerAgent starts discovery and the build is retried in two seconds,
     * at most five times until the counter resets. Otherwise, including in power-saving mode where
     * discovery is skipped, the loader rebuilds at once and the counter resets.
     */
    public void logsDataChange() {
        SAContactB2LogUtil.secF(TAG, "calling logsDataChange");

        if (checkPeerAgent()) {
            SAContactB2LogUtil.I(TAG, "retryCountForLogs = " + retryCountForLogs);
            if (retryCountForLogs < 5) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 2000L);

                retryCountForLogs++;
            }

        } else {
            if (mSALogModelLoader != null) {
                mSALogModelLoader.logsDataOnChange();
            }
            retryCountForLogs = 0;
        }
    }

    /**
     * Same peer-wait pattern as logsDataChange, rescheduling as a resume build (what 3) or a
     * change build (what 1) according to isresume.
     */
    public void contactDataChange(boolean isresume) {
        SAContactB2LogUtil.secF(TAG, "calling contactDataChange");
        if (checkPeerAgent()) {
            SAContactB2LogUtil.I(TAG, "retryCountForContacts = " + retryCountForContacts);
            if (retryCountForContacts < 5) {
                if (isresume) {
                    mHandler.removeMessages(3);
                    mHandler.sendEmptyMessageDelayed(3, 2000L);
                } else {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 2000L);
                }
                retryCountForContacts++;
            }
        } else {
            if (mSAModelProvider != null) {
                mSAModelProvider.contactsDataOnChange(isresume);
            }
            retryCountForContacts = 0;
        }
    }

    /**
     * Same peer-wait pattern for the cache-database build on what 11.
     */
    public void contactSADataChange() {
        SAContactB2LogUtil.secF(TAG, "calling contactSADataChange");
        if (checkPeerAgent()) {
            SAContactB2LogUtil.I(TAG, "retryCountForSAContacts = " + retryCountForSAContacts);
            if (retryCountForSAContacts < 5) {
                mHandler.removeMessages(11);
                mHandler.sendEmptyMessageDelayed(11, 2000L);
                retryCountForSAContacts++;
            }
        } else {
            if (mSAModelProvider != null) {
                mSAModelProvider.contactsSADataOnChange();
            }
            retryCountForSAContacts = 0;
        }
    }


    /**
     * Fills each contact id's raw-contact slot with the ids the model provider reports, then sends
     * the list, plus raw contact data when asked for, through secureSend. The request id must
     * parse as an integer or NumberFormatException leaves this method; a null or empty id sends
     * nothing.
     */
    public void BuddyDataChange(Object sa_msgBuddyList) {
        JSONObject jsonObject_rsp = new JSONObject();

        SAContactB2LogUtil.secF(TAG, "BuddyDataChange");
        SAContactB2BuddyListModel buddylist = (SAContactB2BuddyListModel) sa_msgBuddyList;

        for (int i = 0; i < buddylist.getContactId().length; i++) {

            SAContactB2LogUtil.secI(TAG, "str_ContactId_list =" + buddylist.str_ContactId_list);
            SAContactB2LogUtil.secI(TAG, "buddylist.getContactId()[i] =" + buddylist.getContactId()[i]);
            if (null != mSAModelProvider) {
                StringBuilder strRawContactId = mSAModelProvider.getValidRawContactIds(new StringBuilder(buddylist.getContactId()[i]));
                buddylist.strRawContactId[i] = strRawContactId.toString();
                SAContactB2LogUtil.secI(TAG, "contact id = " + buddylist.getContactId()[i]);
                SAContactB2LogUtil.secI(TAG, "raw contact id list = " + strRawContactId.toString());

            }
        }

        try {

            if (buddylist.str_requestId != null && !(buddylist.str_requestId.equals(""))) {

                jsonObject_rsp.put("msgId", "contacts-getbuddy-rsp");
                jsonObject_rsp.put("requestId", Integer.parseInt(buddylist.str_requestId));
                jsonObject_rsp.put("buddyList", buddylist.toJSONArray());

                if (buddylist.isWithRawContact && mSAModelProvider != null) {
                    SAContactB2LogUtil.secI(TAG, "Send raw contact");
                    jsonObject_rsp.put("rawContacts", mSAModelProvider.BuddyDataOnChange(sa_msgBuddyList));// with raw contact
                } else {
                    SAContactB2LogUtil.secW(TAG, "buddylist.isWithRawContact && mSAModelProvider == null");
                }
                this.onSecureSendMessage(jsonObject_rsp.toString());
                SAContactB2LogUtil.secI(TAG, "Send buddy list Message");
            } else {
                SAContactB2LogUtil.secW(TAG, "buddylist.str_requestId is null");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emergency builds run only when isHostSamsung is set and do not wait for a peer.
     */
    public void emergencyDataChange() {
        SAContactB2LogUtil.I(TAG, "calling emergencyDataOnChange");
        if (isHostSamsung) {
            if (mSAEmergencyProvider != null) {
                mSAEmergencyProvider.emergencyDataOnChange();
            }
        }
    }
    public void emergencyDataResume() {
        SAContactB2LogUtil.I(TAG, "calling emergencyDataOnInit");
        if (isHostSamsung) {
            if (mSAEmergencyProvider != null) {
                mSAEmergencyProvider.initEmergencyContactModelProvider(true);
            }
        }
    }

    /**
     * Pushes the current message-log display setting to the accessory with a fixed request id of
     * 1; when log sync is enabled it then looks for a peer and schedules a log build one second
     * later.
     */
    private void messageLogOptionChanged() {
        SAContactB2LogUtil.I(TAG, "calling messageLogOptionChanged");
        JSONObject jsonObject_rsp = null;
        String result = "failure";
        String value;

        try {
            value = ((new LogsSyncManager(this.mContext, isHostSamsung).getIsShowMsgLogsOption() == 1) ? "true" : "false");
            SAContactB2LogUtil.I(TAG, "messageLogOptionChanged value = " + value);
            jsonObject_rsp = new JSONObject();
            jsonObject_rsp.put("msgId", "contacts-showmessagelogs-req");
            jsonObject_rsp.put("value", value);
            jsonObject_rsp.put("requestId", "1");
            result = "success";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject_rsp != null) {
            SAContactB2LogUtil.I(TAG, "messageLogOptionChanged jsonObject_rsp = " + jsonObject_rsp.toString());
            this.onSendMessage(jsonObject_rsp.toString());
        }
        SAContactB2LogUtil.I(TAG, "messageLogOptionChanged result = " + result);

        if (SAContactB2Utils.isLogSyncEnabled()) {
            checkPeerAgent();
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    /**
     * The account and the consumer version pick the message: a cancel account asks the accessory
     * to delete its contacts and any other account asks for them, as an indicator when the
     * consumer wants OOBE indicators and as a request otherwise.
     */
    private void requestMoveContacts() {
        SAContactB2LogUtil.secF(TAG, "calling requestMoveContacts");
        JSONObject jsonObject_rsp = null;
        String result = "failure";
        try {
            jsonObject_rsp = new JSONObject();
            if ("cancel".equalsIgnoreCase(mAccountName) || "cancel".equalsIgnoreCase(mAccountType)) {
                if (SAContactVersionFeatureManager.getInstance().isIndicateNeededForOOBESync()) {
                    SAContactB2LogUtil.I(TAG, "requestMoveContacts -- IND_DELETE_GEAR_CONTACTS");
                    jsonObject_rsp.put("msgId", "contacts-deletegearcontactsonoobe-ind");
                } else {
                    SAContactB2LogUtil.I(TAG, "requestMoveContacts -- REQ_DELETE_GEAR_CONTACTS");
                    jsonObject_rsp.put("msgId", "contacts-deletegearcontacts-req");
                }
            } else {
                if (SAContactVersionFeatureManager.getInstance().isIndicateNeededForOOBESync()) {
                    SAContactB2LogUtil.I(TAG, "requestMoveContacts -- IND_GET_GEAR_CONTACTS");
                    jsonObject_rsp.put("msgId", "contacts-addcontactsonoobeready-ind");
                } else {
                    SAContactB2LogUtil.I(TAG, "requestMoveContacts -- REQ_GET_GEAR_CONTACTS");
                    jsonObject_rsp.put("msgId", "contacts-getgearcontacts-req");
                }
            }
            result = "success";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject_rsp != null) {
            this.onSendMessage(jsonObject_rsp.toString());
        }
        SAContactB2LogUtil.I(TAG, "requestMoveContacts result = " + result);
    }

    /**
     * Inserts every raw contact from the payload in one batch, into mAccountName and mAccountType
     * or with null account fields when either is empty. Each raw contact insert is followed by one
     * data insert per entry referring back to it: two contacts with two and one entries give
     * operations 0 raw, 1 and 2 data referring to 0, 3 raw, 4 data referring to 3. The result is
     * broadcast and answered with contacts-addcontactsonoobe-rsp.
     */
    private void startMoveContacts(Object op) {
        SAContactB2LogUtil.secF(TAG, "calling startMoveContacts");
        String resultString = "failure";
        String requestId = null;

        if (op == null) {
            SAContactB2LogUtil.W(TAG, "startMoveContacts obj is null");
            return;
        }

        Intent intent = new Intent("com.samsung.accessory.goproviders.action.FINISH_MOVE_CONTACTS");
        try {
            JSONObject move_obj = (JSONObject) op;
            if (move_obj.has("requestId")) {
                requestId = move_obj.getString("requestId");
            }
            JSONArray array = move_obj.getJSONObject("rawContacts")
                    .getJSONArray("raw_contact_list");

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                int backRefIdx = operations.size();
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI);
                if (!TextUtils.isEmpty(mAccountName) && !TextUtils.isEmpty(mAccountType)) {
                    builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, mAccountName);
                    builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, mAccountType);
                } else {
                    builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
                    builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
                }
                operations.add(builder.build());
                JSONObject rawContactObj = array.getJSONObject(i);
                JSONArray dataArray = rawContactObj.getJSONArray("data_list");
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject dataObj = dataArray.getJSONObject(j);
                    JSONObject obj = (JSONObject) dataObj.getJSONObject("data");
                    ContentValues values = new ContentValues();
                    boolean isNameField = false;
                    boolean isPhoneField = false;

                    // An entry is a name when it has first, middle or last, else a phone when it
                    // has type or number; name keys win when both appear. An entry of neither
                    // kind, or a phone without a number, still adds a data insert holding only the
                    // raw contact reference.
                    if (obj.has("first")
                            || obj.has("middle")
                            || obj.has("last")) {
                        isNameField = true;
                    } else if (obj.has("type")
                            || obj.has("number")) {
                        isPhoneField = true;
                    }

                    if (isNameField) {
                        String firstName = null;
                        String middleName = null;
                        String lastName = null;

                        if (obj.has("first")) {
                            firstName = obj.getString("first");
                        }
                        if (obj.has("middle")) {
                            middleName = obj.getString("middle");
                        }
                        if (obj.has("last")) {
                            lastName = obj.getString("last");
                        }
                        // The name MIME type is set once any of the three keys exists, even when
                        // every value is empty.
                        if (firstName != null || middleName != null || lastName != null) {
                            values.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        }

                        if (!TextUtils.isEmpty(firstName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
                        }
                        if (!TextUtils.isEmpty(middleName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
                        }
                        if (!TextUtils.isEmpty(lastName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
                        }

                    } else if (isPhoneField) {
                        String number = null;
                        int type = -1;

                        if (obj.has("type")) {
                            type = obj.getInt("type");
                        }
                        if (obj.has("number")) {
                            number = obj.getString("number");
                        }

                        if (!TextUtils.isEmpty(number)) {
                            values.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                            if (type != -1) {
                                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
                            }
                            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
                        }
                    }
                    operations.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                    backRefIdx)
                            .withValues(values).build());
                }
            }
            ContentProviderResult[] results = null;
            try {
                results = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (RuntimeException | RemoteException | OperationApplicationException e) {
                SAContactB2LogUtil.E(TAG, "Failed to store new contact", e);
            }
            // results stays null only when applyBatch threw, which makes the result failure.
            resultString = (results == null) ? "failure" : "success";
            intent.putExtra("result", resultString);
            BroadcastHelper.sendBroadcast(mContext, intent);
        } catch (JSONException e) {
            SAContactB2LogUtil.E(TAG, "startMoveContacts JSONException:", e);
            intent.putExtra("result", "failure");
            BroadcastHelper.sendBroadcast(mContext, intent);
        } catch (NullPointerException e) {
            SAContactB2LogUtil.E(TAG, "startMoveContacts NullPointerException:", e);
            intent.putExtra("result", "failure");
            BroadcastHelper.sendBroadcast(mContext, intent);
        }
        SAContactB2LogUtil.I(TAG, "startMoveContacts result=" + resultString);
        responseAddContacts("contacts-addcontactsonoobe-rsp", requestId, resultString);
    }

    /**
     * Same batch building as startMoveContacts, but the account comes from the stored default
     * split on slashes: name1/type1 gives name name1 and type type1, the default EMPTY gives name
     * EMPTY and a null type. A missing requestId fails the whole add; no broadcast is sent, and
     * the reply is contacts-addcontacts-rsp.
     */
    private void startAddContacts(Object op) {
        SAContactB2LogUtil.secF(TAG, "calling startAddContacts");
        String resultString = "failure";
        String requestId = null;

        if (op == null) {
            SAContactB2LogUtil.E(TAG, "startAddContacts obj is null");
            return;
        }

        SharedPreferences prefs = mContext.getSharedPreferences(
                "contacts_shared_preference",
                Context.MODE_PRIVATE);
        String accountNameAndtype = prefs.getString("contacts_default_account_preference", "EMPTY");
        SAContactB2LogUtil.secI(TAG, "startAddContacts  defaultAccount : " + accountNameAndtype);
        StringTokenizer st = null;
        String accountName = null;
        String accountType = null;
        if (!TextUtils.isEmpty(accountNameAndtype)) {
            st = new StringTokenizer(accountNameAndtype, "/");
            if (st.hasMoreElements() == true) {
                accountName = st.nextToken();
            }
            if (st.hasMoreElements() == true) {
                accountType = st.nextToken();
            }
        }
        SAContactB2LogUtil.secI(TAG, "startAddContacts  accountName : " + accountName);
        SAContactB2LogUtil.secI(TAG, "startAddContacts  accountType : " + accountType);
        try {
            JSONObject move_obj = (JSONObject) op;
            SAContactB2LogUtil.secI(TAG, "startAddContacts obj : " + move_obj.toString());
            requestId = move_obj.getString("requestId");
            JSONArray array = move_obj.getJSONObject("rawContacts")
                    .getJSONArray("raw_contact_list");

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                int backRefIdx = operations.size();
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI);
                builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);
                builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
                operations.add(builder.build());
                JSONObject rawContactObj = array.getJSONObject(i);
                JSONArray dataArray = rawContactObj.getJSONArray("data_list");
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject dataObj = dataArray.getJSONObject(j);
                    JSONObject obj = (JSONObject) dataObj.getJSONObject("data");
                    ContentValues values = new ContentValues();
                    boolean isNameField = false;
                    boolean isPhoneField = false;

                    if (obj.has("first")
                            || obj.has("middle")
                            || obj.has("last")) {
                        isNameField = true;
                    } else if (obj.has("type")
                            || obj.has("number")) {
                        isPhoneField = true;
                    }

                    if (isNameField) {
                        String firstName = null;
                        String middleName = null;
                        String lastName = null;

                        if (obj.has("first")) {
                            firstName = obj.getString("first");
                        }
                        if (obj.has("middle")) {
                            middleName = obj.getString("middle");
                        }
                        if (obj.has("last")) {
                            lastName = obj.getString("last");
                        }
                        if (firstName != null || middleName != null || lastName != null) {
                            values.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        }

                        if (!TextUtils.isEmpty(firstName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
                        }
                        if (!TextUtils.isEmpty(middleName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
                        }
                        if (!TextUtils.isEmpty(lastName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
                        }

                    } else if (isPhoneField) {
                        String number = null;
                        int type = -1;

                        if (obj.has("type")) {
                            type = obj.getInt("type");
                        }
                        if (obj.has("number")) {
                            number = obj.getString("number");
                        }

                        if (!TextUtils.isEmpty(number)) {
                            values.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                            if (type != -1) {
                                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
                            }
                            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
                        }
                    }
                    operations.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                    backRefIdx)
                            .withValues(values).build());
                }
            }
            ContentProviderResult[] results = null;
            try {
                results = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (RuntimeException | RemoteException | OperationApplicationException e) {
                SAContactB2LogUtil.E(TAG, "Failed to store new contact", e);
            }
            resultString = (results == null) ? "failure" : "success";
        } catch (JSONException e) {
            SAContactB2LogUtil.E(TAG, "startAddContacts JSONException:", e);
        } catch (NullPointerException e) {
            SAContactB2LogUtil.E(TAG, "startAddContacts NullPointerException:", e);
        }
        SAContactB2LogUtil.I(TAG, "startAddContacts result = " + resultString);
        responseAddContacts("contacts-addcontacts-rsp", requestId, resultString);
    }

    /**
     * Message codes for MessageHandler; the onDataAvailableonChannel branches use the literal
     * values 3, 5, 8, 9, 10 and 11 for the same codes.
     */
    private static final int MSG_LOG_BUILDER = 0;
    private static final int MSG_CONTACT_BUILDER = 1;
    private static final int MSG_EMERGENCY_BUILDER = 2;
    private static final int MSG_CONTACT_RESUME_BUILDER = 3;
    private static final int MSG_CONTACT_BUDDYLIST = 4;
    private static final int MSG_EMERGENCY_RESUME_BUILDER = 5;
    private static final int MSG_DELAY_SELF_STOP = 6;
    private static final int MSG_LOG_OPTION_CHANGED = 7;
    private static final int MSG_CONTACT_SA_BUILDER = 11;

    /**
     * Sends msgId, result and requestId; a null requestId is left out of the JSON.
     */
    private void responseAddContacts(String msgId, String requestId, String addResult) {
        SAContactB2LogUtil.I(TAG, "calling requestMoveContacts msgId = " + msgId
                + ", requestId = " + requestId + ", addResult = " + addResult);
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

    /**
     * Entry point for intents from the rest of the app; without permission the agent is released.
     * A URI is matched by substring in a fixed order and schedules its build two seconds later,
     * replacing any waiting one, so a burst of changes yields one build. Only one of the three
     * intent kinds, URI, buddy data or account, is handled per intent, in that order.
     */
    public void onStartCommand(Intent intent) {
        if (!SAContactB2PermissionsNoti.startNotificationForPermissionCheck(mContext)) {
            SAContactB2LogUtil.I(TAG, "onStartCommand : Do release agent");
            releaseAgent();
            return;
        }
        if (intent != null && "com.samsung.accessory.action.REGISTER_AGENT".equals(intent.getAction())) {
            SAContactB2LogUtil.I(TAG, "action : REGISTER_AFTER_INSTALL");
            sendStopMessage();

        }
        SAContactB2LogUtil.I(TAG, "--onStartCommand--");

        if (mSAModelProvider != null) {
            mSAModelProvider.setSendChangedPhotoOnly(sendChangedPhotoOnly);
        } else {
            SAContactB2LogUtil.I(TAG, "mSAModelProvider is null not able to set isPhotoSyncSupportPresent");
        }

        if ((intent != null) && (intent.hasExtra("URI"))) {
            Uri mUri = intent.getParcelableExtra("URI");

            if (mUri != null) {
                SAContactB2LogUtil.secF(TAG, "onStartCommand--> URI : " + mUri.toString());
                // Log changes need log sync enabled and start peer discovery first; contacts,
                // emergency, cache and profile changes need Bluetooth connected instead.
                if (mUri.toString().contains(SAContactB2Constants.LOGS_URI.toString())) {
                    if (SAContactB2Utils.isLogSyncEnabled()) {
                        checkPeerAgent();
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
            // The buddy model is built from the intent now and handed to BuddyDataChange two
            // seconds later.
            checkPeerAgent();
            SAContactB2LogUtil.secF(TAG, "onStartCommand-->ACTION_CONTACT_BUDDYLIST_CHANGE -->");
            Message msg = new Message();
            msg.what = MSG_CONTACT_BUDDYLIST;
            SAContactB2BuddyListModel mBuddyListModel = new SAContactB2BuddyListModel(intent);
            msg.obj = mBuddyListModel;
            mHandler.removeMessages(MSG_CONTACT_BUDDYLIST);
            mHandler.sendMessageDelayed(msg, 2000L);
        } else if ((intent != null) && (intent.hasExtra("account_name")) && (intent.hasExtra("account_type"))) {
            checkPeerAgent();
            SAContactB2LogUtil.secF(TAG, "onStartCommand-->MSG_REQUEST_MOVE_CONTACTS-->");
            // The account is stored statically; the move request goes out now only if the initial
            // contacts sync has finished, otherwise from that sync.
            mAccountName = intent.getStringExtra("account_name");
            mAccountType = intent.getStringExtra("account_type");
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

    /**
     * Maps each message code to its handler method; codes without a case are ignored. Everything
     * here runs on the Looper of the thread that built the agent.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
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


    /**
     * Socket the SDK creates for each connection; it forwards received text to the dispatcher and,
     * on loss, unregisters the current entry and saves in-flight transfer ids.
     */
    public class SAContactsProviderConnection extends SASocket {

        public static final String TAG = "SAContactsConnectionHelper";
        public int mConnectionId;

        public SAContactsProviderConnection() {
            super(SAContactsProviderConnection.class.getName());
        }

        /**
         * Passes the channel and this socket's id; mConnectionId is assigned in
         * generateValidConnectionId and is 0 until then.
         */
        @Override
        public void onReceive(int ChannelId, byte[] data) {
            String recievedData = "";
            try {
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

        /**
         * Nothing is cleaned up while the user is locked. Otherwise the entry under
         * mServiceConnectionId is removed, providers are marked invalid, the idle timer restarts
         * and the peer is forgotten. Live transfer ids move to the resending fields so their
         * completions still reach a queue, and the transfer object is dropped, to be rebuilt by
         * the next send.
         */
        @Override
        protected void onServiceConnectionLost(int errorCode) {
            SAContactB2LogUtil.secF(TAG, "onServiceConectionLost error code = " + errorCode);
            boolean isUnlocked = FileEncryptionUtils.isUserUnlocked(mContext);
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
                mContactsTranIdForResending = mContactsTranId;
                mLogsTranIdForResending = mLogsTranId;
                mContactsTranId = -1;
                mLogsTranId = -1;
            }

        }
    }

    /**
     * Loads the stored key; failures are only printed.
     */
    public void readEncryptedKey(){
        try {
            SAContactSecurityManager.readKey(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates a key at most once per process because of the static flag; a failing generation
     * leaves the flag false, so a later connection tries again.
     */
    public void generateEncryptedKey(){
        try {
            if(!isGeneratedEncryptedKey) {
                SAContactSecurityManager.generateKey(mContext);
                isGeneratedEncryptedKey = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends the five bytes of key : followed by the encoded secret key through secureSend on
     * channel 109; a 16-byte key gives 21 bytes. Any failure, including a missing socket, is
     * printed and the send skipped.
     */
    private void sendKey() {
        try {
            String KEY = "key :";
            byte[] key = new byte[KEY.getBytes("UTF8").length + SAContactSecurityManager.getSecretKey().getEncoded().length];
            System.arraycopy(KEY.getBytes("UTF8"), 0, key, 0, KEY.getBytes("UTF8").length);
            System.arraycopy(SAContactSecurityManager.getSecretKey().getEncoded(), 0, key,KEY.getBytes("UTF8").length, SAContactSecurityManager.getSecretKey().getEncoded().length);
            mConnectionsMap.get(mServiceConnectionId).secureSend(109, key);
            SAContactB2LogUtil.secI(TAG, "key send to tizen device connection id: " + mServiceConnectionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SAContactB2LogUtil.secF(TAG, "encrption key send using secure connection");
    }

    /**
     * Returns the first connected wearable id, or an empty string when there is none or the call
     * fails. gHMInterface must be set, and both callers reach here only after it is.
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
     * Looks up the key id under feature1 of the app named Contacts.
     */
    public void checkSendChangedPhotoOnlyFeature() {
            getSAContactFeature("id", "feature1", "Contacts");
    }

    /**
     * Scans the first connected wearable's app list for the first app whose name contains
     * FEATURE_CONTACTS. If its features include FEATURE with key valueId, changed-photo-only mode
     * is turned on and passed to the model provider; if FEATURE is absent the mode is turned off;
     * if FEATURE lacks valueId the mode is left as it was. The host manager is unbound afterwards
     * in every case.
     */
    public void getSAContactFeature(String valueId, String FEATURE, String FEATURE_CONTACTS) {
        SAContactB2LogUtil.I(TAG, "getSAContactFeature");
        String deviceId = getDeviceId();
        if (deviceId.compareTo("") != 0) {
            try {
                DeviceInfo deviceStatus = gHMInterface.getWearableStatus(deviceId);
                if (deviceStatus != null) {
                    ArrayList<AppInfo> appInfoList = deviceStatus.getAppInfoList();

                    SAContactB2LogUtil.secI(TAG, "----appInfoList size : " + appInfoList.size());

                    for (AppInfo info : appInfoList) {
                        SAContactB2LogUtil.secI(TAG, "--app name--" + info.getName() + "---" + info.getAppFeatureFileName());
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
        unBindHostManager();
    }

    /**
     * Binds to the host-manager service inside this package; the result arrives in mHMServiceConn,
     * whose connect callback runs the feature check and unbinds.
     */
    public void bindHostManager(Context mContext) {
        SAContactB2LogUtil.I(TAG, "bindHostManager");
        Intent intentForService = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        intentForService.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        intentForService.setPackage(mContext.getPackageName());
        mContext.bindService(intentForService, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Unbinds only after a connection was reported and clears the flag, so a second call does
     * nothing.
     */
    public void unBindHostManager() {
        if (isHostManagerBinder == true) {
            SAContactB2LogUtil.I(TAG, "unBindHostManager");
            mContext.unbindService(mHMServiceConn);
            isHostManagerBinder = false;
        }
    }

    /**
     * Returns true only when no peer is known and discovery was started; a known peer or
     * power-saving mode returns false, and discovery results arrive in onFindPeerAgentsResponse.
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
}
