/*
 * Runs the phone side of a voice-memo link with a watch: an accessory agent that answers JSON
 * control messages from the peer, receives recorded audio files through the file-transfer service,
 * registers them in the media store and attaches speech-to-text results. Intents handed to
 * onStartCommand either send a request over the open socket or, when no socket is open, are queued
 * and rebroadcast once onServiceConnectionResponse reports success. The handler holds the shared
 * timing: each sign of activity calls sendEventServiceStop, which pushes a teardown check 20 s
 * ahead, and that check releases the agent only when nothing is still busy. Emergency (.amr)
 * transfers are tracked in mSafetyVoices under a static lock and skip the normal notification and
 * speech-to-text steps.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import com.sec.android.app.voicenote.common.util.TextData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built directly with a context rather than started by the system; the constructor runs onCreate
 * itself, and releaseAgent runs onDestroy before the base class teardown, so the two always come
 * as a pair.
 */
public class SAVoiceRecorderProviderImpl
extends SAAgentV2 {
    /**
     * Passed to the base constructor as the socket type; onServiceConnectionResponse casts the
     * socket it receives to this class.
     */
    private static final Class<SAVoiceMemoProviderConnection> SASOCKET_CLASS;
    /**
     * Fixed for the life of the process, so startNotification and removeNotification post and
     * cancel the same notification entry.
     */
    private static final int NOTIFICATION_ID;
    private static final String TAG;
    public static final String ACTION_VOICE_MEMO_TRANSFER_NOW = "intent.action.voice.memo.transfer.now";
    public static final String ACTION_VOICE_MEMO_AUTO_TRANSFER = "intent.action.voice.memo.auto.transfer";
    public static final String ACTION_VOICE_MEMO_START_VOICERECORDER = "com.sec.android.app.voicerecorderprovider4h.start.voicerecorder";
    public static final String KILL_PROCCESS_ACTION = "android.intent.action.KILL_PROCCESS_ACTION";
    public static final String VERSION_CHECK_ACTION = "android.intent.action.VERSION_CHECK_ACTION";
    public static final String STT_OPTION_CHANGED = "android.intent.action.STT_OPTION_CHANGED";
    public static final String FINISHED_ACTION = "android.intent.action.VOICE_CONVERTING_FINISHED";
    public static final String COMPLETED_ACTION = "android.intent.action.VOICE_CONVERTING_COMPLETED";
    /**
     * Channel used only by sendText for transcribed text; every other outgoing control message in
     * this class uses channel 2738.
     */
    public static final int VOICETEXT_CHANNEL_ID = 3737;
    /**
     * Guards mSafetyVoices, which the transfer callbacks read and change.
     */
    private static final Object mSafetyVoiceSyncKey;
    /**
     * Message codes for mHandler; each case in handleMessage below handles one of them.
     */
    private static final int CONNECTION_ESTABLISHED = 99;
    private static final int MEMORY_FULL_TOAST = 100;
    private static final int TRANSFER_NO_FILES = 101;
    private static final int CHECK_BEING_USED_SERVICE = 102;
    private static final int CHECK_VERSION = 104;
    private Context mContext = null;
    private SAVoiceRecorderMemoData mMemoData = null;
    private Toast mToast = null;
    private final IBinder mBinder = new LocalBinder();
    private SAVoiceMemoProviderConnection vmProviderConn = null;
    private SAPeerAgent mPeerAgent;
    /**
     * Intents that arrived while no connection was open; onServiceConnectionResponse rebroadcasts
     * them and then clears them.
     */
    private ArrayList<Intent> mEventArrayList = new ArrayList();
    /**
     * Speech-to-text results waiting for their audio transfer to finish; filled by
     * responseAvalableMemory, drained by WriteSttDatatofile, and set to null in onDestroy.
     */
    private TreeMap<String, String> mSttDataMap = new TreeMap();
    /**
     * Static path of the last finished normal transfer; the start-voicerecorder action uses it to
     * pick the file to open and clears it after every launch attempt.
     */
    private static String mLastReceiveFilePath;
    /**
     * Destination of the transfer being received; set when a receive is accepted, deleted on a
     * failed result, and reset to null at every completion.
     */
    private String mCurrentReceiveFilePath = null;
    private KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    /**
     * True only while this class has disabled the keyguard; the screen-off receiver re-enables it
     * and clears this flag.
     */
    private boolean mIsUnLocked = false;
    private static final String KEY_VERSION = "version";
    /**
     * Values kept in preferences under KEY_VERSION; VERSION_NONE is what readVersion returns when
     * nothing has been saved yet.
     */
    private final int VERSION_NONE = -1;
    private final int VERSION_OLD = 0;
    private final int VERSION_NEW = 1;
    private int mConsumerVersion = -1;
    private SAFileTransfer.EventListener mCallback = null;
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * Transfer ids of .amr transfers still in flight; while non-empty, progress and ready
     * notifications are not shown.
     */
    private final ArrayList<Integer> mSafetyVoices = new ArrayList();
    /**
     * File names whose text is being sent; while this is non-empty isPossibleToStopService returns
     * false.
     */
    private ArrayList<String> mSendTextArray = new ArrayList();
    /**
     * Created without an explicit looper, so it binds to the thread that constructs the agent; the
     * version check, queued text send, toasts and idle teardown all run there.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Arrives 3 s after onCreate. Only when no connection has come in and no version
                // is stored does it save one (old when isWearableGear1 is true, new otherwise or
                // without a context) and start a peer search, which is answered in
                // onFindPeerAgentsResponse.
                case CHECK_VERSION: {
                    if (vmProviderConn == null && readVersion() == VERSION_NONE) {
                        Log.i(TAG, "CHECK VERSION");
                        if (mContext != null) {
                            if (SAVoiceRecorderVRUtils.isWearableGear1(mContext)) {
                                saveVersion(VERSION_OLD);
                            } else {
                                saveVersion(VERSION_NEW);
                            }
                        } else {
                            // Without a context the wearable cannot be checked, so the new version
                            // is assumed.
                            saveVersion(VERSION_NEW);
                        }
                        findPeerAgents();
                    }
                    break;
                }
                // Posted 5 s after a successful connection so the peer is ready before queued text
                // files are sent.
                case CONNECTION_ESTABLISHED: {
                    sendTextInQueue();
                    break;
                }
                case MEMORY_FULL_TOAST: {
                    SAVoiceRecorderStorageManager.showMemoryFullToast();
                    break;
                }
                // arg1 carries the peer's stored file count; 0 shows the no-data text, while for
                // example 3 selects the plural string with the number 3 filled in.
                case TRANSFER_NO_FILES: {
                    Log.v(TAG, "handleMessage : TRANSFER_NO_FILES");
                    int msgFileCount = msg.arg1;
                    // Cancelling the previous toast first keeps repeated replies from stacking
                    // toasts on screen.
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    if (msgFileCount == 0) {
                        mToast = Toast.makeText(mContext, mContext.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                    } else {
                        mToast = Toast.makeText(mContext, mContext.getResources().getQuantityString(R.plurals.already_downloaded, msgFileCount, Integer.valueOf(msgFileCount)), Toast.LENGTH_SHORT);
                    }
                    if (mToast != null) {
                        mToast.show();
                    }
                    // Re-arms the idle timer so the toast does not coincide with teardown.
                    sendEventServiceStop();
                    break;
                }
                // The idle teardown. If anything is still busy the message is simply dropped and
                // nothing reschedules it here; only the next sendEventServiceStop call re-arms it.
                // Otherwise the socket is closed and releaseAgent runs onDestroy, which sets
                // mHandler to null.
                case CHECK_BEING_USED_SERVICE: {
                    if (!SAVoiceRecorderProviderImpl.this.isPossibleToStopService()) break;
                    SAVoiceRecorderProviderImpl.this.unregisterForFileTransfer();
                    if (vmProviderConn != null) {
                        vmProviderConn.close();
                    }
                    releaseAgent();
                    break;
                }
            }
        }
    };
    /**
     * Pairs with the start-voicerecorder action: the keyguard it disabled comes back as soon as
     * the screen turns off.
     */
    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver(){

        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                Log.i(TAG, "ACTION_SCREEN_OFF starts");
                // The flag check makes sure the keyguard is re-enabled only after this class
                // disabled it, and only once per unlock.
                if (mKeyguardLock != null && mIsUnLocked) {
                    mKeyguardLock.reenableKeyguard();
                    mIsUnLocked = false;
                }
                Log.i(TAG, "ACTION_SCREEN_OFF ends");
            }
        }
    };
    /**
     * Filled lazily by getNotificationManager; read it through that method, never directly.
     */
    NotificationManager mNotifyManager;

    static {
        TAG = "SAVoiceRecorderProviderImpl";
        // Uses the class object's hash code, which stays the same while the process runs.
        NOTIFICATION_ID = SAVoiceRecorderProviderImpl.class.hashCode();
        mLastReceiveFilePath = null;
        SASOCKET_CLASS = SAVoiceMemoProviderConnection.class;
        mSafetyVoiceSyncKey = new Object();
    }

    /**
     * The base constructor receives the agent name and socket class before anything else runs. Any
     * exception in onCreate is printed and swallowed, so the object is still returned and
     * whichever setup steps had already run stay in effect.
     */
    public SAVoiceRecorderProviderImpl(Context context) {
        super("SAVoiceMemoProviderImpl", context, SASOCKET_CLASS);
        try {
            this.mContext = context;
            this.onCreate();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onDestroy runs first so the socket, receiver and handler are dropped before the base class
     * releases the agent; this is called both by the idle check and by a lost connection.
     */
    @Override
    public void releaseAgent() {
        Log.i(TAG, "releaseAgent()");
        this.onDestroy();
        super.releaseAgent();
    }

    /**
     * Returns the LocalBinder, through which callers in the same process get this instance.
     */
    public IBinder onBind() {
        return this.mBinder;
    }

    /**
     * Order of setup: notification controller, keyguard lock, screen-off receiver, file transfer,
     * memo data, and finally the delayed version check, which needs the rest already in place.
     */
    public void onCreate() {
        Log.i(TAG, "On Create of VM Provider Service");
        SAVoiceRecorderNotificationController.onInit();
        this.mKeyguardManager = (KeyguardManager)this.mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (this.mKeyguardManager != null) {
            // The lock stays null when no keyguard manager is available; the start-voicerecorder
            // path reads mKeyguardManager before it touches this lock.
            this.mKeyguardLock = this.mKeyguardManager.newKeyguardLock("keyguard");
        }
        this.mIsUnLocked = false;
        this.registerScreenStateReceiver();
        this.registerForFileTransfer();
        this.mMemoData = new SAVoiceRecorderMemoData(this.mContext);
        // Removing any pending check first means a repeated onCreate leaves exactly one version
        // check queued.
        if (this.mHandler.hasMessages(CHECK_VERSION)) {
            this.mHandler.removeMessages(CHECK_VERSION);
        }
        this.mHandler.sendEmptyMessageDelayed(CHECK_VERSION, 3000L);
    }

    /**
     * After this runs, mHandler, mMemoData and mSttDataMap are null; sendEventServiceStop and
     * WriteSttDatatofile test for that, and the instance is not meant to be reused.
     */
    public void onDestroy() {
        this.unregisterForFileTransfer();
        if (this.vmProviderConn != null) {
            this.vmProviderConn.close();
            this.vmProviderConn = null;
        }
        this.unregisterScreenStateReceiver();
        if (this.mHandler != null) {
            // Passing null removes every pending message and callback, including a queued teardown
            // or version check.
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
        this.mMemoData = null;
        this.mSttDataMap = null;
        Log.i(TAG, "Service Stopped.");
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.e(TAG, "onError(" + errorCode + ", " + errorMessage + ")");
    }

    /**
     * Dispatches on a substring found anywhere in the payload, tested in this order, so the first
     * matching key wins. The channel id is only logged; every reply goes out on channel 2738.
     */
    public void onDataReceivedThroughChannel(int mConnectionId, int channelId, String payload) {
        Log.i(TAG, " This is response received channelId:" + channelId + " data:" + payload + " connectionId" + mConnectionId);
        JSONObject payloadObj = null;
        // Answers with the current auto-transfer setting, read with 0 as the default when it has
        // never been set.
        if (payload.contains("voicememo-autotransfer-req")) {
            if (this.vmProviderConn == null) {
                return;
            }
            int autoSettingState = SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0);
            Log.i(TAG, "state : " + autoSettingState);
            SAVoiceRecorderModelImpl.AutoTransferResMsg autoTransferResMsg = new SAVoiceRecorderModelImpl.AutoTransferResMsg(autoSettingState);
            try {
                try {
                    int sendChannelId = 2738;
                    byte[] messageBytes = autoTransferResMsg.toJSON().toString().getBytes();
                    this.vmProviderConn.send(sendChannelId, messageBytes);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        } else if (payload.contains("voicememo-autotransfer_cnt-rsp")) {
            payloadObj = null;
            try {
                payloadObj = new JSONObject(payload);
            }
            catch (JSONException e) {
                e.printStackTrace();
                Log.w(TAG, "Cannot Convert to Json");
                return;
            }
            SAVoiceRecorderModelImpl.TransferCntResMsg transCntResMsg = new SAVoiceRecorderModelImpl.TransferCntResMsg();
            try {
                transCntResMsg.fromJSON(payloadObj);
            }
            catch (JSONException e) {
                Log.w(TAG, "Cannot Convert to Json2");
                e.printStackTrace();
                return;
            }
            int fileCount = transCntResMsg.getTransferFileCount();
            SAVoiceRecorderNotificationController.onReady(fileCount);
            SAVoiceRecorderModelImpl.TransferOkReqMsg transferOkReqMsg = new SAVoiceRecorderModelImpl.TransferOkReqMsg();
            try {
                try {
                    int sendChannelId = 2738;
                    byte[] messageBytes = transferOkReqMsg.toJSON().toString().getBytes();
                    this.vmProviderConn.send(sendChannelId, messageBytes);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        } else if (payload.contains("voicememo-cancel_transfer-req")) {
            SAVoiceRecorderNotificationController.onCanceled();
        } else if (payload.contains("voicememo-autotransfer_filesize-req")) {
            this.sendEventServiceStop();
            this.responseAvalableMemory(payload);
        } else if (payload.contains("voicememo-transfer_no_files-res")) {
            this.showTransferNoFilesToast(payload);
        } else if (payload.contains("voicememo-service-stop-req-rsp")) {
            this.sendEventServiceStop();
        } else if (payload.contains("voicememo-emergency-req")) {
            this.sendEventServiceStop();
            SAVoiceRecorderModelImpl.EmergencyRespJson emergencyRespJson = new SAVoiceRecorderModelImpl.EmergencyRespJson();
            try {
                try {
                    int sendChannelId = 2738;
                    byte[] messageBytes = emergencyRespJson.toJSON().toString().getBytes();
                    this.vmProviderConn.send(sendChannelId, messageBytes);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers a file-size request with the space left for that file and keeps its speech-to-text
     * result until the transfer ends. A failure in the first parse returns with no reply; a
     * failure in fromJSON only logs, and the message's getters are then read anyway.
     */
    public void responseAvalableMemory(String payload) {
        Log.v(TAG, "responseAvalableMemory()");
        JSONObject payloadObj = null;
        try {
            payloadObj = new JSONObject(payload);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "responseAvalableMemory : Cannot Convert to Json");
            return;
        }
        SAVoiceRecorderModelImpl.TransferFileSizeReqMsg transferFileSizeReqMsg = new SAVoiceRecorderModelImpl.TransferFileSizeReqMsg();
        try {
            transferFileSizeReqMsg.fromJSON(payloadObj);
        }
        catch (JSONException e) {
            Log.w(TAG, "responseAvalableMemory : Cannot Convert to Json2");
            e.printStackTrace();
        }
        long fileSize = transferFileSizeReqMsg.getTransferFileSize();
        // A negative size is clamped, so -5 is treated as 0 before the storage check.
        if (fileSize < 0L) {
            Log.w(TAG, "responseAvalableMemory : file size is wrong : " + fileSize);
            fileSize = 0L;
        }
        String saveFilePath = transferFileSizeReqMsg.getTransferFilePath();
        if (saveFilePath == null) {
            Log.i(TAG, "responseAvalableMemory : path is null");
        }
        long transferRestMemory = SAVoiceRecorderStorageManager.getAvailableStorage(fileSize);
        // A negative result means the file does not fit; the toast goes through the handler while
        // the reply below is still sent.
        if (transferRestMemory < 0L) {
            this.mHandler.sendEmptyMessage(MEMORY_FULL_TOAST);
        }
        String textData = transferFileSizeReqMsg.getSttData();
        // Text is kept only when path and text are both present and there is room; a result of
        // exactly 0 keeps nothing.
        if (textData != null && saveFilePath != null && transferRestMemory > 0L) {
            this.mSttDataMap.put(saveFilePath, textData);
        }
        // The reply goes out in every case that reached here, even with a null path or negative
        // space, so the peer always gets an answer.
        this.sendAvalableMemToConsumer(saveFilePath, transferRestMemory);
    }

    /**
     * Parses the peer's count of files already stored and passes it as arg1 to the handler, which
     * shows the toast on its own thread.
     */
    private void showTransferNoFilesToast(String payload) {
        Log.v(TAG, "showTransferNoFilesToast()");
        JSONObject payloadObj = null;
        try {
            payloadObj = new JSONObject(payload);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "showTransferNoFilesToast : Cannot Convert to Json");
            return;
        }
        SAVoiceRecorderModelImpl.TransferNoFilesResMsg transferNoFilesResMsg = new SAVoiceRecorderModelImpl.TransferNoFilesResMsg();
        try {
            transferNoFilesResMsg.fromJSON(payloadObj);
        }
        catch (JSONException e) {
            Log.w(TAG, "showTransferNoFilesToast : Cannot Convert to Json2");
            e.printStackTrace();
            return;
        }
        int msgFileCount = transferNoFilesResMsg.getStoredFileCount();
        Log.v(TAG, "showTransferNoFilesToast : TRANSFER_NO_FILES");
        // Message.obtain with a null target is accepted here because sendMessage sets the target
        // to this handler.
        this.mHandler.sendMessage(Message.obtain(null, TRANSFER_NO_FILES, msgFileCount, 0));
    }

    /**
     * Builds the reply before checking the connection; with no connection nothing is sent and the
     * peer gets no answer.
     */
    public void sendAvalableMemToConsumer(String saveFilePath, long avalMemSize) {
        SAVoiceRecorderModelImpl.TransferAvalableMemoryResMsg avalMemResMsg = new SAVoiceRecorderModelImpl.TransferAvalableMemoryResMsg(saveFilePath, avalMemSize);
        if (this.vmProviderConn == null) {
            return;
        }
        try {
            int channelId = 2738;
            byte[] messageBytes = avalMemResMsg.toJSON().toString().getBytes();
            this.vmProviderConn.send(channelId, messageBytes);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure codes are only logged. On success while the user is still locked in direct boot the
     * socket is not adopted; otherwise it becomes the live connection, queued intents are
     * replayed, and queued text is sent 5 s later.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent mPeerAgent, SASocket uSocket, int result) {
        Log.i(TAG, this.getClass().getSimpleName() + " - onServiceConnectionResponse");
        if (CONNECTION_FAILURE_DEVICE_UNREACHABLE == result) {
            Log.i(TAG, "CONNECTION_FAILURE_DEVICE_UNREACHABLE : " + result);
        } else if (1030 == result) {
            Log.i(TAG, "CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE : " + result);
        } else if (1033 == result) {
            Log.i(TAG, "CONNECTION_FAILURE_INVALID_PEERAGENT : " + result);
        } else if (1280 == result) {
            Log.i(TAG, "CONNECTION_FAILURE_NETWORK : " + result);
        } else if (CONNECTION_FAILURE_PEERAGENT_REJECTED == result) {
            Log.i(TAG, "CONNECTION_FAILURE_PEERAGENT_REJECTED : " + result);
        } else if (CONNECTION_ALREADY_EXIST == result) {
            Log.i(TAG, "CONNECTION_ALREADY_EXIST : " + result);
        } else if (result == CONNECTION_SUCCESS) {
            int eventSize;
            if (result == CONNECTION_SUCCESS) {
                Log.i(TAG, "CONNECTION_SUCCESS : " + result);
            }
            if (!FileEncryptionUtils.isUserUnlocked(this.mContext)) {
                Log.i(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
                return;
            }
            SAVoiceMemoProviderConnection connection = (SAVoiceMemoProviderConnection)uSocket;
            if (connection != null) {
                // Restarts the idle timer before adopting the socket so teardown cannot run in the
                // middle of the replay.
                this.sendEventServiceStop();
                this.vmProviderConn = connection;
                this.mPeerAgent = this.vmProviderConn.getConnectedPeerAgent();
                Log.i(TAG, "Connection established for VM");
                eventSize = this.mEventArrayList.size();
                for (int i = 0; i < eventSize; ++i) {
                    Intent intent = this.mEventArrayList.get(i);
                    String action = intent.getAction();
                    Uri intentData = intent.getData();
                    // Each replayed intent is a fresh copy holding only the action and data, so
                    // extras or components on the queued intent are not carried over.
                    Intent sendIntent = new Intent();
                    if (action != null) {
                        sendIntent.setAction(action);
                    }
                    if (intentData != null) {
                        sendIntent.setData(intentData);
                    }
                    Log.i(TAG, "intent : " + intent.toString());
                    Log.i(TAG, "sendIntent : " + sendIntent.toString());
                    BroadcastHelper.sendBroadcast(this.mContext, sendIntent);
                }
                // Removes only the entries that were replayed, from the end down; an intent queued
                // during the loop lands after them and stays for later.
                for (int i = eventSize - 1; i >= 0; --i) {
                    this.mEventArrayList.remove(i);
                }
                if (this.mHandler != null) {
                    // Guarded because onDestroy may already have set the handler to null.
                    this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(CONNECTION_ESTABLISHED), 5000L);
                }
            } else {
                Log.i(TAG, "uSocket is null");
            }
        } else {
            Log.i(TAG, "Connection failed : " + result);
        }
    }

    /**
     * The result code is only logged. Every returned peer is stored and sent a connection request,
     * so with several peers a request goes to each and the last one stays in mPeerAgent.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if (1794 == result) {
            Log.i(TAG, "FINDPEER_SERVICE_NOT_FOUND : " + result);
        } else if (FINDPEER_DEVICE_NOT_CONNECTED == result) {
            Log.i(TAG, "FINDPEER_DEVICE_NOT_CONNECTED : " + result);
        } else if (result == PEER_AGENT_FOUND) {
            Log.i(TAG, "PEER_AGENT_FOUND : " + result);
        }
        if (peerAgents != null) {
            for (SAPeerAgent peerAgent : peerAgents) {
                Log.i(TAG, "PeerAgent getPeerId() : " + peerAgent.getPeerId());
                this.mPeerAgent = peerAgent;
                this.requestServiceConnection(peerAgent);
            }
        } else {
            Log.i(TAG, "Voice memo: No matching peer");
        }
        Log.i("Voice memo", "!@ SAP Connection end");
    }

    /**
     * Walks the stored text queue, where column 0 holds a file path: files that still exist are
     * sent, missing ones are removed from the queue. Any exception ends the walk early, and the
     * cursor is closed in every case.
     */
    private void sendTextInQueue() {
        SAVoiceRecorderDB db = SAVoiceRecorderDB.get(this.mContext);
        Cursor cursor = null;
        try {
            cursor = db.getTextQueueCursor();
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String filePath = cursor.getString(0);
                    if (SAVoiceRecorderUtils.isFileExist(filePath)) {
                        this.sendText(filePath);
                    } else {
                        db.removeTxtSendPath(filePath);
                    }
                    cursor.moveToNext();
                }
            }
        }
        catch (SQLiteCantOpenDatabaseException e) {
            Log.e(TAG, e.toString());
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the whole text file, joining lines with '\n' and adding no trailing newline, so
     * "a\nb\n" on disk is sent as "a\nb". A read error keeps whatever was read so far. Only the
     * file name, not the path, goes to the peer.
     */
    private void sendText(String filePath) {
        String fileName = this.getFileName(filePath);
        File sttFile = new File(filePath);
        StringBuffer text = new StringBuffer();
        BufferedReader reader = null;
        FileReader sttFileReader = null;
        try {
            try {
                sttFileReader = new FileReader(sttFile);
                reader = new BufferedReader(sttFileReader);
                String line = null;
                boolean first = true;
                while ((line = reader.readLine()) != null) {
                    if (first) {
                        first = false;
                    } else {
                        text.append('\n');
                    }
                    text.append(line);
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (sttFileReader != null) {
                try {
                    sttFileReader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty or unreadable file is sent as an empty string instead of being skipped.
        String textData = "";
        if (text.length() > 0) {
            textData = text.toString();
        }
        SAVoiceRecorderModelImpl.ConvertDataTransferReqMsg convertTrReqMsg = new SAVoiceRecorderModelImpl.ConvertDataTransferReqMsg(fileName, textData);
        // Stays an empty array if the JSON build fails, and that empty array is still sent.
        byte[] data = new byte[]{};
        try {
            data = convertTrReqMsg.toJSON().toString().getBytes();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.vmProviderConn != null) {
                this.vmProviderConn.send(VOICETEXT_CHANNEL_ID, data);
                // While mSendTextArray is non-empty, isPossibleToStopService returns false. The
                // name is held only until send has handed the text to the link; the idle timer
                // restarted here then gives the teardown its 20 s.
                if (!this.mSendTextArray.contains(fileName)) {
                    this.mSendTextArray.add(fileName);
                    this.sendEventServiceStop();
                }
                this.mSendTextArray.remove(fileName);
                Log.i(TAG, "sendText - vmProviderConn.send text : " + textData);
            } else {
                Log.i(TAG, "sendText - vmProviderConn is null");
            }
        }
        catch (IOException e10) {
            e10.printStackTrace();
        }
    }

    /**
     * Takes everything after the last '/': "/a/b.txt" gives "b.txt", and a string with no '/'
     * (index -1, plus 1) is returned whole.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Saves the held speech-to-text result next to a finished recording. The map entry is removed
     * even when nothing is found, and an ongoing notification stays up only while the memo file is
     * written and the media row updated.
     */
    private void WriteSttDatatofile(String saveFilePath) {
        if (saveFilePath == null) {
            Log.i(TAG, "filePath is null");
            return;
        }
        if (this.mMemoData == null) {
            Log.i(TAG, "mMemoData is null");
            return;
        }
        File saveFileObj = new File(saveFilePath);
        if (!saveFileObj.exists()) {
            Log.i(TAG, "saveFile is not exist");
            return;
        }
        String saveFileName = this.getFileName(saveFilePath);
        String sttData = this.mSttDataMap.get(saveFileName);
        this.mSttDataMap.remove(saveFileName);
        if (sttData == null) {
            Log.i(TAG, "STT data is null");
            return;
        }
        this.startNotification();
        this.setMemoData(sttData);
        this.mMemoData.saveMemoData(saveFilePath);
        this.updateSTTValueInDB(saveFilePath);
        this.removeNotification();
    }

    /**
     * Resets the shared memo collection and stores the whole text as one entry at time 0 in the
     * first text slot, so the saved memo holds a single block of text.
     */
    private void setMemoData(String stt) {
        this.mMemoData.initMemoData();
        TextData textData = new TextData();
        textData.timeStamp = 0L;
        textData.elapsedTime = 0L;
        textData.mText[0] = stt;
        SAVoiceRecorderMemoData.addSingleTextData(textData);
        SAVoiceRecorderMemoData.sortCollections();
    }

    /**
     * Registers a received recording in the media store, or finds its existing row. A missing path
     * or file returns without any change.
     */
    private void updateMediaDB(String saveFilePath) {
        if (saveFilePath == null) {
            Log.i(TAG, "filePath is null");
            return;
        }
        File saveFileObj = new File(saveFilePath);
        if (!saveFileObj.exists()) {
            Log.i(TAG, "saveFile is not exist");
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(saveFilePath);
        String durationMillis = "0";
        // If extraction throws, the duration stays the string "0".
        try {
            // The duration is in milliseconds.
            durationMillis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // release() declares IOException on newer platforms.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The title is the file name without its extension: "rec_01.m4a" gives "rec_01".
        String fileTitle = "";
        String fName = saveFilePath.substring(saveFilePath.lastIndexOf("/") + 1);
        if (fName != null) {
            fileTitle = fName.substring(0, fName.lastIndexOf("."));
        }
        ContentValues values = new ContentValues();
        values.put("title", fileTitle);
        String mimeType = "audio/mp4";
        try {
            // Only an .amr extension changes the MIME type; anything else stays
            // audio/mp4.
            if (fName != null && ".amr".equals(fName.substring(fName.lastIndexOf('.')))) {
                mimeType = "audio/amr";
            }
        }
        catch (Exception e) {
            // keep the default MIME type
        }
        // From API 30 the row is described by display name and relative path; up to API 29 it uses
        // the direct path, the modified time in seconds (5000 ms becomes 5), the time taken in
        // milliseconds and recordingtype 1, which updateSTTValueInDB later matches.
        if (Build.VERSION.SDK_INT > 29) {
            values.put("_display_name", fileTitle);
            values.put("relative_path", SAVoiceRecorderStorageManager.getSaveRootPath());
        } else {
            values.put("_data", saveFilePath);
            values.put("date_modified", Long.valueOf(saveFileObj.lastModified() / 1000L));
            values.put("datetaken", Long.valueOf(saveFileObj.lastModified()));
            values.put("recordingtype", Integer.valueOf(1));
        }
        values.put("mime_type", mimeType);
        values.put("duration", Long.valueOf(Long.parseLong(durationMillis)));
        values.put("_size", Long.valueOf(saveFileObj.length()));
        values.put("track", Integer.valueOf(0));
        values.put("is_ringtone", Integer.valueOf(0));
        values.put("is_alarm", Integer.valueOf(0));
        values.put("is_notification", Integer.valueOf(0));
        values.put("is_podcast", Integer.valueOf(0));
        values.put("album", "Gear");
        StringBuilder mediaCondition = new StringBuilder();
        mediaCondition.append("_data");
        mediaCondition.append(" = ?");
        String[] selectionArgs = new String[]{saveFilePath};
        String[] projection = new String[]{"_id"};
        // Looks for a row whose _data equals the saved path, so a recording already known to the
        // media store is not inserted twice.
        Cursor recordCursor = this.mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, mediaCondition.toString(), selectionArgs, null);
        Uri uri = null;
        if (recordCursor != null) {
            if (recordCursor.getCount() == 0) {
                Log.v(TAG, "saved file is not inserted to DB yet");
                uri = this.mContext.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                Log.v(TAG, "mediaDB insert complete");
            } else {
                Log.v(TAG, "saved file is inserted to DB already");
                recordCursor.moveToFirst();
                long recordID = recordCursor.getLong(0);
                // An existing row is addressed by appending its id to the external audio path
                // instead of inserting again.
                uri = Uri.parse("content://media" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath() + "/" + recordID);
            }
            recordCursor.close();
            // From API 30, or when no URI came back, a scan broadcast for the file is sent
            // instead. When the query cursor is null, neither an insert nor a scan happens.
            if (Build.VERSION.SDK_INT > 29 || uri == null) {
                Log.v(TAG, "Content Resolver insert failed");
                Uri interalFileUri = Uri.parse("file://" + saveFilePath);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(interalFileUri);
                BroadcastHelper.sendBroadcast(this.mContext, intent);
            }
        }
    }

    /**
     * Deletes a received file and its media row. The row id is looked up before the file is
     * removed, and true is returned whenever the file itself was deleted, even if no row existed.
     * A missing path or a directory returns false.
     */
    public boolean deleteFile(String targetFilePath) {
        ContentResolver resolver = this.mContext.getContentResolver();
        File targetFile = new File(targetFilePath);
        if (!targetFile.exists() || !targetFile.isFile()) {
            Log.i(TAG, "target is not exists and target is not file");
            return false;
        }
        long _id = -1;
        String[] projection = new String[]{"_id"};
        String[] selectionArgs = new String[]{targetFilePath};
        String orderBy = null;
        Cursor imageCursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", selectionArgs, orderBy);
        if (imageCursor != null) {
            if (imageCursor.getCount() > 0) {
                imageCursor.moveToFirst();
                int columnIndex = imageCursor.getColumnIndex("_id");
                _id = imageCursor.getInt(columnIndex);
            }
            imageCursor.close();
        }
        boolean result = false;
        if (targetFile.delete()) {
            if (_id != -1) {
                // The row is deleted by id so only the row found above is removed.
                resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=" + _id, null);
                Log.i(TAG, "Delete complete");
            } else {
                Log.i(TAG, "file : delete complete, DB : delete fail");
            }
            result = true;
        } else {
            Log.i(TAG, "file : delete fail");
        }
        return result;
    }

    /**
     * The idle timer is re-armed before the null-action check, so even an intent with no action
     * delays teardown by 20 s. Each recognised action then either talks to the peer over the open
     * socket or queues itself and connects.
     */
    public void onStartCommand(Intent intent) {
        boolean turnOnScreen = false;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Log.i(TAG, "onStartCommand : " + action);
        this.sendEventServiceStop();
        if (action == null) {
            return;
        }
        // A restore is turned into an auto-transfer broadcast instead of being handled here.
        if ("android.intent.watchmanager.action.RESTORE".equals(action)) {
            Intent autoTransferIntent = new Intent("intent.action.voice.memo.auto.transfer");
            BroadcastHelper.sendBroadcast(this.mContext, autoTransferIntent);
        } else if ("intent.action.voice.memo.transfer.now".equals(action)) {
            // Without a socket the intent is queued and a connection started;
            // onServiceConnectionResponse replays it once connected.
            if (this.vmProviderConn == null) {
                Log.i(TAG, "vmProviderConn is null");
                this.addEvent(intent);
                this.connectSAP();
            } else {
                SAVoiceRecorderModelImpl.TransferNowReqMsg transferNowReqMsg = new SAVoiceRecorderModelImpl.TransferNowReqMsg();
                try {
                    int channelId;
                    byte[] messageBytes;
                    try {
                        this.sendEventServiceStop();
                        channelId = 2738;
                        messageBytes = transferNowReqMsg.toJSON().toString().getBytes();
                        this.vmProviderConn.send(channelId, messageBytes);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if ("intent.action.voice.memo.auto.transfer".equals(action)) {
            if (this.vmProviderConn == null) {
                Log.i(TAG, "vmProviderConn is null");
                this.addEvent(intent);
                this.connectSAP();
            } else {
                int autoSettingState = SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0);
                SAVoiceRecorderModelImpl.AutoTransferResMsg autoTransferResMsg = new SAVoiceRecorderModelImpl.AutoTransferResMsg(autoSettingState);
                try {
                    try {
                        this.sendEventServiceStop();
                        int channelId = 2738;
                        byte[] messageBytes = autoTransferResMsg.toJSON().toString().getBytes();
                        this.vmProviderConn.send(channelId, messageBytes);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if ("com.sec.android.app.voicerecorderprovider4h.start.voicerecorder".equals(action)) {
            try {
                // The launch tries SimpleActivity, then VNMainActivity, then the file browser.
                // NEW_TASK is needed when starting from a non-activity context.
                Intent i = new Intent("voicenote.intent.action.suggest");
                i.setComponent(new ComponentName("com.sec.android.app.voicenote", "com.sec.android.app.voicenote.activity.SimpleActivity"));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // When no path is held in memory, the path saved with the notification is read
                // instead.
                if (mLastReceiveFilePath == null) {
                    mLastReceiveFilePath = SAVoiceRecorderVRUtils.readNotificationFilePath();
                }
                i.putExtra("intent_extra_data_key", SAVoiceRecorderVRUtils.getLastReceiveFileID(this.mContext, mLastReceiveFilePath));
                this.mContext.startActivity(i);
                turnOnScreen = true;
            }
            catch (ActivityNotFoundException e) {
                try {
                    Intent i = new Intent("voicenote.intent.action.suggest");
                    i.setComponent(new ComponentName("com.sec.android.app.voicenote", "com.sec.android.app.voicenote.main.VNMainActivity"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (mLastReceiveFilePath == null) {
                        mLastReceiveFilePath = SAVoiceRecorderVRUtils.readNotificationFilePath();
                    }
                    i.putExtra("intent_extra_data_key", SAVoiceRecorderVRUtils.getLastReceiveFileID(this.mContext, mLastReceiveFilePath));
                    this.mContext.startActivity(i);
                    turnOnScreen = true;
                }
                catch (ActivityNotFoundException e2) {
                    Log.w(TAG, "catch exception : " + e2);
                    try {
                        String path = mLastReceiveFilePath;
                        if (path != null) {
                            // The file browser opens on the parent folder:
                            // "/x/Voice/rec.m4a" gives "/x/Voice". It falls back to the default
                            // save root, and the start path is passed only if it exists.
                            path = path.substring(0, path.lastIndexOf('/'));
                        } else {
                            path = Environment.getExternalStorageDirectory().getPath() + SAVoiceRecorderStorageManager.SAVE_ROOT;
                        }
                        Intent i = new Intent();
                        i.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (new File(path).exists()) {
                            i.putExtra("samsung.myfiles.intent.extra.START_PATH", path);
                        }
                        this.mContext.startActivity(i);
                        turnOnScreen = true;
                    }
                    catch (ActivityNotFoundException e3) {
                        Log.w(TAG, "catch exception 2 : " + e3);
                    }
                }
            }
            // Cleared after any launch attempt, so the next start reads the stored path again.
            mLastReceiveFilePath = null;
            this.sendEventServiceStop();
            // The keyguard is disabled only when a launch succeeded and the keyguard is currently
            // locked; the screen-off receiver re-enables it.
            if (turnOnScreen && this.mKeyguardManager != null && this.mKeyguardManager.isKeyguardLocked()) {
                this.mKeyguardLock.disableKeyguard();
                this.mIsUnLocked = true;
            }
        } else if ("android.intent.action.VERSION_CHECK_ACTION".equals(action)) {
            if (this.vmProviderConn == null) {
                Log.i(TAG, "vmProviderConn is null");
                return;
            }
            SAVoiceRecorderModelImpl.VersionCheckReqMsg versionCheckReqMsg = new SAVoiceRecorderModelImpl.VersionCheckReqMsg();
            try {
                try {
                    int channelId = 2738;
                    byte[] messageBytes = versionCheckReqMsg.toJSON().toString().getBytes();
                    this.vmProviderConn.send(channelId, messageBytes);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        } else if ("android.intent.action.KILL_PROCCESS_ACTION".equals(action)) {
            this.sendEventServiceStop();
        }
    }

    /**
     * Marks the original recording's media row after its text is saved, on API 29 and lower only.
     * The id comes from getIDFromFilePath, and the update applies only to a row with that id and
     * recordingtype 1, as written by updateMediaDB on the same API range.
     */
    private void updateSTTValueInDB(String filePath) {
        String originalM4APath;
        int UpdatedValue;
        ContentValues values;
        if (Build.VERSION.SDK_INT > 29) {
            return;
        }
        long id = this.getIDFromFilePath(originalM4APath = SAVoiceRecorderUtils.getOriginalM4APath(filePath));
        try {
            values = new ContentValues();
            values.put("recording_mode", 4);
            String[] updateWhereArgs = new String[]{Long.toString(id)};
            UpdatedValue = this.mContext.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id == ? AND recordingtype == '1'", updateWhereArgs);
            Log.i(TAG, "Updated STT Value In DB: " + UpdatedValue + " For file: " + filePath);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the _id of the first media row whose _data equals the path, or 0 when none matches
     * or the query returns null.
     */
    public long getIDFromFilePath(String filePath) {
        String[] projection = new String[]{"_id"};
        long id = 0L;
        StringBuilder condition = new StringBuilder();
        condition.append("_data");
        condition.append(" = ?");
        Cursor cursor = this.mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, condition.toString(), new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Registered in onCreate and removed in onDestroy; only screen-off events are delivered.
     */
    private void registerScreenStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        this.mContext.registerReceiver(this.mScreenStateReceiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws, so the exception is caught and only
     * printed.
     */
    private void unregisterScreenStateReceiver() {
        try {
            this.mContext.unregisterReceiver(this.mScreenStateReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a known peer it starts a search, and onFindPeerAgentsResponse then requests the
     * connection; with a peer but no socket it requests the connection directly; with both it does
     * nothing.
     */
    private void connectSAP() {
        Log.i(TAG, "connectSAP");
        if (this.mPeerAgent == null) {
            Log.i(TAG, "connectSAP - mPeerAgent is null");
            this.findPeerAgents();
        } else if (this.vmProviderConn == null) {
            Log.i(TAG, "connectSAP - vmProviderConn is null");
            this.requestServiceConnection(this.mPeerAgent);
        }
    }

    /**
     * When isWearableGear1 is true and the stored version is not VERSION_NEW this always returns
     * false, so that agent is never torn down by the idle check. Otherwise stopping needs the
     * converter service stopped, no task topped by this package, and no text send under way.
     */
    private boolean isPossibleToStopService() {
        Log.i(TAG, "mConsumerVersion : " + this.mConsumerVersion);
        return !SAVoiceRecorderVRUtils.isWearableGear1(this.mContext) || this.readVersion() == VERSION_NEW ? !this.isServiceRunning() && !this.isActivityRunning() && this.mSendTextArray.size() == 0 : false;
    }

    /**
     * Queued intents are kept as given; the replay copies only their action and data.
     */
    private void addEvent(Intent intent) {
        Log.i(TAG, "intent : " + intent.toString());
        this.mEventArrayList.add(intent);
    }

    /**
     * Debounces teardown: each call replaces the pending check with one 20 s later, so calls at 0
     * s and 15 s lead to a single check at 35 s. After onDestroy the handler is null and this does
     * nothing.
     */
    private void sendEventServiceStop() {
        if (this.mHandler == null) {
            return;
        }
        if (this.mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
            this.mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
        }
        this.mHandler.sendEmptyMessageDelayed(CHECK_BEING_USED_SERVICE, 20000L);
    }

    /**
     * Stored in a preference file named "version" inside the context returned by
     * FileEncryptionUtils.getEncryptionContext; commit writes synchronously before returning.
     */
    public void saveVersion(int version) {
        Context encryptedContext = FileEncryptionUtils.getEncryptionContext(this.mContext);
        SharedPreferences prefs = encryptedContext.getSharedPreferences(KEY_VERSION, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_VERSION, version);
        editor.commit();
    }

    /**
     * Returns VERSION_NONE when nothing has been saved, which is what lets the delayed version
     * check run.
     */
    public int readVersion() {
        Context encryptedContext = FileEncryptionUtils.getEncryptionContext(this.mContext);
        SharedPreferences prefs = encryptedContext.getSharedPreferences(KEY_VERSION, 0);
        return prefs.getInt(KEY_VERSION, VERSION_NONE);
    }

    /**
     * Scans every running service for the converter service's class name; a match means teardown
     * must wait.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager)this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> rsi = manager.getRunningServices(Integer.MAX_VALUE);
        if (rsi != null) {
            for (ActivityManager.RunningServiceInfo rs : rsi) {
                if (!rs.service.getClassName().equals("com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderConverterService")) continue;
                Log.i(TAG, "isServiceRunning : true");
                return true;
            }
        }
        return false;
    }

    /**
     * True when any running task's top activity class name contains this package name. On newer
     * platforms this call reports only the caller's own tasks.
     */
    public boolean isActivityRunning() {
        String activity_package_name = "com.samsung.accessory.goproviders.savoicerecorder";
        ActivityManager manager = (ActivityManager)this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(Integer.MAX_VALUE);
        if (task != null) {
            for (ActivityManager.RunningTaskInfo info : task) {
                if (!info.topActivity.getClassName().contains(activity_package_name)) continue;
                Log.i(TAG, "isActivityRunning : true");
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the transfer listener once, initialises the transfer library when there is no
     * transfer object yet, then builds a new transfer object around the listener. An
     * unsupported-library error stops here unless processUnsupportedException returns false; any
     * other exception also stops here.
     */
    public void registerForFileTransfer() {
        if (this.mCallback == null) {
            this.mCallback = new SAFileTransfer.EventListener(){

                @Override
                public void onCancelAllCompleted(int errorCode) {
                    Log.e(TAG, "onCancelAllCompleted: Error Code " + errorCode);
                }

                @Override
                public void onTransferRequested(int transId, String fileName) {
                    Log.i(TAG, "sending request from remote peer");
                    SAVoiceRecorderProviderImpl.this.sendEventServiceStop();
                    if (ContextCompat.checkSelfPermission(SAVoiceRecorderProviderImpl.this.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "Storage permission is not Granted - cancelFileTransfer ");
                        SAVoiceRecorderPermissionsNoti.isShowNotification(SAVoiceRecorderProviderImpl.this.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");
                    } else {
                        String savePath = SAVoiceRecorderStorageManager.SAVE_ROOT;
                        // The emergency list, its size and the receive decision are handled
                        // together under the lock so the completion callback sees a consistent
                        // count.
                        synchronized (mSafetyVoiceSyncKey) {
                            // emergency recordings arrive as .amr and are stored separately
                            if (fileName.endsWith(".amr")) {
                                SAVoiceRecorderProviderImpl.this.mSafetyVoices.add(transId);
                                savePath = "/Emergency";
                            } else {
                                // Any non-.amr request clears the list, so a normal transfer
                                // resets emergency tracking.
                                SAVoiceRecorderProviderImpl.this.mSafetyVoices.clear();
                            }
                            int currentEmergencySize = SAVoiceRecorderProviderImpl.this.mSafetyVoices.size();
                            String path = Environment.getExternalStorageDirectory().getPath() + savePath;
                            if (path != null) {
                                // Keeps only the sender's base name, so a peer name "/x/rec.m4a"
                                // is saved as "rec.m4a" inside the chosen folder.
                                String fName = path + "/" + fileName.substring(fileName.lastIndexOf('/') + 1);
                                File dir = new File(path);
                                if (!dir.exists() && !dir.isDirectory()) {
                                    dir.mkdirs();
                                }
                                if (fName != null) {
                                    File file = new File(fName);
                                    // An existing file with that name, and its media row, is
                                    // removed first so the new recording replaces it.
                                    if (file.exists()) {
                                        SAVoiceRecorderProviderImpl.this.deleteFile(fName);
                                        Log.i(TAG, "received file already exist");
                                    } else {
                                        Log.i(TAG, "received file is not exist");
                                    }
                                }
                                if (SAVoiceRecorderProviderImpl.this.vmProviderConn != null && SAVoiceRecorderProviderImpl.this.mSAFileTransfer != null && fName != null) {
                                    // The ready notification is shown only for a normal transfer,
                                    // when no emergency ids are pending.
                                    if (currentEmergencySize == 0) {
                                        SAVoiceRecorderNotificationController.onReady(1);
                                    }
                                    SAVoiceRecorderProviderImpl.this.receiveFile(transId, fName, true);
                                    // Stored so a failed result can delete the partial file.
                                    SAVoiceRecorderProviderImpl.this.mCurrentReceiveFilePath = fName;
                                    SAVoiceRecorderProviderImpl.this.sendEventServiceStop();
                                } else {
                                    Log.i(TAG, "vmProviderConn is null");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onTransferCompleted(int transId, String saveFilePath, int result) {
                    int currentEmergencySize;
                    SAVoiceRecorderProviderImpl.this.sendEventServiceStop();
                    synchronized (mSafetyVoiceSyncKey) {
                        currentEmergencySize = SAVoiceRecorderProviderImpl.this.mSafetyVoices.size();
                        if (currentEmergencySize > 0) {
                            SAVoiceRecorderProviderImpl.this.mSafetyVoices.remove(Integer.valueOf(transId));
                        }
                    }
                    Log.i(TAG, "onReceiveComplete : " + result + " , size : " + currentEmergencySize);
                    if (result == 0) {
                        if (currentEmergencySize != 0) {
                            SAVoiceRecorderProviderImpl.this.updateMediaDB(saveFilePath);
                        } else {
                            // A normal success updates the media store, then saves the
                            // speech-to-text memo, then finishes the notification with the last
                            // received path.
                            SAVoiceRecorderProviderImpl.this.updateMediaDB(saveFilePath);
                            SAVoiceRecorderProviderImpl.this.WriteSttDatatofile(saveFilePath);
                            SAVoiceRecorderNotificationController.onCompleted();
                            if (SAVoiceRecorderProviderImpl.this.mCurrentReceiveFilePath != null) {
                                mLastReceiveFilePath = SAVoiceRecorderProviderImpl.this.mCurrentReceiveFilePath;
                            }
                            // Without a stored path the notification falls back to the path the
                            // callback reported, or is cancelled when that is null as well.
                            if (mLastReceiveFilePath == null) {
                                if (saveFilePath == null) {
                                    SAVoiceRecorderNotificationController.onCanceled();
                                } else {
                                    SAVoiceRecorderNotificationController.setContentText(SAVoiceRecorderProviderImpl.this.mContext, saveFilePath);
                                    mLastReceiveFilePath = saveFilePath;
                                }
                            } else {
                                SAVoiceRecorderNotificationController.setContentText(SAVoiceRecorderProviderImpl.this.mContext, mLastReceiveFilePath);
                            }
                        }
                    } else {
                        // On failure the partial file at the current receive path is deleted and
                        // the notification is cancelled.
                        if (SAVoiceRecorderProviderImpl.this.mCurrentReceiveFilePath != null) {
                            File file = new File(SAVoiceRecorderProviderImpl.this.mCurrentReceiveFilePath);
                            if (file.exists()) {
                                file.delete();
                            } else {
                                Log.i(TAG, "onReceiveComplete - file is not exist");
                            }
                        } else {
                            Log.i(TAG, "onReceiveComplete - mCurrentReceiveFilePath is null");
                        }
                        SAVoiceRecorderNotificationController.onCanceled();
                    }
                    // Cleared whatever the result so a later failure cannot delete this file.
                    SAVoiceRecorderProviderImpl.this.mCurrentReceiveFilePath = null;
                }

                @Override
                public void onProgressChanged(int transId, int progress) {
                    Log.i(TAG, "onFileProgress : " + transId + ", " + progress);
                    if (ContextCompat.checkSelfPermission(SAVoiceRecorderProviderImpl.this.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "Storage permission is not Granted - onProgressChanged cancelFileTransfer ");
                        SAVoiceRecorderProviderImpl.this.cancelFileTransfer(transId);
                        return;
                    }
                    synchronized (mSafetyVoiceSyncKey) {
                        if (SAVoiceRecorderProviderImpl.this.mSafetyVoices.size() == 0) {
                            SAVoiceRecorderNotificationController.onProgressing(progress);
                        }
                    }
                    SAVoiceRecorderProviderImpl.this.sendEventServiceStop();
                    // isProgressPaused counts repeats of the same in-between value; only once it
                    // reports a stall is free space checked.
                    if (SAVoiceRecorderProviderImpl.this.vmProviderConn != null && SAVoiceRecorderProviderImpl.this.vmProviderConn.isProgressPaused(progress)) {
                        long availableSpace = SAVoiceRecorderStorageManager.getAvailableStorage();
                        if (availableSpace < 0L) {
                            SAVoiceRecorderProviderImpl.this.mHandler.sendEmptyMessage(MEMORY_FULL_TOAST);
                            SAVoiceRecorderProviderImpl.this.cancelFileTransfer(transId);
                        }
                    }
                }

            };
        }
        if (this.mSAFileTransfer == null) {
            SAft mSAft = new SAft();
            try {
                mSAft.initialize(this.mContext);
            }
            catch (SsdkUnsupportedException e) {
                if (this.processUnsupportedException(e)) {
                    return;
                }
            }
            catch (Exception e1) {
                Log.e(TAG, "Cannot initialize, SAFileTransfer.");
                e1.printStackTrace();
                return;
            }
        }
        if (this.mCallback != null) {
            this.mSAFileTransfer = new SAFileTransfer(this, this.mCallback);
        } else {
            Log.i(TAG, "mCallback is null");
        }
    }

    /**
     * Returns whether the caller should abort initialisation; only type 4 returns false and lets
     * setup continue, and any type not listed below also aborts.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        Log.i(TAG, "processUnsupportedException");
        e.printStackTrace();
        int errType = e.getType();
        if (errType == 0 || 1 == errType) {
            Log.e(TAG, "This device does not support SAccessory.");
            return true;
        }
        if (2 == errType) {
            Log.e(TAG, "You need to install SAccessory package to use this application.");
            return true;
        }
        if (3 == errType) {
            Log.e(TAG, "You need to update SAccessory package to use this application");
            return true;
        }
        if (4 == errType) {
            Log.e(TAG, "We recommend that you update your Samsung Accessory software before using this application.");
            return false;
        }
        return true;
    }

    /**
     * Only drops the reference; registerForFileTransfer builds a new transfer object the next time
     * it runs.
     */
    public void unregisterForFileTransfer() {
        if (this.mSAFileTransfer != null) {
            this.mSAFileTransfer = null;
        }
    }

    /**
     * Exceptions from the receive call are logged and swallowed, and nothing happens without a
     * transfer object.
     */
    public void receiveFile(int transId, String saveFilePath, boolean accept) {
        Log.i(TAG, "receiving file : transId: " + transId + " bAccept: " + accept);
        try {
            if (this.mSAFileTransfer != null) {
                this.mSAFileTransfer.receive(transId, saveFilePath);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "exception", e);
        }
    }

    /**
     * Without a transfer object the cancel is dropped silently.
     */
    public void cancelFileTransfer(int transId) {
        if (this.mSAFileTransfer != null) {
            this.mSAFileTransfer.cancel(transId);
        }
    }

    /**
     * Shows an ongoing notification while the memo file is being written. From API 26 a channel id
     * is set, since notifications without a channel are not shown there.
     */
    private void startNotification() {
        CharSequence appName = this.mContext.getResources().getText(R.string.voicerecorder_setting_app_name);
        CharSequence text = this.mContext.getResources().getText(R.string.converting_service_notification_title);
        Notification.Builder builder = new Notification.Builder(this.mContext).setTicker(text).setOngoing(true).setContentTitle(appName).setContentText(text).setSmallIcon(R.drawable.b_home_screen_voice_memo_90x90);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }
        this.getNotificationManager().notify(NOTIFICATION_ID, builder.build());
    }

    private void removeNotification() {
        this.getNotificationManager().cancel(NOTIFICATION_ID);
    }

    /**
     * Fetched once and reused for every later post and cancel.
     */
    private NotificationManager getNotificationManager() {
        if (this.mNotifyManager == null) {
            this.mNotifyManager = (NotificationManager)this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.mNotifyManager;
    }

    /**
     * The socket for one connection to the peer. Each received payload restarts the idle timer and
     * is decoded as UTF-8 before dispatch, and it also counts stalled transfer progress.
     */
    public class SAVoiceMemoProviderConnection
    extends SASocket {
        int mConnectionId;
        /**
         * A stall is reported only after more than five repeats of the same value.
         */
        private static final int MAX_PAUSED_PROGRESS_CNT = 5;
        private long mLastProgress = 0L;
        private int mCntSameProgress = 0;

        public SAVoiceMemoProviderConnection() {
            super(SAVoiceMemoProviderConnection.class.getName());
        }

        @Override
        protected void onServiceConnectionLost(int errorCode) {
            if (!FileEncryptionUtils.isUserUnlocked(SAVoiceRecorderProviderImpl.this.mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            if (CONNECTION_LOST_PEER_DISCONNECTED == errorCode) {
                Log.i(TAG, "CONNECTION_LOST_PEER_DISCONNECTED for peer = " + this.mConnectionId + ", error code = " + errorCode);
            } else if (CONNECTION_LOST_DEVICE_DETACHED == errorCode) {
                Log.i(TAG, "CONNECTION_LOST_DEVICE_DETACHED for peer = " + this.mConnectionId + ", error code = " + errorCode);
            } else if (CONNECTION_LOST_UNKNOWN_REASON == errorCode) {
                Log.i(TAG, "CONNECTION_LOST_UNKNOWN_REASON for peer = " + this.mConnectionId + ", error code = " + errorCode);
            } else {
                Log.i(TAG, "onServiceConectionLost  for peer = " + this.mConnectionId + ", error code = " + errorCode);
            }
            SAVoiceRecorderProviderImpl.this.releaseAgent();
            SAVoiceRecorderProviderImpl.this.vmProviderConn = null;
            SAVoiceRecorderProviderImpl.this.mPeerAgent = null;
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            String message = null;
            try {
                SAVoiceRecorderProviderImpl.this.sendEventServiceStop();
                // Decodes as UTF-8; the catch cannot fire in practice, because every Java platform
                // supports UTF-8.
                message = new String(data, "UTF-8");
                SAVoiceRecorderProviderImpl.this.onDataReceivedThroughChannel(this.mConnectionId, channelId, message);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        // true once the same in-between progress value has repeated more than five times
        private boolean isProgressPaused(long progress) {
            // Seven reports of 40 in a row: the first stores 40 with count 0, each following one
            // adds 1, and the seventh makes the count 6, which is above 5. Values 0 and 100, or
            // any change, reset the count.
            if (progress > 0L && progress < 100L && this.mLastProgress == progress) {
                ++this.mCntSameProgress;
            } else {
                this.mLastProgress = progress;
                this.mCntSameProgress = 0;
            }
            if (this.mCntSameProgress > MAX_PAUSED_PROGRESS_CNT) {
                return true;
            }
            return false;
        }
    }

    /**
     * Hands same-process clients this agent instance through onBind.
     */
    public class LocalBinder
    extends Binder {
        public SAVoiceRecorderProviderImpl getService() {
            return SAVoiceRecorderProviderImpl.this;
        }
    }

}
