/*
 * Copies phone images to a connected accessory peer through the accessory SDK. Each batch is
 * either picked by the user (manual) or negotiated as an auto-sync batch through JSON messages on
 * the agent's socket. A send goes from sendFiles or the auto-sync handlers through send, which
 * finds a peer, opens a service connection and may bring up Wi-Fi Direct through a bound
 * host-manager service. It then goes to sendFilesToPeer and on to mSendFileHandler, which sends
 * one file at a time; onTransferCompleted posts the next file. Handlers, SDK callbacks and
 * broadcast receivers all read and write shared state: the image list, the three counters,
 * mSendStatus, mSendMode and the mSendId map, which is always touched under its own lock. Progress
 * reaches the UI through local broadcasts and notification id 1, a self-stop timer releases the
 * agent once the status leaves the busy states, and destroy must run to undo what the constructor
 * registers.
 */
package com.samsung.accessory.goproviders.sagallery.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryAutoSyncImages;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryFaceData;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImageList;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryThumbnailTask;
import com.samsung.accessory.goproviders.sagallery.datamodel.SAGalleryTransferServiceImpl;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryDialogActivity;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryResizeUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGallerySameNameCheckUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDialogUtility;
import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the SDK agent that finds peers and owns the socket, and the file-transfer event
 * listener that receives per-file progress and completion for the transfers it starts.
 */
public class SAGalleryTransferFTService extends SAAgentV2 implements SAFileTransfer.EventListener {
    /**
     * What codes for mServiceCommandHandler: send over the found Wi-Fi peer or over the Bluetooth
     * peer held in mPeerAgent.
     */
    private static final int SEND_FILES_TO_PEER_WIFI = 1;
    private static final int SEND_FILES_TO_PEER_BT = 2;
    /**
     * Auto-sync error retries are scheduled only while mRetryCount is below this, so at most five
     * retries follow one run of failures; a successful file resets the count to 0.
     */
    private static final int RETRY_MAX_COUNT = 5;
    /**
     * Delay in milliseconds between an auto-sync error and the retry posted to mRetryHandler.
     */
    private static final long AUTO_RETRY_DELAY_MILLIS_DEFAULT = 2 * 1000;
    private static final int SENDDIALOG_SHOW = 1;
    /**
     * Start-indication and start-response messages wait this long in mStartAutoTransferHandler, so
     * a burst of start requests inside one second collapses into a single send.
     */
    private static final int AUTO_TRANSFER_DELAY_TIME = 1 * 1000;
    /**
     * Used both as the self-stop check period and as the keep-alive time of the idle socket-write
     * thread.
     */
    private static final int SELF_STOP_TIMEOUT_PERIODICALLY = 1 * 60 * 1000; // 60 sec
    /**
     * Profile-version thresholds compared after the dots are stripped and the threshold is scaled
     * to the same digit count; isWiFiSupport and isDuplicateReplaceSupport show worked numbers.
     */
    private static final int GALLERY_TRANSFER_VERSION = 20;    //Version 2.0
    private static final int GALLERY_TRANSFER_VERSION3 = 30;    //Version 3.0
    /**
     * What codes for mStartAutoTransferHandler: MSG_START_IND sends a start indication,
     * MSG_START_RSP answers a start request from the peer.
     */
    private static final int MSG_START_IND = 1;
    private static final int MSG_START_RSP = 2;

    /**
     * Shared what code: mServiceCommandHandler reads it as "call send", mSendFileHandler as "send
     * the next file", mRetryHandler as "retry".
     */
    private static final int SEND_REQUEST = 0;
    private static final String TAG = SAGalleryTransferFTService.class.getSimpleName();

    /**
     * Pause before the next file starts, chosen in onTransferCompleted by the transport type of
     * the current peer: 50 ms on Bluetooth (type 2), 3000 ms otherwise.
     */
    public static final long SENDING_DELAY_MILLIS_BT = (long) 50;
    public static final long SENDING_DELAY_MILLIS_WIFI = (long) 3000;
    public static final String ACTION_SHOWSENDING = "com.samsung.accessory.gallerytransferprovider.action_showsending";
    public static final String ACTION_HIDESENDING = "com.samsung.accessory.gallerytransferprovider.action_hidesending";
    /**
     * Local broadcast actions sent through notifyFileProgress: the image list changed, the
     * progress value changed, low memory on the peer, send failure, and the end of a batch.
     */
    public static final String ACTION_UPDATEIMAGELIST = "com.samsung.accessory.gallerytransferprovider.action_updateimagelist";
    public static final String ACTION_UPDATEDIALOG = "com.samsung.accessory.gallerytransferprovider.action_updatedialog";
    public static final String ACTION_LOWMEMDIALOG = "com.samsung.accessory.gallerytransferprovider.action_lowmemdialog";
    public static final String ACTION_SENDFAILDIALOG = "com.samsung.accessory.gallerytransferprovider.action_sendfaildialog";
    public static final String ACTION_DISMISSDIALOG = "com.samsung.accessory.gallerytransferprovider.action_dismissdialog";
    public static final String ACTION_FINISH = "com.samsung.accessory.gallerytransferprovider.action_activityfinish";

    private SAGalleryResizeUtil mImageResizeUtil;

    /**
     * One of TransferState; setSendStatus also releases the wake lock when this becomes a terminal
     * state.
     */
    private int mSendStatus = TransferState.IDLE;
    /**
     * mPeerAgent is the peer on the open socket, or the Bluetooth peer found for a new connection;
     * curPeerAgent is the peer sendFilesToPeer picked and filterLocalImages later reuses;
     * mWifiPeerAgent is the Wi-Fi-transport peer, cleared once Wi-Fi Direct is disconnected.
     */
    private SAPeerAgent mPeerAgent;
    private SAPeerAgent curPeerAgent;
    private SAPeerAgent mWifiPeerAgent;
    /**
     * Created lazily by createFileTransfer and dropped by unregisterSAFileTransfer; while it is
     * null, mSendFileHandler starts no file.
     */
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * Activity opened from the in-progress notification; showNotification defaults it to the send
     * activity when unset.
     */
    private Class mSendingClass;
    /**
     * Set by findPeers just before a search and reset to DEFAULT after every response, so a
     * Bluetooth-only filter applies to one search only.
     */
    private int mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    private Context mContext;
    /**
     * mSentFileCount counts files the peer accepted, mUISendingFileCount is the index into
     * mLocalImages of the file in flight, and mTotalcount is the batch size. A success advances
     * the first two together.
     */
    int mSentFileCount;
    int mUISendingFileCount;
    int mTotalcount;
    private String mSendFile;
    private int mProgress;
    /**
     * Set when a failed Wi-Fi Direct attempt has to open a new service connection; the next
     * SEND_FILE command then goes over Bluetooth and clears it.
     */
    private boolean mSendFilesAsBT = false;
    /**
     * True while the one-file-at-a-time loop runs; onTransferCompleted posts the next file only
     * while it is set.
     */
    private boolean mSendFilesByOne = false;
    private List<SAGalleryLocalImage> mLocalImages;
    /**
     * Images from the user's batch that the peer reports it already has; filterLocalImages asks
     * about each one.
     */
    private List<SAGalleryLocalImage> mExistInGearImages;
    private SharedPreferences mSettings;
    private LocalBroadcastManager mLocalBroadCastManager;
    private SocketThread mSocketThread;
    private boolean isServConnected;
    /**
     * Keeps sendFilesToPeer from starting the same batch twice when Wi-Fi and Bluetooth paths both
     * reach it; cleared by sendFiles, retrySendFiles and finishTransfer.
     */
    private boolean mAlreadySentFile = false;
    private SASocket mSocket;
    /**
     * Derived from the peer's profile version by isWiFiSupport; when false, send skips Wi-Fi
     * Direct and goes straight to Bluetooth.
     */
    private boolean mSupportWiFiTransfer = false;
    private Toast mToast;
    /**
     * Id of the last finished transfer; the cancel loops skip it because that transfer is already
     * over.
     */
    int mFileCmpltdID = Integer.MIN_VALUE;

    /**
     * Maps each in-flight transfer id to the path that was sent. onProgressChanged ignores ids not
     * in it, and every read or write holds its lock.
     */
    HashMap<Integer, String> mSendId = new HashMap<>();

    NotificationManager mNotifyManager;
    private boolean mByUser;

    /**
     * Background thread and handler that run mSelfStopTimer; both are created on the first
     * scheduleSelfStop and the thread is quit in destroy.
     */
    private HandlerThread mSelfStopHandlerThread = null;
    private Handler mSelfStopHandler = null;
    Notification.Builder mNotifyBuilder;

    private WifiDirectManager mWifiDirectManager;
    private SAGallerySameNameCheckUtil mSameNameCheckUtil;

    /**
     * One of TransferMode: MANUAL from performManualSend, AUTO_CONNECTING while start messages are
     * exchanged, AUTO_SENDING once the peer accepts an auto-sync list.
     */
    int mSendMode = TransferMode.IDLE;
    private CheckSendListTask mCheckSendListTask;
    /**
     * Set by a start-auto-sync broadcast that arrives while a batch is busy; finishTransfer clears
     * it and starts auto sync again.
     */
    private boolean mNeedStartAutoSyncAfterCompleted = false;
    /**
     * Set when the user answers a duplicate dialog "for all": filterLocalImages then applies the
     * last answer to every remaining duplicate without asking again.
     */
    private boolean isApplyToAll = false;
    /**
     * Transaction id of the current exchange, sent with each outgoing message. Incoming cancel and
     * send requests with another id are ignored unless they carry -1.
     */
    private int mCurrentTransactionId = -1;
    /**
     * Decides whether an end response from the peer closes the socket. sendFiles clears it for a
     * running batch, and cancelSendOperation and each end response set it again.
     */
    private boolean isNeedCloseConnection = true;
    /**
     * Once a final notification is shown, further showNotification calls are ignored until a file
     * succeeds or a new batch starts.
     */
    private boolean hasShowFinishNotification = false;
    /**
     * isNeedReplace is the last duplicate-dialog answer (true keeps the image in the batch);
     * cloceRunnableReplace makes the duplicate loop in filterLocalImages stop early.
     */
    protected boolean isNeedReplace = false;
    protected boolean cloceRunnableReplace = false;
    private boolean isPowerSavingMode = false;
    /**
     * Created on the first closeConnection and nulled by mCloseSocketRunnable, so each close cycle
     * gets a fresh handler.
     */
    private Handler mCloseSocketHandler = null;
    private String mReplaceImagePath = null;

    /**
     * Every notify call is posted to the main looper, so callbacks on other threads never post a
     * notification directly.
     */
    private Handler mPostNotificationHandler = new Handler(Looper.getMainLooper());
    /**
     * Handles local start and stop auto-sync requests. Any of them counts as activity for the
     * self-stop timer.
     */
    private BroadcastReceiver mTransferFTServiceRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A request coming from the app clears the power-saving flag, so a later user cancel
            // shows the normal cancel toast again.
            isPowerSavingMode = false;
            scheduleSelfStop(SELF_STOP_TIMEOUT_PERIODICALLY);

            if (intent != null) {
                String action = intent.getAction();
                Log.i(TAG, "action : " + action);

                if ("com.samsung.accessory.goproviders.sagallery.start_image_auto_sync".equals(action)) {
                    mNeedStartAutoSyncAfterCompleted = intent.getBooleanExtra("needStartAutoSyncAfterCompleted", false);
                    performAutoTransfer(MSG_START_IND);
                } else if ("com.samsung.accessory.goproviders.sagallery.stop_image_auto_sync".equals(action)) {
                    mByUser = intent.getBooleanExtra("byUser", false);
                    // The stop is deferred 100 ms through mStopAutoTransferHandler instead of
                    // being run here, with mByUser saved first for it to read.
                    mStopAutoTransferHandler.sendEmptyMessageDelayed(SEND_REQUEST, 100);
                }
            }
        }
    };

    /**
     * Runs send commands on the thread that created the service, so peer callbacks and the command
     * queue never call the send paths directly.
     */
    private Handler mServiceCommandHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops any other queued copy of the same command, so a burst of identical requests
            // runs once.
            removeMessages(msg.what);

            switch (msg.what) {
                case SEND_REQUEST:
                    send(mPeerAgent);
                    break;
                case SEND_FILES_TO_PEER_WIFI:
                    sendFilesToPeer(mWifiPeerAgent);
                    break;
                case SEND_FILES_TO_PEER_BT:
                    sendFilesToPeer(mPeerAgent);
                    break;
            }
        }
    };

    private int mRetryCount = 0;
    private SAPeerAgent mCurrentPeerAgent;
    /**
     * Sends the image at index mUISendingFileCount. Each run starts at most one file;
     * onTransferCompleted posts the next run after the per-transport delay.
     */
    private Handler mSendFileHandler = new Handler() {
        public void handleMessage(Message msg) {
            removeMessages(SEND_REQUEST);

            Log.i(TAG, "sendFilesToPeer mTotalCount : " + mTotalcount);
            Log.i(TAG, "sendFilesToPeer mSentFileCount : " + mSentFileCount);
            // End check comes first: with 3 images, a run at index 3 marks the batch COMPLETED,
            // resets the counters and tells the UI to finish.
            if (mUISendingFileCount >= mTotalcount) {
                Log.e(TAG, "mSentFileCount is larger than mTotalCount");
                setSendStatus(TransferState.COMPLETED);
                mSentFileCount = 0;
                mUISendingFileCount = 0;
                mSendFilesByOne = false;
                showNotification(TransferState.COMPLETED);
                notifyFileProgress(ACTION_FINISH);
                return;
            }

            if (mLocalImages.size() == 0) {
                Log.e(TAG, "images list is null");
                return;
            }

            // A cancel during the inter-file delay is caught here, so no new file starts after
            // CANCELED.
            if (mSendStatus == TransferState.CANCELED) {
                showNotification(TransferState.CANCELED);
                return;
            }

            Log.w(TAG, "mSAFileTransfer : " + mSAFileTransfer);
            if (mCurrentPeerAgent == null || mSAFileTransfer == null) {
                return;
            }

            int id = 0;
            // Holding the mSendId lock keeps the cancel loops from running while a new id is being
            // registered.
            synchronized (mSendId) {
                try {
                    Log.i(TAG, "Send file name : " + mLocalImages.get(mUISendingFileCount).path);
                    String path = mLocalImages.get(mUISendingFileCount).path;
                    File file = new File(path);
                    // A file deleted after it was picked ends the whole batch through
                    // finishTransfer rather than skipping to the next image.
                    if (!file.exists()) {
                        Log.i(TAG, "file not exist");
                        finishTransfer();
                        return;
                    }
                    String sendFilePath = path;

                    boolean isResized = false;
                    // When a resized copy is made, that copy is sent and face rectangles are
                    // scaled by the resize rate. Otherwise the original is sent under a name from
                    // the same-name check, with rate 1.0. Face info is written to the socket
                    // before the file transfer starts.
                    if (mImageResizeUtil.resizeImage(
                            mLocalImages.get(mUISendingFileCount).path,
                            mLocalImages.get(mUISendingFileCount).size)) {
                        sendFilePath = mImageResizeUtil.getResizedImagePath();
                        isResized = true;

                        float scaledRate = mImageResizeUtil.getmScaledRate();

                        /* Make Info For Face Magic */
                        sendMessageFaceInfo(
                                mLocalImages.get(mUISendingFileCount).path,
                                sendFilePath,
                                isResized,
                                scaledRate);
                    } else {
                        sendFilePath = mSameNameCheckUtil.checkSameName(path);
                        isResized = false;

                        /* Make Info For Face Magic */
                        sendMessageFaceInfo(
                                mLocalImages.get(mUISendingFileCount).path,
                                sendFilePath,
                                isResized,
                                1.0f);
                    }

                    if (mCurrentPeerAgent != null && mSAFileTransfer != null) {
                        id = mSAFileTransfer.send(mCurrentPeerAgent, sendFilePath);
                    }
                    Log.i(TAG, "send id : " + id);
                    // The id is recorded before any progress can be handled for it, and sendState
                    // 1 marks the image as in flight; a successful completion sets it to 2.
                    mSendId.put(id, sendFilePath);
                    mLocalImages.get(mUISendingFileCount).sendState = 1;
                    String srcPath = mLocalImages.get(mUISendingFileCount).path;
                    // Only the part after the last slash is shown, e.g. "/sdcard/DCIM/a.jpg" gives
                    // "a.jpg".
                    String fileName = srcPath.substring(srcPath.lastIndexOf("/")+1);
                    setSendFile(fileName);
                    // The position shown is one-based: the first image reads as 1 of mTotalcount.
                    updateProgressNotification(getSendFile(), mUISendingFileCount + 1, getSendProgress());
                    notifyFileProgress(ACTION_UPDATEIMAGELIST);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Every period, re-arms itself while a transfer is busy or a failure or low-memory state is
     * still shown. In any other state it releases the agent, which ends the service.
     */
    private final Runnable mSelfStopTimer = new Runnable() {
        @Override
        public void run() {
            if (mSelfStopHandler != null && (getSendStatus() == TransferState.SENDING
                    || getSendStatus() == TransferState.PREPARING
                    || getSendStatus() == TransferState.AUTOCHECKING
                    || getSendStatus() == TransferState.SHOWING_REPLACE_DIALOG
                    || getSendStatus() == TransferState.FAILED
                    || getSendStatus() == TransferState.LOW_MEMORY)) {
                Log.i(TAG, "mSelfStopTimer - Sending status. Wait for " + SELF_STOP_TIMEOUT_PERIODICALLY + "ms");
                mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT_PERIODICALLY);
            } else {
                Log.i(TAG, "mSelfStopTimer - Not Sending status. Stop service");
                releaseAgent();
            }
        }
    };

    /**
     * Runs 2 seconds after closeConnection, and only if no new batch has cleared
     * isNeedCloseConnection in the meantime. It closes the socket, tears down the service through
     * destroy and forgets the peer.
     */
    private Runnable mCloseSocketRunnable = new Runnable() {
        @Override
        public void run() {
            if (isNeedCloseConnection) {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
                destroy();
                mPeerAgent = null;
                mCloseSocketHandler = null;
            }
        }
    };

    /**
     * Retries only while Bluetooth is connected and auto sync is on; mRetryCount goes up after
     * each attempt and handleErrorProcess stops scheduling at the limit. Otherwise a batch that
     * already started is canceled with cleanup, and one that did not start is only marked
     * CANCELED.
     */
    private Handler mRetryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SAGalleryAppFeatures.isBTConnected(mContext)
                    && SAGalleryAppFeatures.isAutoOn(mContext)) {
                Log.i(TAG, "mRetryHandler - retryCount : " + mRetryCount);
                retrySendFiles();
                mRetryCount++;
            } else {
                Log.e(TAG, "mRetryHandler - It is not charging or AutoOn");
                if (mAlreadySentFile) {
                    cancelSendOperation();
                } else {
                    setSendStatus(TransferState.CANCELED);
                    notifyFileProgress(ACTION_FINISH);
                }
            }
            removeMessages(SEND_REQUEST);
        }
    };

    /**
     * what codes that the Wi-Fi Direct listener posts to mWifiConnectHandler.
     */
    private interface WiFiConnectionResult {
        int SUCCESS = 1;
        int FAILURE = 2;
    }

    /**
     * Operation that WifiDirectManager runs once its host-manager binding arrives.
     */
    private interface WifiCommandType {
        int DEFAULT = 1;
        int CONNECT = 2;
        int DISCONNECT = 3;
    }

    /**
     * Commands queued in mCommandQueue until a service connection exists. FIND_PEER is never
     * queued because it needs no follow-up.
     */
    private interface ServiceCommand {
        int FIND_PEER = 1;
        int SEND_FILE = 2;
        int WRITE_START_IND = 3;
    }

    /**
     * Same values as PeerAgentType, so onFindPeerAgentsResponse compares the request mode directly
     * with peer types.
     */
    public interface FindPeerRequestMode {
        int DEFAULT = -1;
        int WIFI = 1;
        int BT = 2;
    }

    /**
     * Compared with getTransportType() of a peer's accessory: 1 is Wi-Fi, 2 is Bluetooth.
     */
    public interface PeerAgentType {
        int WIFI = 1;
        int BT = 2;
    }
    /**
     * FIFO of ServiceCommand values filled by findPeers and drained one per message by
     * mServicePeerCommandHandler after onServiceConnectionResponse.
     */
    private Queue<Integer> mCommandQueue;

    /**
     * COMPLETED, CANCELED, LOW_MEMORY and FAILED are terminal for setSendStatus, which releases
     * the wake lock. SENDING, PREPARING, AUTOCHECKING, SHOWING_REPLACE_DIALOG, FAILED and
     * LOW_MEMORY keep the self-stop timer waiting.
     */
    public interface TransferState {
        int IDLE = 1;
        int PREPARING = 2;
        int SENDING = 3;
        int COMPLETED = 4;
        int CANCELED = 5;
        int LOW_MEMORY = 6;
        int FAILED = 7;
        int AUTOCHECKING = 8;
        int SHOWING_REPLACE_DIALOG = 9;
    }

    /**
     * Auto sync moves AUTO_CONNECTING to AUTO_SENDING when the peer returns an accepted list; a
     * user cancel returns to IDLE.
     */
    public interface TransferMode {
        int IDLE = 1;
        int MANUAL = 2;
        int AUTO_CONNECTING = 3;
        int AUTO_SENDING = 4;
    }

    /**
     * Kind of failure passed to handleErrorProcess; it is only logged there, and the branch taken
     * depends on mode and status.
     */
    private interface ErrorType {
        int SOCKET = 1;
        int FIND_PEER = 2;
        int SERVICE_CONNECT = 3;
        int FILE_TRANSFER = 4;
    }

    /**
     * Registers the power-saving and local broadcast receivers. destroy unregisters all of
     * them.
     */
    public SAGalleryTransferFTService(Context context) {
        // The SDK instantiates FTSenderConnection for each service connection; its callbacks come
        // back into this object.
        super(SAGalleryTransferFTService.class.getName(), context, FTSenderConnection.class);
        Log.i(TAG, "onCreate");

        mContext = context;
        mCommandQueue = new LinkedList<Integer>();
        mSettings = mContext.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyBuilder = new Notification.Builder(mContext);
        mImageResizeUtil = new SAGalleryResizeUtil(mContext);
        mSameNameCheckUtil = new SAGallerySameNameCheckUtil(mContext);

        // The power-saving receiver is registered on the context, and the two others on
        // LocalBroadcastManager; destroy must unregister each one the same way.
        mContext.registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"));
        registerDuplicateFileReceiver();
        registerTransferFTServiceRecv();
    }

    /**
     * Strips dots from the version and scales the threshold 20 to the same digit count, then
     * requires a strictly greater value. "2.5" gives 25 > 20, true; "2.0" gives 20, false; "1.0.0"
     * gives 100 against 200, false. A version with other characters makes parseInt throw
     * NumberFormatException, which is not caught here.
     */
    private boolean isWiFiSupport(SAPeerAgent peerAgent) {
        boolean bRet = false;
        if (peerAgent != null) {
            String peerAgentversion = peerAgent.getProfileVersion();
            if (peerAgentversion != null) {
                Log.i(TAG, "isWiFiSupport: version is " + peerAgentversion);
                String strVersion = peerAgentversion.replaceAll("\\.", "");  // 1.0.0 ---> 100, 5.4 ----> 54
                int nLen = strVersion.length();
                int nCompVersion = GALLERY_TRANSFER_VERSION;
                if (nLen > 2) {
                    nCompVersion = nCompVersion * (int) Math.pow(10, nLen - 2);
                }

                int nVersion = Integer.parseInt(strVersion);
                if (nVersion > nCompVersion) {
                    bRet = true;
                }
            }
        }
        Log.i(TAG, "isWiFiSupport: bRet is " + bRet);
        return bRet;
    }

    /**
     * Same digit-scaling as isWiFiSupport but with threshold 30 and an inclusive test. "3.0" gives
     * 30 >= 30, true; "2.5.1" gives 251 against 300, false. Only peers that pass it get the
     * duplicate-check exchange before a manual send.
     */
    private boolean isDuplicateReplaceSupport(SAPeerAgent peerAgent) {
        boolean bRet = false;
        if (peerAgent != null) {
            String peerAgentversion = peerAgent.getProfileVersion();
            if (peerAgentversion != null) {
                Log.i(TAG, "isDuplicateReplaceSupport: version is " + peerAgentversion);
                String strVersion = peerAgentversion.replaceAll("\\.", "");  // 1.0.0 ---> 100, 5.4 ----> 54
                int nLen = strVersion.length();
                int nCompVersion = GALLERY_TRANSFER_VERSION3;
                if (nLen > 2) {
                    nCompVersion = nCompVersion * (int) Math.pow(10, nLen - 2);
                }

                int nVersion = Integer.parseInt(strVersion);
                if (nVersion >= nCompVersion) {
                    bRet = true;
                }
            }
        }
        Log.i(TAG, "isDuplicateReplaceSupport: bRet is " + bRet);
        return bRet;
    }


    /**
     * Receives the start and stop auto-sync requests handled by mTransferFTServiceRec.
     */
    private void registerTransferFTServiceRecv() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.goproviders.sagallery.start_image_auto_sync");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.stop_image_auto_sync");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTransferFTServiceRec, filter);
    }

    @Override
    public void releaseAgent() {
        super.releaseAgent();
    }

    /**
     * Quits the self-stop thread, releases Wi-Fi Direct, clears and nulls every handler, cancels
     * the list task and unregisters receivers. Later callbacks then find null handlers, and their
     * null checks make them do nothing.
     */
    public void destroy() {
        Log.i(TAG, "onDestroy");
        unregisterSAFileTransfer();
        if (mSelfStopHandlerThread != null) {
            mSelfStopHandlerThread.getLooper().quit();
            mSelfStopHandlerThread = null;
        }

        if (mWifiDirectManager != null) {
            mWifiDirectManager.release();
        }

        if (mSendFileHandler != null) {
            mSendFileHandler.removeCallbacksAndMessages(null);
            mSendFileHandler = null;
        }

        if (mServiceCommandHandler != null) {
            mServiceCommandHandler.removeCallbacksAndMessages(null);
            mServiceCommandHandler = null;
        }

        if (mServicePeerCommandHandler != null) {
            mServicePeerCommandHandler.removeCallbacksAndMessages(null);
            mServicePeerCommandHandler = null;
        }

        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
            mRetryHandler = null;
        }

        if (mStartAutoTransferHandler != null) {
            mStartAutoTransferHandler.removeCallbacksAndMessages(null);
            mStartAutoTransferHandler = null;
        }

        if (mReplaceHandler != null) {
            mReplaceHandler.removeCallbacksAndMessages(null);
            mReplaceHandler = null;
        }

        if (mCheckSendListTask != null) {
            mCheckSendListTask.cancel(true);
        }

        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // swallowed so the remaining cleanup still runs.
        try {
            if (mPowerSavingModeReceiver != null) {
                mContext.unregisterReceiver(mPowerSavingModeReceiver);
            }

            if (mDuplicateFileReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDuplicateFileReceiver);
            }

            if (mTransferFTServiceRec != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTransferFTServiceRec);
            }
        } catch (Exception e) {
        }

        // Runs after the try block so thumbnail cleanup and the wake-lock release happen even when
        // an unregister fails.
        SAGalleryThumbnailTask.clean();
        WakeLock.release();
    }

    /**
     * Cancels the toast currently shown before a new one, so quick successive messages replace
     * each other.
     */
    private void showToast(int id) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast= Toast.makeText(mContext, id, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast= Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * On result 0, each returned peer is checked. During a Bluetooth-only search, peers whose
     * transport type is not 2 are skipped; the others get their Wi-Fi support recorded and go to
     * onPeerFound. Result 3085 is only logged, and any other result goes to the error path.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if ((peerAgents != null) && (result == 0)) {
            for (SAPeerAgent peerAgent : peerAgents) {
                if (peerAgent != null) {
                    Log.i(TAG,"onFindPeerAgentResponse: peerAgent type : " + peerAgent.getAccessory().getTransportType());
                }

                Log.i(TAG,"onFindPeerAgentResponse:mFindRequestMode : " + mFindPeerRequestMode);
                Log.i(TAG,"PEER_AGENT_FOUND");
                // if require bt, ignore wifi
                if ((mFindPeerRequestMode == PeerAgentType.BT) && peerAgent != null && peerAgent.getAccessory().getTransportType() != 2) {
                    Log.i(TAG,"ignore found peer, because request BT type but found WIFI type");
                } else {
                    mSupportWiFiTransfer = isWiFiSupport(peerAgent);
                    onPeerFound(peerAgent);
                }
            }
        } else if (result == 3085) {
            Log.e(TAG,"onFindPeerAgentResponse - duplicated request / result:" + result + ", mFindPeerRequestMode : " +
                    mFindPeerRequestMode);
        } else {
            Log.e(TAG,"onFindPeerAgentResponse errorCode : " + result);
            handleErrorProcess(ErrorType.FIND_PEER, result);
        }
        // Reset after all peers are handled, because onPeerFound also reads the mode.
        mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    }

    /**
     * A Bluetooth search opens a service connection, whose answer comes to
     * onServiceConnectionResponse. In any other search the handler must still exist. A peer
     * without Wi-Fi support then sends over the stored Bluetooth peer, and a Wi-Fi peer is stored
     * and used. A Bluetooth-type peer in a Wi-Fi search leads to no action.
     */
    private void onPeerFound(final SAPeerAgent peerAgent) {
        if (peerAgent != null) {
            int peerAgentType = peerAgent.getAccessory().getTransportType();
            Log.i(TAG, "onPeerFound: peerAgentType is " + peerAgentType);
            Log.i(TAG, "onPeerFound: mFindPeerRequestMode is " + mFindPeerRequestMode);
            if (mFindPeerRequestMode == PeerAgentType.BT) {
                mPeerAgent = peerAgent;
                requestServiceConnection(mPeerAgent);
            } else if (mServiceCommandHandler == null) {
                Log.i(TAG, "mServiceCommandHandler is null");
                closeConnection();
            } else if (!mSupportWiFiTransfer) {
                Log.i(TAG, "onPeerFound: wifi not support!!");
                mServiceCommandHandler.sendEmptyMessage(SEND_FILES_TO_PEER_BT);
            } else if (peerAgentType == PeerAgentType.WIFI) {
                mWifiPeerAgent = peerAgent;
                mServiceCommandHandler.sendEmptyMessage(SEND_FILES_TO_PEER_WIFI);
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
                                               SASocket socket, int result) {
        Log.i(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
        // While the user has not yet unlocked the device after boot, connection results are
        // ignored.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.i(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        // Result 1029 is handled the same way as 0, as a usable connection.
        if ((result == 0) || (result == 1029)) {
            Log.i(TAG,"onServiceConnectionResponse result : " + result);

            if (socket != null) {
                // A new socket cancels a pending delayed close, so the reconnect is not torn down
                // by the previous close request.
                if (mCloseSocketHandler != null) {
                    mCloseSocketHandler.removeCallbacks(mCloseSocketRunnable);
                }
                this.mSocket = socket;
                mPeerAgent = mSocket.getConnectedPeerAgent();
                Log.i(TAG, "onServiceConnectionResponse: peerAgentType is " + mPeerAgent.getAccessory().getTransportType());
            }
            isServConnected = true;
            mSupportWiFiTransfer = isWiFiSupport(mPeerAgent);
            // Queued commands that waited for this connection are drained 100 ms later by
            // mServicePeerCommandHandler.
            if (mServicePeerCommandHandler != null && !mCommandQueue.isEmpty()) {
                mServicePeerCommandHandler.sendEmptyMessageDelayed(0, 100);
            }

        } else {
            Log.e(TAG,"onServiceConnectionResponse errorCode : " + result);
            handleErrorProcess(ErrorType.SERVICE_CONNECT, result);
        }
    }

    /**
     * A manual send during auto sync first cancels the auto transfers and sends the stop and end
     * messages. The list passed in is then copied into a fresh list, so later changes to the
     * caller's list do not touch the batch.
     */
    public void performManualSend(List<SAGalleryLocalImage> list) {
        if (mSendMode == TransferMode.AUTO_SENDING) {
            cancelFileTransfer(false);
            sendMessageSendStopIndication("cancel");
            sendMessageSendEndIndication();
            if (mLocalImages != null) {
                mLocalImages.clear();
            }
        }

        mLocalImages = new ArrayList<SAGalleryLocalImage>();
        if (list != null) {
            mLocalImages.addAll(list);
        }
        mSendMode = TransferMode.MANUAL;
        sendFiles();
    }

    /**
     * Resets counters and progress for a new batch and shows the in-progress notification. It
     * clears isNeedCloseConnection, so an end response from the peer does not close the socket
     * while this batch runs.
     */
    private void sendFiles() {
        isNeedCloseConnection = false;
        mSentFileCount = 0;
        mUISendingFileCount = 0;
        mSendFilesByOne = false;
        mTotalcount = 0;
        mRetryCount = 0;
        if (mLocalImages != null) {
            mTotalcount = mLocalImages.size();
        }

        setProgress(0);
        setSendFile("");
        showNotification(TransferState.SENDING);
        hasShowFinishNotification = false;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i(TAG, "sendFiles mSocket : " + mSocket);
        // The pending self-stop check is dropped while the batch starts; the next socket write
        // re-arms it through resetSelfStopTimer.
        if (mSelfStopHandler != null) {
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
        }

        mAlreadySentFile = false;
        setSendStatus(TransferState.SENDING);
        send(mPeerAgent);
    }

    /**
     * During auto sync the new images replace the auto batch through performManualSend. Otherwise
     * they are appended and mTotalcount grows, e.g. 3 queued plus 2 added gives 5, and the
     * per-file loop runs on to the new end.
     */
    public void addSendFiles(List<SAGalleryLocalImage> list) {
        if (mSendMode == TransferMode.AUTO_SENDING) {
            performManualSend(list);
        } else {
            Log.i(TAG, "addSendFiles()");
            if (mLocalImages != null && list != null) {
                mLocalImages.addAll(list);
                mTotalcount = mLocalImages.size();
                showNotification(mSendStatus);
                notifyFileProgress(ACTION_UPDATEIMAGELIST);
            }
        }
    }

    /**
     * Takes the wake lock that setSendStatus releases on a terminal state. Without a peer it
     * searches for a Bluetooth peer with SEND_FILE queued. Without Wi-Fi support it sends over
     * mPeerAgent. A Wi-Fi peer is used directly, and a Bluetooth peer first gets Wi-Fi Direct,
     * whose result handler continues the send.
     */
    private void send(SAPeerAgent peerAgent) {
        WakeLock.acquire(mContext);
        if (peerAgent == null) {
            findPeers(PeerAgentType.BT, ServiceCommand.SEND_FILE);
        } else {
            int peerAgentType = peerAgent.getAccessory().getTransportType();
            Log.i(TAG, "send: peerAgent type is " + peerAgentType);
            if (!mSupportWiFiTransfer) {
                sendFilesToPeer(mPeerAgent);
                return;
            }
            if (peerAgentType == PeerAgentType.WIFI) {
                Log.i(TAG, "WIFI is already connected");
                sendFilesToPeer(peerAgent);
            } else {
                if (mWifiDirectManager == null) {
                    mWifiDirectManager = new WifiDirectManager();
                }
                mWifiDirectManager.connect(peerAgent);
            }
        }
    }

    /**
     * The command waits in the queue until a service connection is answered. FIND_PEER is only the
     * search itself and is not queued.
     */
    private void findPeers(int requestMode, int command) {
        Log.i(TAG, "findPeers: requestMode is " + requestMode);
        mFindPeerRequestMode = requestMode;
        if (command != ServiceCommand.FIND_PEER) {
            mCommandQueue.offer(command);
        }
        findPeerAgents();
    }

    /**
     * Writes the transfer-start message first, then picks the peer, falling back to mPeerAgent. It
     * needs an open socket and starts only once per batch. A manual batch to a peer that passes
     * isDuplicateReplaceSupport first sends its list and waits for MANUAL_START_RSP, which leads
     * to filterLocalImages; all other batches start file sending at once.
     */
    private void sendFilesToPeer(SAPeerAgent peerAgent) {
        sendMessageSendStartIndication();
        curPeerAgent = peerAgent;
        if (peerAgent == null) {
            if (mPeerAgent == null) {
                Log.i(TAG, "sendFilesToPeer: peearAgent is null");
                return;
            }
            curPeerAgent = mPeerAgent;
        }

        int peerAgentType = curPeerAgent.getAccessory().getTransportType();
        Log.i(TAG, "sendFilesToPeer: peerAgentType is " + peerAgentType);
        if (mSocket == null) {
            Log.e(TAG, "sendFilesToPeer: mSocket is nill, wait get value");
            return;
        }
        if (mAlreadySentFile) {
            Log.e(TAG, "sendFilesToPeer: sent already requested!!");
            return;
        }
        mAlreadySentFile = true;
        Log.i(TAG, "sendFilesToPeer: send file to WIFI / BT!! - type : " + peerAgentType);

        if (mSendMode == TransferMode.MANUAL && isDuplicateReplaceSupport(curPeerAgent)) {
            sendMessageManualStartIndication();
        } else {
            sendFilesToPeerByOne(curPeerAgent);
        }
    }

    /**
     * Sets up the transfer object and posts the first file to mSendFileHandler. An empty or null
     * list is marked COMPLETED without sending.
     */
    private void sendFilesToPeerByOne(SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            // if a connection is disconnected during showing popup, end copying operation
            return;
        }

        mSendFilesByOne = true;
        if (mLocalImages != null && mLocalImages.size() > 0) {
            mTotalcount = mLocalImages.size();
            mCurrentPeerAgent = peerAgent;
            createFileTransfer();
            setSendStatus(TransferState.SENDING);
            if(mSendFileHandler != null) {
                mSendFileHandler.sendEmptyMessage(SEND_REQUEST);
            }
        } else {
            setSendStatus(TransferState.COMPLETED);
        }
    }

    /**
     * Prepares the file transfer.
     */
    private void createFileTransfer() {
        Log.e(TAG, "createFileTransfer()");
        if (mSAFileTransfer == null) {
            SAft saft = new SAft();
            try {
                saft.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                if (e.getType() == 1) {
                    Log.e(TAG,"SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == 2) {
                    Log.e(TAG,"SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                    Log.e(TAG,"SsdkUnsupportedException e.getType() : " + e.getType() );
                }
                e.printStackTrace();
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            mSAFileTransfer = new SAFileTransfer(this, this);  // Where "this" is an instance of SAFileTransfer.EventListener.
        }
    }

    /**
     * Cancels every registered transfer except the one already finished and empties the id map. A
     * user cancel also shows a toast, logs an auto-sync failure, cleans up, tells the peer and
     * returns the mode to IDLE. Any other cancel only marks the status CANCELED, which stops the
     * per-file loop on its next run.
     */
    public void cancelFileTransfer(boolean byUser) {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                for (int id : mSendId.keySet()) {
                    Log.w(TAG, "cancel id : " + id);
                    try {
                        if (id != mFileCmpltdID) {
                            mSAFileTransfer.cancel(id);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "wrong id : " + id);
                    }
                }
            }
            mSendId.clear();
        }

        if (mSendFileHandler != null) {
            mSendFileHandler.removeMessages(SEND_REQUEST);
        }

        if (byUser) {
            if (mSendStatus == TransferState.SENDING) {
                // The power-saving receiver sets isPowerSavingMode before cancelling, so that
                // cancel shows the power-saving text instead of the plain cancel text.
                if (isPowerSavingMode) {
                    mToastHandler.sendEmptyMessage(R.string.sagallery_image_sent_turn_off_power_saving_toast);
                } else {
                    mToastHandler.sendEmptyMessage(R.string.sagallery_image_cancel_copying_toast);
                }
            }

            if (mSendMode == TransferMode.AUTO_SENDING) {
                Log.i(TAG, "Logging autosync failed");
                SAGalleryLoggerUtil.insertLog(mContext, "G037", null, "FAIL");
            }

            cloceRunnableReplace = true;
            cancelSendOperation();
            sendMessageSendStopIndication("cancel");
            sendMessageSendEndIndication();
            mSendMode = TransferMode.IDLE;
        } else {
            setSendStatus(TransferState.CANCELED);
        }
    }

    /**
     * Posts notification id 1. An empty batch removes it, and a final notification already shown
     * blocks further ones. A terminal state with every file sent removes it instead, e.g. 5 of 5;
     * partial results go to the general channel and open the main transfer screen. A public
     * version is attached for the lock screen.
     */
    private void showNotification(int state) {
        Log.i(TAG, "showNotification : " + state);
        if (mTotalcount == 0) {
            if (mNotifyManager != null) {
                mNotifyManager.cancel(1);
                Log.i(TAG, "showNotification return 1");
                return;
            }
        }

        if (mNotifyManager == null || hasShowFinishNotification) {
            Log.i(TAG, "showNotification return 2");
            return;
        }

        String contentText = getContentText(state);
        Log.i(TAG, "showNotification content text " + contentText);
        String title = mContext.getResources().getString(
                R.string.sagallery_image_prepare_notification1);

        if (mSendingClass == null) {
            mSendingClass = SAGalleryTransferSendActivity.class;
        }
        Intent i = new Intent(mContext, mSendingClass);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, i, PendingIntent.FLAG_IMMUTABLE);
        // final states go to the general channel, progress states to the transfer channel
        boolean usePublicVersion = false;
        switch (state) {
            case TransferState.CANCELED:
            case TransferState.COMPLETED:
                // All files sent: the notification is removed because the success toast from
                // onTransferCompleted covers it.
                if (mSentFileCount == mTotalcount) {
                    mNotifyManager.cancel(1);
                    return;
                }
                usePublicVersion = true;
                hasShowFinishNotification = true;
                Log.i(TAG, "showNotification : have hasShowFinishNotification = true");
                i = new Intent(mContext, TransferMainActivity.class)
                        .putExtra(TransferMainActivity.EXTRA_CLICK_ID, TransferMainActivity.CLICK_ID_GALLERY);
                contentIntent = PendingIntent.getActivity(mContext, 1, i, PendingIntent.FLAG_IMMUTABLE);
                title = mContext.getResources().getString(R.string.sagallery_image_copied_notification);
                break;
            case TransferState.LOW_MEMORY:
                usePublicVersion = true;
                hasShowFinishNotification = true;
                Log.i(TAG, "LOW_MEMORY : have hasShowFinishNotification = true");
                break;
            case TransferState.FAILED:
                usePublicVersion = true;
                hasShowFinishNotification = true;
                Log.i(TAG, "FAILED : have hasShowFinishNotification = true");
                // Failure title: nothing sent picks the plural or singular failed title from
                // mTotalcount; a partial send uses the copied title.
                if (mSentFileCount == 0) {
                    if (mTotalcount > 1) {
                        title = mContext.getResources().getString(R.string.sagallery_images_copy_failed_title);
                    } else {
                        title = mContext.getResources().getString(R.string.sagallery_image_copy_failed_title);
                    }
                }else {
                    title = mContext.getResources().getString(R.string.sagallery_image_copied_notification);
                }
                break;
            default:
                break;
        }

        mNotifyBuilder = new Notification.Builder(mContext);
        if (contentText == "") {
            mNotifyBuilder.setContentTitle(title).setSmallIcon(R.drawable.indicator_gallery)
                    .setOngoing(false).setAutoCancel(true).setContentIntent(contentIntent);
        } else {
            mNotifyBuilder.setStyle(new Notification.BigTextStyle().bigText(contentText))
                .setContentTitle(title).setContentText(contentText).setSmallIcon(R.drawable.indicator_gallery)
                .setOngoing(false).setAutoCancel(true).setContentIntent(contentIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* API Level 26 */) {
            if (usePublicVersion) {
                mNotifyBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
            } else {
                mNotifyBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }
        }

        if (SAGalleryAppFeatures.isOverLollipopVersion()) {
            Notification.Builder notiPublicBuilder = new Notification.Builder(mContext);
            notiPublicBuilder.setContentTitle(mContext.getString(R.string.notification_public_content_title))
                    .setContentText(mContext.getString(R.string.notification_public_content_text))
                    .setSmallIcon(R.drawable.indicator_gallery)
                    .setOngoing(false).setAutoCancel(true).setContentIntent(contentIntent)
                    .setOnlyAlertOnce(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* API Level 26 */) {
                if (usePublicVersion) {
                    notiPublicBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
                } else {
                    notiPublicBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
                }
            }
            mNotifyBuilder.setPublicVersion(notiPublicBuilder.build());
        }
        if (mNotifyManager != null) {
            mPostNotificationHandler.post(() -> mNotifyManager.notify(1, mNotifyBuilder.build()));
        }
    }

    /**
     * Text for terminal states only. With 0 sent it reports the failed count, with all sent the
     * success count, and otherwise both numbers, e.g. 2 and 5 for 2 of 5. Any other state returns
     * an empty string.
     */
    private String getContentText(int state) {
        String ret = "";
        switch (state) {
            case TransferState.CANCELED:
            case TransferState.COMPLETED:
            case TransferState.LOW_MEMORY:
            case TransferState.FAILED:
                if (mSentFileCount == 0) {
                    ret = mContext.getResources().getQuantityString(R.plurals.sagallery_image_copied_one_other_failed, mTotalcount, mTotalcount);
                } else if (mSentFileCount == mTotalcount) {
                    ret = mContext.getResources().getQuantityString(R.plurals.sagallery_image_sent_one_other_successful, mSentFileCount, mSentFileCount);
                } else {
                    ret = mContext.getResources().getString(R.string.sagallery_image_copy_part_successful, mSentFileCount, mTotalcount);
                }
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Updates the shared builder in place, so it keeps the style set by the last showNotification.
     * The notification is ongoing while files are sent, and its title carries the one-based
     * position and the batch size.
     */
    private void updateProgressNotification(String filePath, int currentCount,
                                            int progress) {
        Log.i(TAG, "updateProgressNotification : progress : " + progress);
        Intent i = new Intent(mContext, mSendingClass);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, i, PendingIntent.FLAG_IMMUTABLE);

        mNotifyBuilder.setProgress(100, progress, false);
        mNotifyBuilder.setContentText(filePath)
                .setContentInfo(String.format("%d%%", progress))
                .setOngoing(true).setAutoCancel(false).setContentIntent(contentIntent)
                .setContentTitle(
                        String.format("%s (%d/%d)", mContext.getResources().getString(
                                R.string.sagallery_image_copying_progress_title),
                                currentCount, mTotalcount));
        mNotifyBuilder.setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* API Level 26 */) {
            mNotifyBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }

        if (mNotifyManager != null) {
            mPostNotificationHandler.post(() -> mNotifyManager.notify(1, mNotifyBuilder.build()));
        }
    }

    /**
     * Marks the batch canceled and tells the UI and notification. It sets isNeedCloseConnection
     * again so the next end response closes the socket. It also drops Wi-Fi Direct, the same-name
     * history and any temporary resized files.
     */
    private void cancelSendOperation() {
        Log.e(TAG, " cancelSendOperation()");
        isNeedCloseConnection = true;
        setSendStatus(TransferState.CANCELED);
        notifyFileProgress(ACTION_FINISH);
        showNotification(TransferState.CANCELED);
        if (mWifiDirectManager != null) {
            Log.i(TAG, "cancelSendOpeation disconnect");
            mWifiDirectManager.disconnect();
        }
        mSameNameCheckUtil.clear();
        if (SAGalleryAppFeatures.isSupoorResize()) {
            mImageResizeUtil.deleteTempDir();
        }
    }

    /**
     * Same cancel loop as cancelFileTransfer, followed by LOW_MEMORY and the low-memory dialog
     * broadcast.
     */
    private void notifyLowMemory() {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                for (int id : mSendId.keySet()) {
                    Log.w(TAG, "cancel id : " + id);
                    try {
                        if (id != mFileCmpltdID) {
                            mSAFileTransfer.cancel(id);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "wrong id : " + id);
                    }
                }
            }
            mSendId.clear();
        }
        setSendStatus(TransferState.LOW_MEMORY);
        notifyFileProgress(ACTION_LOWMEMDIALOG);
    }

    public int getSendStatus() {
        return mSendStatus;
    }

    /**
     * One-based number of the file being sent, capped at the total: 2 sent of 5 gives 3, and 5
     * sent of 5 gives 5.
     */
    public int getSendFileCount(){
        if(mTotalcount < (mSentFileCount+1))
            return mTotalcount;
        return mSentFileCount + 1;
    }

    /**
     * Every terminal status releases the static wake lock taken in send.
     */
    private void setSendStatus(int status) {
        Log.i(TAG, "setSendStatus : " + status);
        mSendStatus = status;

        if(status == TransferState.CANCELED || status == TransferState.COMPLETED ||
            status == TransferState.LOW_MEMORY || status == TransferState.FAILED) {
            WakeLock.release();
        }
    }

    private void notifySendingStatus(String intentAction) {
        if (mLocalBroadCastManager == null) {
            mLocalBroadCastManager = LocalBroadcastManager.getInstance(mContext);
        }
        Intent sendStatusIntent = new Intent(intentAction);
        mLocalBroadCastManager.sendBroadcast(sendStatusIntent);
    }

    private void setProgress(int progress) {
        mProgress = progress;
    }

    public int getSendProgress() {
        return mProgress;
    }

    private void setSendFile(String sendFile) {
        mSendFile = sendFile;
    }

    public String getSendFile() {
        return mSendFile;
    }

    public int getSendTotal() {
        if (mLocalImages != null) {
            return mLocalImages.size();
        }
        return 0;
    }

    public void setSendingClass(Class clazz) {
        mSendingClass = clazz;
    }

    void unregisterSAFileTransfer() {
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    /**
     * Pushes the self-stop check a full period ahead; it does nothing until scheduleSelfStop has
     * created the handler.
     */
    private void resetSelfStopTimer() {
        if (mSelfStopHandler != null) {
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT_PERIODICALLY);
        }
    }

    /**
     * Creates the self-stop thread on first use. While the status is LOW_MEMORY or FAILED the
     * timer is not rescheduled, so the pending check decides alone.
     */
    private void scheduleSelfStop(int delay) {
        Log.w(TAG, "scheduleSelfStop - timeout : " + delay);
        if (mSelfStopHandlerThread == null || mSelfStopHandler == null) {
            mSelfStopHandlerThread = new HandlerThread("THR:SAGalleryTransferHandlerThread");
            mSelfStopHandlerThread.start();
            Looper looper = mSelfStopHandlerThread.getLooper();
            if (looper != null) {
                mSelfStopHandler = new Handler(looper);
            }
        }

        if (mSelfStopHandler != null && (getSendStatus() != TransferState.LOW_MEMORY && getSendStatus() != TransferState.FAILED)) {
            Log.w(TAG, "call selfstop");
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, delay);
        } else {
            Log.w(TAG, "can't call selfstop - getSendStatus() : " + getSendStatus());
        }
    }

    private void notifyFileProgress(String intentAction) {
        if (mLocalBroadCastManager == null) {
            mLocalBroadCastManager = LocalBroadcastManager.getInstance(mContext);
        }
        Intent i = new Intent(intentAction);
        mLocalBroadCastManager.sendBroadcast(i);
    }

    /**
     * Ignores progress outside SENDING and for ids not registered in mSendId. Batch progress is
     * each finished file as 100 plus the current file's percentage, divided by the total: 1 done
     * and 40% of the second of 4 gives (100+40)/4 = 35. The UI is updated only when that value
     * changes.
     */
    @Override
    public void onProgressChanged(int id, int progress) {
        Log.i(TAG, "onProgressChanged transId : " + id + ", Progress : " + progress);
        if (getSendStatus() != TransferState.SENDING) {
            Log.w(TAG, "mSendStatus : " + mSendStatus);
            return;
        }

        synchronized (mSendId) {
            if (!mSendId.containsKey(id)) {
                Log.w(TAG, "mSendId is stranger");
                return;
            }
        }

        // avoid dividing by zero
        if (mTotalcount == 0) {
            Log.w(TAG, "Empty send list");
            return;
        }
        int currentProgress = ((mSentFileCount * 100) + progress) / mTotalcount;
        Log.i(TAG, "currentProgress : " + currentProgress + ", mSentFileCount : "
                + mSentFileCount + "Tot " + mTotalcount);
        if (getSendProgress() != currentProgress) {
            setProgress(currentProgress);
            updateProgressNotification(getSendFile(), mSentFileCount + 1, currentProgress);
            //send noti to change progress
            notifyFileProgress(ACTION_UPDATEDIALOG);
        }
    }

    /**
     * Each completion removes its id from mSendId at the end, whatever the result, and deletes any
     * temporary resized copy. Success advances both counters, and in auto sync stores the image's
     * modify date as the last sync time. Because the auto list is sorted by ascending date, that
     * stored time only moves forward within a batch.
     */
    @Override
    public void onTransferCompleted(int transId, String filePath, int errorCode) {
        Log.i(TAG, "onTransferCompleted id : " + transId + ", result : " + errorCode);
        mFileCmpltdID = transId;
        if (SAGalleryAppFeatures.isSupoorResize()) {
            mImageResizeUtil.deleteTempFile(filePath);
        }
        if (errorCode == 0) {
            int index = filePath.lastIndexOf("/");
            String fileName = filePath.substring(index+1, filePath.length());
            mSameNameCheckUtil.addFileName(fileName);

            mLocalImages.get(mUISendingFileCount).sendState = 2;
            long modifyDate = mLocalImages.get(mUISendingFileCount).modifyDate;
            if (mSendMode == TransferMode.AUTO_SENDING && modifyDate > 0) {
                SAGallerySettings.getAlbumSettings(mSettings).writeLastAutoSyncTimeLocked(modifyDate);
            }
            notifyFileProgress(ACTION_UPDATEIMAGELIST);
            mSentFileCount++;
            mUISendingFileCount++;
            hasShowFinishNotification = false;
            Log.i(TAG, "showNotification : have hasShowFinishNotification = false need update noti");
            Log.i(TAG, "SUCCESS mSentFileCount : " + mSentFileCount + ", mTotalcount : " + mTotalcount);
            Log.i(TAG, "mSendFilesByOne is " + mSendFilesByOne);
            mRetryCount = 0;

            // The last file ends the batch. Otherwise, while connected and in the per-file loop,
            // the next file is posted after the delay for the current transport; a lost connection
            // only shows the canceled notification.
            if (mSentFileCount == mTotalcount || mUISendingFileCount == mTotalcount) {
                if (mSendMode == TransferMode.AUTO_SENDING) {
                    Log.i(TAG, "Logging autosync success");
                    SAGalleryLoggerUtil.insertLog(mContext, "G038", null, String.valueOf(mTotalcount));
                    SAGalleryLoggerUtil.insertLog(mContext, "G037", null, "SUCCESS");
                }
                finishTransfer();
                showToast(
                        mContext.getResources().getQuantityString(R.plurals.sagallery_image_copy_one_other_successful_toast,
                                mSentFileCount, mSentFileCount));
            } else if (isServConnected) {
                int peerAgentType = PeerAgentType.WIFI;
                if (mCurrentPeerAgent != null) {
                    peerAgentType = mCurrentPeerAgent.getAccessory().getTransportType();
                }
                if (mSendFilesByOne) {
                    if (peerAgentType == PeerAgentType.BT) {
                        if(mSendFileHandler != null) {
                            mSendFileHandler.sendEmptyMessageDelayed(SEND_REQUEST, SENDING_DELAY_MILLIS_BT);
                        }
                    } else {
                        if(mSendFileHandler != null) {
                            mSendFileHandler.sendEmptyMessageDelayed(SEND_REQUEST, SENDING_DELAY_MILLIS_WIFI);
                        }
                    }
                }
            } else {
                showNotification(TransferState.CANCELED);
            }
        } else if (errorCode == 11) {
            Log.i(TAG, "ERROR_SPACE_NOT_AVAILABLE");
            showNotification(TransferState.LOW_MEMORY);
            notifyLowMemory();
        } else if (errorCode == 9){
            // A rejected file ends the batch.
            Log.i(TAG, "ERROR_PEER_AGENT_REJECTED");
            showNotification(TransferState.CANCELED);
            finishTransfer();
        } else {
            Log.e(TAG, "onTransferCompleted ErrorCode : "+errorCode);
            handleErrorProcess(ErrorType.FILE_TRANSFER, errorCode);
        }
        synchronized (mSendId) {
            mSendId.remove(transId);
        }
    }

    @Override
    public void onTransferRequested(int id, String fileName) {
        Log.i(TAG, "onTransferRequested");
    }

    @Override
    public void onCancelAllCompleted(int errorCode) {
        Log.e(TAG, "onCancelAllCompleted: Error Code " + errorCode);
    }

    /**
     * The socket close is delayed 2 seconds and can still be undone by a new connection or a new
     * batch. Any thread waiting on a duplicate dialog is released at once.
     */
    private void closeConnection() {
        Log.i(TAG, "closeConnection");
        if (mSocket != null) {
            if (mCloseSocketHandler == null) {
                mCloseSocketHandler = new Handler();
                mCloseSocketHandler.postDelayed(mCloseSocketRunnable, 2000);
            } else {
                mCloseSocketHandler.postDelayed(mCloseSocketRunnable, 2000);
            }
        }

        releaseReplaceDialog();
    }

    /**
     * Sets the abort flag first and then wakes the thread waiting in showReplaceConfirmDialog, so
     * filterLocalImages returns instead of sending.
     */
    private void releaseReplaceDialog() {
        if (mRunnable != null ) {
            cloceRunnableReplace = true;
            synchronized (mRunnable) {
                try {
                    mRunnable.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setNeedCloseConnection(boolean isNeed) {
        isNeedCloseConnection = isNeed;
    }

    /**
     * A transfer counts as working unless the status is IDLE, CANCELED or COMPLETED; a working
     * transfer drops Wi-Fi Direct and cancels its files. Auto modes retry after 2 seconds while
     * under the retry limit. Once that limit is reached, a working transfer is marked FAILED, the
     * failure dialog is shown and the agent is released.
     */
    private void handleErrorProcess(int errorType, int errorCode) {
        Log.i(TAG, "handleErrorProcess - error : " + errorType + ", errorCode : " + errorCode);
        boolean isTransferWorking = (mSendStatus != TransferState.IDLE &&
                mSendStatus != TransferState.CANCELED &&
                mSendStatus != TransferState.COMPLETED) ? true : false;
        Log.e(TAG, "handleErrorProcess - isTransferWorking :" + isTransferWorking);
        if (isTransferWorking) {
            if (mWifiDirectManager != null) {
                Log.i(TAG, "handleErrorProcess disconnect");
                mWifiDirectManager.disconnect();
            }
            cancelFileTransfer(false);
        }

        if ((mSendMode == TransferMode.AUTO_CONNECTING ||mSendMode == TransferMode.AUTO_SENDING) && mRetryCount < RETRY_MAX_COUNT) {
            showNotification(TransferState.CANCELED);
            if (mRetryHandler != null) {
                mRetryHandler.sendEmptyMessageDelayed(SEND_REQUEST, AUTO_RETRY_DELAY_MILLIS_DEFAULT);
            }
        } else if (isTransferWorking) {
            showNotification(TransferState.FAILED);
            notifyFileProgress(ACTION_SENDFAILDIALOG);
            setSendStatus(TransferState.FAILED);
            releaseAgent();
            Log.i(TAG, "handleErrorProcess. stop this service.");
        }
    }

    /**
     * Prefers the Wi-Fi peer and restores the status for the mode. It clears the send-once guards
     * so sendFilesToPeer runs again. Without a socket it forgets the peer and starts a fresh
     * Bluetooth search.
     */
    public void retrySendFiles() {
        SAPeerAgent peerAgent = (mWifiPeerAgent != null)? mWifiPeerAgent : mPeerAgent;
        Log.i(TAG, "retrySendFiles - mSocket : " + mSocket + ", peerAgent type : " +
                (peerAgent == null? "null" : peerAgent.getAccessory().getTransportType()));
        if (mSendMode == TransferMode.AUTO_SENDING || mSendMode == TransferMode.MANUAL) {
            setSendStatus(TransferState.SENDING);
        } else {
            setSendStatus(TransferState.IDLE);
        }

        mAlreadySentFile = false;
        mSendFilesByOne = false;
        if (mSocket != null) {
            send(peerAgent);
        } else {
            mPeerAgent = null;
            send(null);
        }
    }

    public List<SAGalleryLocalImage> getImagesList() {
        return mLocalImages;
    }

    /**
     * Socket class the SDK instantiates for each service connection; its callbacks run this
     * service's error, message and disconnect handling.
     */
    class FTSenderConnection extends SASocket {
        public FTSenderConnection() {
            super(FTSenderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "onError");
            handleErrorProcess(ErrorType.SOCKET, 0);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(TAG, "onReceive");
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onReceive - directboot : just return. do nothing");
                return;
            }

            try {
                if (SAGalleryAppFeatures.isSupoortAutoSync() || mSendMode == TransferMode.MANUAL) {
					String fullStr = new String(data, "UTF-8");
					onDataAvailableOnChannel(fullStr);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }

            Log.e(TAG, "onServiceConnectionLost id : " + reason);
            isServConnected = isConnected();
            releaseReplaceDialog();
            unregisterSAFileTransfer();
            showNotification(TransferState.CANCELED);

            if (mWifiDirectManager != null) {
                Log.i(TAG, "onServiceConnectionLost disconnect");
                mWifiDirectManager.disconnect();
            }

            releaseAgent();
            mPeerAgent = null;
        }
    }

    /**
     * Holds at most one partial wake lock for the whole process. acquire releases an existing lock
     * before taking a new one, and release may be called when none is held.
     */
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;
        static synchronized void acquire(Context context) {
            if (sWakeLock != null) {
                sWakeLock.release();
            }

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            sWakeLock.acquire();
            Log.i(TAG, "wake lock acquire");
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
            Log.i(TAG, "wake lock release");
        }
    }

    /**
     * Handles one queued command per message and reposts itself 100 ms later until the queue is
     * empty. SEND_FILE takes the Wi-Fi-capable send path unless a failed Wi-Fi Direct attempt
     * forced Bluetooth, in which case the flag is consumed.
     */
    private Handler mServicePeerCommandHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mCommandQueue == null || mCommandQueue.isEmpty()) {
                Log.w(TAG, "commandQueue is null");
                return;
            }

            String command = null;
            Integer commandType = mCommandQueue.poll();
            if (commandType == null) {
                Log.w(TAG, "command is not exist");
                return;
            }
            switch (commandType) {
                case ServiceCommand.WRITE_START_IND:
                    sendMessageStartIndication();
                    command = "WRITE_START_IND";
                    break;
                case ServiceCommand.SEND_FILE:
                    if (!mSendFilesAsBT && mSupportWiFiTransfer) {
                        if (mServiceCommandHandler != null) {
                            mServiceCommandHandler.sendEmptyMessage(SEND_REQUEST);
                        }
                    } else {
                        mSendFilesAsBT = false;
                        if (mServiceCommandHandler != null) {
                            mServiceCommandHandler.sendEmptyMessage(SEND_FILES_TO_PEER_BT);
                        }
                    }
                    command = "SEND_FILE";
                    break;
                default:
                    break;
            }
            Log.i(TAG, "mServicePeerCommandHandler - command : "+command);
            if (mServicePeerCommandHandler != null) {
                mServicePeerCommandHandler.removeMessages(0);
                mServicePeerCommandHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * Each message is sent on a background thread, one at a time in call order, so the caller
     * never blocks on the socket. Every write counts as activity for the self-stop timer.
     */
    private void write(String msg) {
        if (msg != null && mSocket != null) {
            resetSelfStopTimer();
            mSocketThread = new SocketThread(msg);
            mWriteExecutor.execute(mSocketThread);
        } else {
            Log.e(TAG, "write failed - data : " + msg + ", socket : " + mSocket);
        }
    }

    /**
     * With core size 0, maximum 1 and an unbounded queue, the pool never has more than one worker
     * and runs writes in submit order. The idle worker exits after the 60-second keep-alive.
     */
    private final ThreadPoolExecutor mWriteExecutor = new ThreadPoolExecutor(0, 1,
            SELF_STOP_TIMEOUT_PERIODICALLY, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Used only as a Runnable on mWriteExecutor and never started as its own thread. Each instance
     * writes one string to the socket on channel 4444, and send errors are only printed.
     */
    class SocketThread extends Thread {
        private String mData;

        public SocketThread(String data) {
            super("THR:SAGallerySocketTransferThread ");
            mData = data;
        }

        @Override
        public void run() {
            super.run();
            try {
                Log.i(TAG, "mConnectionHandler connected : " + mSocket.isConnected());
                mSocket.send(4444, mData.getBytes());
                Log.i(TAG, "Send data : " + mData);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * JSON key whose value selects the message type in onDataAvailableOnChannel.
     */
    private static final String MSG_ID = "msgId";

    /**
     * Message type strings. START_REQ, CANCEL_REQ, SEND_REQ, MANUAL_START_RSP and the two END_RSP
     * types are handled when received; START_IND, START_RSP, SEND_STOP_IND, SEND_END_IND,
     * MANUAL_START_IND and MANUAL_END_IND are built here and sent.
     */
    private static class Msg {
        public static final String START_IND = "gallerytransfer-start-ind";
        public static final String START_RSP = "gallerytransfer-start-rsp";
        public static final String START_REQ = "gallerytransfer-start-req";
        public static final String CANCEL_REQ = "gallerytransfer-cancel-req";
        public static final String SEND_REQ = "gallerytransfer-send-req";
        public static final String SEND_END_IND = "gallerytransfer-end-ind";
        public static final String SEND_END_RSP = "gallerytransfer-end-rsp";
        public static final String SEND_STOP_IND = "gallerytransfer-send-stop-ind";
        public static final String MANUAL_START_IND = "gallerytransfer-manual-start-ind";
        public static final String MANUAL_START_RSP = "gallerytransfer-manual-start-rsp";
        public static final String MANUAL_END_IND = "gallerytransfer-manual-end-ind";
        public static final String MANUAL_END_RSP = "gallerytransfer-manual-end-rsp";
    }

    private final Comparator<SAGalleryLocalImage> mDateComparator = new DateComparator();

    /**
     * Orders images by ascending modifyDate, returning -1, 0 or 1, so the oldest image is sent
     * first.
     */
    private static class DateComparator implements Comparator<SAGalleryLocalImage> {
        @Override
        public int compare(SAGalleryLocalImage o1, SAGalleryLocalImage o2) {
            if (o1.modifyDate > o2.modifyDate) {
                return 1;
            } else if (o1.modifyDate == o2.modifyDate) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Each message counts as activity for the self-stop timer. START_REQ stores the transaction id
     * and answers after a second. CANCEL_REQ stops auto sending on "charging-end" and reports low
     * memory on "no-space". SEND_REQ builds the auto batch. MANUAL_START_RSP starts the duplicate
     * check, the END_RSP types may close the socket, and malformed JSON closes the connection.
     */
    public void onDataAvailableOnChannel(String fullStr) {
        resetSelfStopTimer();
        try {
            JSONObject rcvobj = new JSONObject(fullStr);
            String messageID = rcvobj.getString(MSG_ID);
            Log.i(TAG,"onDataAvailableOnChannel msg id : (" + messageID + ")");
            // receive start-req message
            if (Msg.START_REQ.equals(messageID)) {
                if (SAGalleryAppFeatures.isUltraPowerSavingMode()) {
                    return;
                }

                SAGalleryTransferServiceImpl.TransferAutoStartReqMsg startreqMsg =
                        new SAGalleryTransferServiceImpl.TransferAutoStartReqMsg();
                startreqMsg.fromJSON(rcvobj);
                mCurrentTransactionId = startreqMsg.getTransactionId();
                Log.i(TAG, "Gear Charging Start - Check AutoSync");
                performAutoTransfer(MSG_START_RSP);
            } else if (Msg.CANCEL_REQ.equals(messageID)) {
                SAGalleryTransferServiceImpl.TransferStopCancelMsg cancelReqMsg =
                        new SAGalleryTransferServiceImpl.TransferStopCancelMsg(Msg.CANCEL_REQ);
                cancelReqMsg.fromJSON(rcvobj);
                // A transaction id of -1 matches any exchange; any other id must equal the current
                // one, or the request is ignored.
                if (cancelReqMsg.getTransactionId() != -1 && (cancelReqMsg.getTransactionId() != mCurrentTransactionId)) {
                    Log.i(TAG, "TransactionId is different. mCurrentTransactionId = " + mCurrentTransactionId +
                            ",  msg.getTransactionId() = " + cancelReqMsg.getTransactionId());
                    return;
                }
                String reason = cancelReqMsg.getReason();
                if ("charging-end".equals(reason)) {
                    Log.i(TAG, "Gear Charging End - Stop AutoSync");
                    if (mSendMode == TransferMode.AUTO_SENDING) {
                        cancelFileTransfer(true);
                    }
                } else if ("no-space".equals(reason)) {
                    Log.i(TAG, "Gear No-Space - Stop AutoSync");
                    showNotification(TransferState.LOW_MEMORY);
                    notifyLowMemory();
                }
            } else if (Msg.SEND_REQ.equals(messageID)) {
                Log.i(TAG, "Get accepted image lists form Gear");
                SAGalleryTransferServiceImpl.AutoSyncListMsg sendReqMsg =
                        new SAGalleryTransferServiceImpl.AutoSyncListMsg(Msg.SEND_REQ);
                Log.i(TAG, rcvobj.toString());
                sendReqMsg.fromJSON(rcvobj);
                if (sendReqMsg.getTransactionId() != -1 &&
                        (sendReqMsg.getTransactionId() != mCurrentTransactionId)) {
                    Log.i(TAG, "TransactionId is different. mCurrentTransactionId = " + mCurrentTransactionId +
                            ",  msg.getTransactionId() = " + sendReqMsg.getTransactionId());
                    return;
                }
                // Each accepted path is resolved to a local image, and paths that no longer
                // resolve are skipped. The batch is capped at the album's image limit: with a
                // limit of 10 and 15 resolvable paths, the first 10 in the peer's order are kept
                // and then sorted by date.
                List<SAGalleryLocalImage> sendReqImageList = sendReqMsg.getImages();
                int loopCount =  SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
                mLocalImages = new ArrayList<SAGalleryLocalImage>();
                if (sendReqImageList != null) {
                    for (SAGalleryLocalImage localImage : sendReqImageList) {
                        SAGalleryLocalImage image = SAGalleryLocalImageList.getPathtoLocalImageList(
                                mContext, localImage.path);
                        if (image != null && mLocalImages.size() < loopCount) {
                            mLocalImages.add(image);
                        }
                    }
                }

                if (mLocalImages.size() > 0 && SAGalleryAppFeatures.isAutoOn(mContext)) {
                    Collections.sort(mLocalImages, mDateComparator);
                    mSendMode = TransferMode.AUTO_SENDING;
                    sendFiles();
                } else {
                    Log.i(TAG, "No accepted image. close connection and stop service");
                    // An empty list with result "success" means the peer needs nothing, so the UI
                    // is told the images are already saved.
                    if (mLocalImages.size() == 0 &&
                            sendReqMsg.getResult().equalsIgnoreCase("success")) {
                        showImageAlreadySavedSnackBar();
                    }
                    mTotalcount = 0;
                    closeConnection();
                }
            } else if (Msg.MANUAL_START_RSP.equals(messageID)){
                Log.i(TAG, "manual transfer.Get accepted image lists form Gear");
                SAGalleryTransferServiceImpl.DuplicateListMsg sendReqMsg =
                        new SAGalleryTransferServiceImpl.DuplicateListMsg(Msg.MANUAL_START_RSP);
                Log.i(TAG, rcvobj.toString());
                sendReqMsg.fromJSON(rcvobj);
                List<SAGalleryLocalImage> sendReqImageList = sendReqMsg.getImages();
                mExistInGearImages = new ArrayList<SAGalleryLocalImage>();
                if (sendReqImageList != null) {
                    for (SAGalleryLocalImage localImage : sendReqImageList) {
                        SAGalleryLocalImage image = SAGalleryLocalImageList.getPathtoLocalImageList(
                                mContext, localImage.path);
                        if (image != null) {
                            mExistInGearImages.add(image);
                        }
                    }
                }
                // Runs on whatever thread delivered the message, and may block there while
                // duplicate dialogs are answered.
                filterLocalImages();

            } else if (Msg.SEND_END_RSP.equals(messageID) || Msg.MANUAL_END_RSP.equals(messageID)) {
                // An end response closes the socket only when no new batch cleared the flag; the
                // flag is set again either way, so the next end response closes.
                if (isNeedCloseConnection) {
                    closeConnection();
                }
                isNeedCloseConnection = true;
            } else {
                Log.i(TAG,"onDataAvailableOnChannel msg id : not operation : gallerytransfer-send-req");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "JSONException. close connection and stop service");
            closeConnection();
        }
    }

    /**
     * Local broadcast telling the UI that the peer already has every image offered.
     */
    private void showImageAlreadySavedSnackBar() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent("image_already_saved"));
    }

    /**
     * While the auto-sync list is collected, the status is AUTOCHECKING, so a concurrent
     * CheckSendListTask does not clear the send list; the earlier status is then restored. An
     * empty list sends nothing. Without a socket or peer, a Bluetooth search is started with
     * WRITE_START_IND queued, so this runs again after connecting.
     */
    private void sendMessageStartIndication() {
        if (mSocket != null && mPeerAgent != null) {
            Log.i(TAG,"sendMessageStartIndication");
            ArrayList<SAGalleryLocalImage> localImages = null;
            int prevStatus = getSendStatus();
            setSendStatus(TransferState.AUTOCHECKING); // to prevent updating sending list.
            if (SAGalleryAppFeatures.isAutoOn(mContext)) {
                SAGalleryAutoSyncImages autoSyncImages = new SAGalleryAutoSyncImages(mContext);
                localImages = autoSyncImages.getAutoSyncImages();
            }
            setSendStatus(prevStatus);
            if (localImages == null || localImages.size() == 0) {
                Log.i(TAG, "gallerytransfer-start-ind message is not sent. localImages is null or size is 0");
                return;
            }
            String enableStr = "enable";
            SAGalleryTransferServiceImpl.AutoSyncListMsg startIndMsg = new SAGalleryTransferServiceImpl.AutoSyncListMsg(Msg.START_IND,enableStr,enableStr,localImages);
            // A start indication opens a new exchange, so its transaction id is read from
            // settings; later messages reuse it.
            mCurrentTransactionId = SAGallerySettings.getAlbumSettings(mSettings).readTransactionId();
            startIndMsg.setTransactionId(mCurrentTransactionId);
            try {
                String message = startIndMsg.toJSON().toString();
                write(message);
            } catch (JSONException e) {
                Log.i(TAG, "Unable to send for imagelist");
            }

        } else {
            Log.i(TAG, "sendMessageStartIndication - mSocket : " + mSocket);
            findPeers(PeerAgentType.BT, ServiceCommand.WRITE_START_IND);
        }
    }

    /**
     * Always answers a start request, with "disable" when auto sync is off or finds no image, and
     * echoes the transaction id from that request.
     */
    private void sendMessageStartResponse() {
        Log.i(TAG,"sendMessageStartResponse");
        ArrayList<SAGalleryLocalImage> localImages = null;
        int prevStatus = getSendStatus();
        setSendStatus(TransferState.AUTOCHECKING); // to prevent updating sending list.
        if (SAGalleryAppFeatures.isAutoOn(mContext)) {
            SAGalleryAutoSyncImages autoSyncImages = new SAGalleryAutoSyncImages(mContext);
            localImages = autoSyncImages.getAutoSyncImages();
        }
        setSendStatus(prevStatus);
        String enableStr = (localImages == null || localImages.size() == 0)? "disable" : "enable";
        SAGalleryTransferServiceImpl.AutoSyncListMsg startRspMsg = new SAGalleryTransferServiceImpl.AutoSyncListMsg(Msg.START_RSP,enableStr,enableStr,localImages);
        startRspMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(startRspMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for imagelist");
        }
    }

    /**
     * Offers the whole manual batch to the peer, which answers with MANUAL_START_RSP listing the
     * images it already has.
     */
    private void sendMessageManualStartIndication() {
        Log.i(TAG,"sendMessageManualStartIndication");
        SAGalleryTransferServiceImpl.DuplicateListMsg startIndMsg =
                new SAGalleryTransferServiceImpl.DuplicateListMsg(Msg.MANUAL_START_IND, "success",
                        mLocalImages == null? "disable" : "enable", mLocalImages);
        try {
            String message = startIndMsg.toJSON().toString();
            write(message);
        } catch (JSONException e) {
            Log.i(TAG,"Unable to send for imagelist");
        }
    }

    /**
     * Tells the peer why sending stopped: "cancel" for user or auto-sync stops, "complete" from
     * finishTransfer.
     */
    private void sendMessageSendStopIndication(String reason) {
        SAGalleryTransferServiceImpl.TransferStopCancelMsg sendEndIndMsg = new SAGalleryTransferServiceImpl.TransferStopCancelMsg(Msg.SEND_STOP_IND,reason);
        sendEndIndMsg.setTransactionId(mCurrentTransactionId);
        try {
            String message = sendEndIndMsg.toJSON().toString();
            write(message);
        } catch (JSONException e) {
            Log.i(TAG,"Unable to send for Stop");
        }
    }

    /**
     * Sends the end message matching the current mode with the number of files sent; in IDLE or
     * AUTO_CONNECTING nothing is sent.
     */
    private void sendMessageSendEndIndication() {
        SAGalleryTransferServiceImpl.TransferEndMsg sendEndIndMsg = null;
        if (mSendMode == TransferMode.MANUAL) {
            sendEndIndMsg = new SAGalleryTransferServiceImpl.TransferEndMsg(
                    Msg.MANUAL_END_IND, mSentFileCount);
        } else if (mSendMode == TransferMode.AUTO_SENDING) {
            sendEndIndMsg =new SAGalleryTransferServiceImpl.TransferEndMsg(
                    Msg.SEND_END_IND, mSentFileCount);
        }
        if (sendEndIndMsg != null) {
            sendEndIndMsg.setTransactionId(mCurrentTransactionId);
            try {
                write(sendEndIndMsg.toJSON().toString());
            } catch (JSONException e) {
                Log.i(TAG,"Unable to send for end");
            }
        }
    }

    /**
     * Manual batches take a new transaction id from settings here; auto batches keep the id
     * negotiated with the peer.
     */
    private void sendMessageSendStartIndication() {
        SAGalleryTransferServiceImpl.TransferStartMsg sendStartIndMsg = new SAGalleryTransferServiceImpl.TransferStartMsg();
        if (mSendMode == TransferMode.MANUAL) {
            mCurrentTransactionId = SAGallerySettings.getAlbumSettings(mSettings).readTransactionId();
        }
        sendStartIndMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(sendStartIndMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG,"Unable to send for transfer start");
        }
    }

    /**
     * Face rectangles come from the source image scaled by the resize rate; extra face info is
     * looked up only when rectangles exist, otherwise three empty strings are sent. The message
     * names the resized path when a resized copy is sent, so the peer can match it to the file it
     * receives.
     */
    private void sendMessageFaceInfo(String srcImagePath,
                                     String sendImagePath,
                                     boolean isResized,
                                     float scaledRate) {
        ArrayList<Rect> lstFaceRect
                = SAGalleryFaceData.getFaceRect(mContext,
                srcImagePath,
                scaledRate);
        String[] arrFaceInfo = {"", "", ""};
        // without detected faces, empty face info is sent
        if (lstFaceRect != null) {
            arrFaceInfo = SAGalleryFaceData.getFaceMoreInfo(mContext,
                    srcImagePath,
                    scaledRate);
        }
        SAGalleryTransferServiceImpl.FaceListMsg sendFaceImageInfo = null;
        if (isResized == true) {
            sendFaceImageInfo = new SAGalleryTransferServiceImpl.FaceListMsg(sendImagePath,
                    arrFaceInfo[0],
                    arrFaceInfo[1],
                    arrFaceInfo[2],
                    lstFaceRect);
        } else {
            sendFaceImageInfo = new SAGalleryTransferServiceImpl.FaceListMsg(srcImagePath,
                    arrFaceInfo[0],
                    arrFaceInfo[1],
                    arrFaceInfo[2],
                    lstFaceRect);
        }
        sendFaceImageInfo.setTransactionId(mCurrentTransactionId);
        try {
            String msg = sendFaceImageInfo.toJSON().toString();
            write(msg);
        } catch (JSONException e) {
            Log.i(TAG,"Unable to send for face info");
        }
    }

    /**
     * Acts only in the auto modes. With mByUser false, the cancel only marks CANCELED and
     * isNeedCloseConnection stays false, so the peer's end response leaves the socket open. A user
     * stop goes through cancelSendOperation, which sets it back to true.
     */
    private Handler mStopAutoTransferHandler = new Handler() {
        public void handleMessage(Message message) {
            Log.i(TAG,"mStopAutoTransferHandler - mSendMode : " + mSendMode);
            if (mSendMode == TransferMode.AUTO_SENDING ||mSendMode == TransferMode.AUTO_CONNECTING) {
                Log.e(TAG,"stop AutoSync");
                isNeedCloseConnection = false;
                cancelFileTransfer(mByUser);
                sendMessageSendStopIndication("cancel");
                sendMessageSendEndIndication();
                showNotification(TransferState.CANCELED);
                if (mLocalImages != null) {
                    mLocalImages.clear();
                }
            }
        };
    };

    /**
     * Refuses while a batch or a shown error is active, keeping the pending restart flag only
     * while auto sync is on so finishTransfer can retry it. Otherwise it clears the flag and, with
     * auto sync on, enters AUTO_CONNECTING and sends the start indication or response. With auto
     * sync off it closes the connection.
     */
    private Handler mStartAutoTransferHandler = new Handler() {
        public void handleMessage(Message message) {
            Log.i(TAG,"mStartAutoTransferHandler - mSendStatus : " + mSendStatus);
            if (mSendStatus == TransferState.SENDING ||
                    mSendStatus == TransferState.AUTOCHECKING ||
                    mSendStatus == TransferState.LOW_MEMORY ||
                    mSendStatus == TransferState.FAILED ||
                    mSendStatus == TransferState.SHOWING_REPLACE_DIALOG) {
                Log.e(TAG,"start indication is not sendable because of files are sending already or device is not connected yet");
                if (!SAGalleryAppFeatures.isAutoOn(mContext)) {
                    mNeedStartAutoSyncAfterCompleted = false;
                }
                return;
            }
            mNeedStartAutoSyncAfterCompleted = false;
            if (SAGalleryAppFeatures.isAutoOn(mContext)) {
                mSendMode = TransferMode.AUTO_CONNECTING;
                switch (message.what) {
                case MSG_START_IND:
                    sendMessageStartIndication();
                    break;
                case MSG_START_RSP:
                    sendMessageStartResponse();
                    break;
                }
            } else {
                closeConnection();
            }
        };
    };

    /**
     * msg.what carries the string resource id of the toast text.
     */
    private Handler mToastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, msg.what, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Removes any pending start indication or response before posting the new one, so only the
     * latest request runs, one second later.
     */
    private void performAutoTransfer(int message) {
        if (mStartAutoTransferHandler == null) {
            return;
        }

        if (mStartAutoTransferHandler.hasMessages(MSG_START_IND)) {
            mStartAutoTransferHandler.removeMessages(MSG_START_IND);
        }

        if (mStartAutoTransferHandler.hasMessages(MSG_START_RSP)) {
            mStartAutoTransferHandler.removeMessages(MSG_START_RSP);
        }

        if (mStartAutoTransferHandler != null) {
            mStartAutoTransferHandler.sendEmptyMessageDelayed(message, AUTO_TRANSFER_DELAY_TIME);
        }
    }

    /**
     * Manages the Wi-Fi Direct link to a Bluetooth peer through a bound host-manager service. The
     * service is bound only when a command needs it and is unbound after use. Results arrive on a
     * binder listener and are handed to mWifiConnectHandler on the main looper.
     */
    private class WifiDirectManager {
        private String mAddress;
        private SAPeerAgent mBTpeerAgent;
        private boolean mIsConnected = false;
        private boolean mIsRequestConnect = false;
        private boolean mIsDelayDisconnectWifi = false;
        private static final String ACTION_SERVICE_IU_HOST_MANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
        private IUHostManagerInterface mIUHostManager;
        private int mCommandType = WifiCommandType.DEFAULT;
        private Handler mDisconnectWifiHandler = null;

        public WifiDirectManager() {
        }

        /**
         * A link that is already up goes straight to a Wi-Fi peer search. Otherwise a connection
         * is requested and any pending delayed disconnect is cancelled, so the new link is not
         * torn down.
         */
        public void connect(SAPeerAgent peerAgent) {
            Log.i(TAG,"connect - peerAgent : " + peerAgent);
            mBTpeerAgent = peerAgent;
            if (mIsConnected) {
                findPeers(PeerAgentType.WIFI, ServiceCommand.FIND_PEER);
            } else {
                connectWifiDirect();
                if (mDisconnectWifiHandler != null) {
                    mDisconnectWifiHandler.removeCallbacks(mDisconnectWifiRunnable);
                    mDisconnectWifiHandler = null;
                }
            }
        }

        /**
         * When the service is not bound yet, CONNECT is recorded and binding starts;
         * onServiceConnected calls back in. mIsRequestConnect blocks a second request while one is
         * pending and is cleared when the result arrives.
         */
        private void connectWifiDirect() {
            if (mIUHostManager == null) {
                Log.e(TAG, "mIUHostManager IS NULL");
                mCommandType = WifiCommandType.CONNECT;
                Intent intent = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                intent.setPackage(mContext.getPackageName());
                mContext.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE);
            } else if (mIsRequestConnect) {
                Log.e(TAG, "connectWifiDirect - aleady request wifi connect");
            } else {
                try {
                    mAddress = mBTpeerAgent.getAccessory().getAddress();
                    Log.i(TAG, "connectWifiDirect - bluetooth address : " + mAddress);
                    mIsRequestConnect = true;
                    mIUHostManager.connectWifiDirect(mAddress, mConnectListener);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException");
                }
            }
        }

        /**
         * Acts only on a connected link. An unbound service records DISCONNECT and binds first.
         * Otherwise the disconnect is delayed 2 seconds, and mIsDelayDisconnectWifi keeps
         * onServiceConnected from unbinding before it runs.
         */
        public void disconnect() {
            Log.i(TAG, "disConnect - mIsConnected : " + mIsConnected);
            if (mIsConnected) {
                if (mIUHostManager == null) {
                    Log.e(TAG, "mIUHostManager IS NULL");
                    mCommandType = WifiCommandType.DISCONNECT;
                    Intent intent = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                    intent.setPackage(mContext.getPackageName());
                    mContext.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE);
                } else {
                    mIsConnected = false;
                    // the host manager stays bound until the delayed disconnect has run
                    mIsDelayDisconnectWifi = true;
                    mDisconnectWifiHandler = new Handler();
                    mDisconnectWifiHandler.postDelayed(mDisconnectWifiRunnable, 2000);
                }
            }
        }

        /**
         * Disconnects and discards the result handler, so results arriving later are dropped.
         */
        public void release() {
            Log.i(TAG,"release disconnect");
            disconnect();

            if (mWifiConnectHandler != null) {
                mWifiConnectHandler.removeCallbacksAndMessages(null);
                mWifiConnectHandler = null;
            }
        }

        /**
         * Success marks the link up. If the batch already completed or was canceled, the link is
         * dropped. Success then searches for the Wi-Fi peer, whose discovery sends the files.
         * Failure falls back to Bluetooth: without a service connection it reconnects with the
         * Bluetooth override set, otherwise it sends over the Bluetooth peer directly.
         */
        private Handler mWifiConnectHandler = new Handler(mContext.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                Log.i(TAG,"mWifiConnectHanlder : handlerMessage - message:" + ((msg.what == WiFiConnectionResult.SUCCESS)?"SUCCESS":"FAILURE, this :" + this));
                removeMessages(msg.what);
                if (msg.what == WiFiConnectionResult.SUCCESS) {
                    mIsConnected = true;
                }
                mIsRequestConnect = false;
                if (mSendStatus == TransferState.COMPLETED ||
                        mSendStatus == TransferState.CANCELED) { // sending complete : Do not reconnect
                    Log.i(TAG, "Transfer complete disconnect");
                    disconnect();
                } else if (msg.what == WiFiConnectionResult.SUCCESS) {
                    findPeers(PeerAgentType.WIFI, ServiceCommand.FIND_PEER);
                }
                else if (msg.what == WiFiConnectionResult.FAILURE) {
                    if (mBTpeerAgent == null) {
                        Log.e(TAG,"mWifiConnectHanlder - mBTpeerAgent is null");
                        return;
                    }
                    if (!isServConnected) {
                        mSendFilesAsBT = true;
                        requestServiceConnection(mBTpeerAgent);
                    } else {
                        sendFilesToPeer(mBTpeerAgent);
                    }
                }
            }
        };

        /**
         * Called on a binder thread, so results are only posted to the main-looper handler; error
         * codes 6 to 8 are only logged.
         */
        private ConnectListener.Stub mConnectListener = new ConnectListener.Stub() {
            @Override
            public void onSuccess() throws RemoteException {
                // When connectWifidirect - Success //
                Log.i(TAG,"connectWifiDirect(onSuccess) - wifiDirectManager:");
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WiFiConnectionResult.SUCCESS);
                }
            }

            @Override
            public void onFailure(int error) throws RemoteException {
                // When connectWifidirect - failure //
                if (error == 8) {
                    Log.e(TAG,"Wifi P2P Connection is not available");
                } else if (error == 7) {
                    Log.e(TAG,"Wifi P2P Connection timeout.");
                } else if (error == 6) {
                    Log.e(TAG,"Wifi P2P Connection error");
                }
                Log.e(TAG,"connectWifiDirect(onFailure) - wifiDirectManager:");
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WiFiConnectionResult.FAILURE);
                }
            }
        };

        /**
         * Runs the command recorded before binding, then unbinds at once unless a delayed
         * disconnect still needs the interface. mCommandType is not reset, so a later rebind
         * repeats the same command.
         */
        private final ServiceConnection mHMServiceConn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG,"mHMService connected - mIsConnected :" + mIsConnected + ",mCommandType:" + mCommandType);
                mIUHostManager = IUHostManagerInterface.Stub
                        .asInterface(service);
                switch (mCommandType) {
                    case WifiCommandType.CONNECT:
                        if (!mIsConnected) {
                            connectWifiDirect();
                        }
                        break;
                    case WifiCommandType.DISCONNECT:
                        if (mIsConnected) {
                            Log.i(TAG, "onServiceConnected disconnect");
                            disconnect();
                        }
                        break;
                    case WifiCommandType.DEFAULT:
                        break;

                }
                if (mIUHostManager != null && !mIsDelayDisconnectWifi)
                {
                    mContext.unbindService(mHMServiceConn);
                    mIUHostManager = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG,"mHMService disconnected");
                mIUHostManager = null;
            }
        };

        /**
         * Sends the disconnect for the stored address, forgets the Wi-Fi peer, clears the delay
         * flag and unbinds the host-manager service.
         */
        private Runnable mDisconnectWifiRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG,"disConnect - disconnectWifidirect(mAddress)");
                    mIUHostManager.disconnectWifiDirect(mAddress);

                    mWifiPeerAgent = null;
                    Log.i(TAG, "unbindService");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mIsDelayDisconnectWifi = false;
                if (mIUHostManager != null) {
                    mContext.unbindService(mHMServiceConn);
                    mIUHostManager = null;
                }
            }
        };
    }

    /**
     * msg.what is the index into mExistInGearImages. The path is stored for getReplaceImagePath
     * before the dialog activity starts, so the dialog can read it.
     */
    private Handler mReplaceHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Intent replaceIntent = new Intent();
            String replaceImagePath = mExistInGearImages.get(msg.what).path;

            setReplaceImagePath(replaceImagePath);
            replaceIntent.putExtra("path", replaceImagePath);
            replaceIntent.setClass(mContext, SAGalleryDialogActivity.class);
            replaceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i(TAG, "start SAGalleryDialogActivity");
            mContext.startActivity(replaceIntent);
        }
    };

    /**
     * On the power-saving action, sets the flag first so the cancel toast uses the power-saving
     * text, then cancels the transfer as a user cancel.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "mPowerSavingModeReceiver - action : " + action);

            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                isPowerSavingMode = true;
                cancelFileTransfer(true);
            }
        }
    };

    /**
     * Serves as the monitor for the duplicate-dialog handshake: showReplaceConfirmDialog waits on
     * it, and the duplicate receiver and releaseReplaceDialog notify it.
     */
    protected Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Asks about each duplicate until an "all" answer is given, waiting for each reply, and
     * removes duplicates the user chose not to replace. With 3 duplicates, "cancel all" on the
     * first one removes all 3 without more dialogs. The abort flag ends the loop without sending;
     * an emptied batch finishes with a total of 0.
     */
    private void filterLocalImages() {
        cloceRunnableReplace = false;
        isApplyToAll = false;
        if (mExistInGearImages.size() == 0) {
            sendFilesToPeerByOne(curPeerAgent);
        } else {
            for (int i = 0; i<mExistInGearImages.size(); i++) {
                if (cloceRunnableReplace) {
                    return;
                }

                if (!isApplyToAll) {
                    Log.i(TAG, "filterLocalImages setSendStatus SHOWING_REPLACE_DIALOG");
                    setSendStatus(TransferState.SHOWING_REPLACE_DIALOG);
                    showReplaceConfirmDialog(i);
                }

                if (!isNeedReplace) {
                    removeDuplicatedImages(mExistInGearImages.get(i).path);
                }
            }

            if(cloceRunnableReplace) {
                return;
            }

            if (mLocalImages.size() > 0) {
                sendFilesToPeerByOne(curPeerAgent);
            } else {
                mTotalcount = 0;
                finishTransfer();
            }
        }
    }

    /**
     * Removes only the first image with that path and returns at once, so the shrinking list does
     * not upset the loop index.
     */
    private void removeDuplicatedImages(String path) {
        int len = mLocalImages.size();
        for (int i = 0; i < len; i++) {
            if (mLocalImages.get(i).path.equals(path)) {
                mLocalImages.remove(i);
                return;
            }
        }
    }

    /**
     * Posts the dialog 100 ms later and waits on the monitor until the duplicate receiver or
     * releaseReplaceDialog notifies it. The answer is then read from isApplyToAll and
     * isNeedReplace.
     */
    private void showReplaceConfirmDialog(final int index) {
        if (!isApplyToAll) {
            synchronized (mRunnable) {
                mRunnable.run();
                mReplaceHandler.sendEmptyMessageDelayed(index, 100);
                try {
                    // blocks until the dialog result arrives via mDuplicateFileReceiver
                    mRunnable.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setReplaceImagePath(String replaceImagePath) {
        mReplaceImagePath = replaceImagePath;
    }

    public String getReplaceImagePath() {
        return mReplaceImagePath;
    }

    /**
     * Cancels remaining transfers and runs the cancel cleanup, which also sets CANCELED and sends
     * the finish broadcast. It tells the peer "complete", sending the end message only if
     * something was sent, and then overrides the status to COMPLETED. A short batch shows the
     * failure toast, and a requested auto sync starts again.
     */
    private void finishTransfer() {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                for (int id : mSendId.keySet()) {
                    Log.w(TAG, "cancel id : " + id);
                    try {
                        if (id != mFileCmpltdID) {
                            mSAFileTransfer.cancel(id);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "wrong id : " + id);
                    }
                }
            }
            mSendId.clear();
        }

        cancelSendOperation();
        sendMessageSendStopIndication("complete");

        if (mSentFileCount > 0) {
            sendMessageSendEndIndication();
        }

        setSendStatus(TransferState.COMPLETED);
        mSendFilesByOne = false;
        isApplyToAll = false;
        mAlreadySentFile = false;
        if (mSentFileCount < mTotalcount) {
            showToast(R.string.sending_failed);
        }

        if(mNeedStartAutoSyncAfterCompleted) {
            Log.i(TAG, "By requesting start autosync while sending, Re-start AutoSync");
            mNeedStartAutoSyncAfterCompleted = false;
            performAutoTransfer(MSG_START_IND);
        }
    }

    /**
     * Maps the dialog actions to the two answer flags. "cancel_send" zeroes the total and sets the
     * abort flag before finishing the batch. Every action ends by notifying the thread waiting for
     * an answer.
     */
    private final BroadcastReceiver mDuplicateFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "mDuplicateFileReceiver - action : " + action);

            switch(action) {
                case "com.samsung.accessory.goproviders.sagallery.replace_one":
                    isApplyToAll = false;
                    isNeedReplace = true;
                    break;
                case "com.samsung.accessory.goproviders.sagallery.replace_all":
                    isApplyToAll = true;
                    isNeedReplace = true;
                    break;
                case "com.samsung.accessory.goproviders.sagallery.cancel_one":
                    isApplyToAll = false;
                    isNeedReplace = false;
                    break;
                case "com.samsung.accessory.goproviders.sagallery.cancel_all":
                    isApplyToAll = true;
                    isNeedReplace = false;
                    break;
                case "com.samsung.accessory.goproviders.sagallery.cancel_send":
                    mTotalcount = 0;
                    cloceRunnableReplace = true;
                    finishTransfer();
                    break;
            }

            Log.i(TAG, "isApplyToAll="+isApplyToAll+"; isNeedReplace="+isNeedReplace);
            synchronized (mRunnable) {
                try {
                    mRunnable.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Actions sent by the duplicate dialog: replace or skip one image, replace or skip all, or
     * cancel the whole send.
     */
    private void registerDuplicateFileReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.goproviders.sagallery.replace_one");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.replace_all");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.cancel_one");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.cancel_all");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.cancel_send");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDuplicateFileReceiver, filter);
    }

    public boolean isPowerSavingMode() {
        return isPowerSavingMode;
    }

    /**
     * Turns a picker result into local images off the main thread. Before it runs, the old list is
     * cleared unless a batch or error is active, and the status is held at PREPARING. Afterwards
     * the earlier status is restored, and the images are either appended to the active batch or
     * start a new manual send.
     */
    private class CheckSendListTask extends AsyncTask<Object, Void, ArrayList<SAGalleryLocalImage>> {
        private int preStatus;
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "CheckSendListTask onPreExecute");
            if ((getSendStatus() != TransferState.SENDING) &&
                    (getSendStatus() != TransferState.LOW_MEMORY) &&
                    (getSendStatus() != TransferState.FAILED)&& mLocalImages != null) {
                mLocalImages.clear();
                notifyFileProgress(ACTION_UPDATEIMAGELIST);
            }
            preStatus = getSendStatus();
            setSendStatus(TransferState.PREPARING);
            if (mNotifyManager != null) {
                mNotifyManager.cancel(1);
            }
            super.onPreExecute();

        }

        @Override
        protected ArrayList<SAGalleryLocalImage> doInBackground(Object... params) {
            Log.i(TAG, "CheckSendListTask doInBackground");
            Thread.currentThread().setName("THR:SAGalleryCheckSendListTask");
            ArrayList<SAGalleryLocalImage> images = null;
            // params[0] is the picker result intent and params[1] the request code: 1 reads the
            // "selectedItems" extra, 2 resolves an ACTION_PICK result, and any other code or any
            // exception yields null.
            Intent data = (Intent)params[0];
            int code = (Integer)params[1];
            SAGalleryLoggerUtil.insertLog(mContext, "1001");
            try {
                switch (code) {
                    case 1: // multiple pick
                        Log.i(TAG, "Pick By MULTIPLE_PICK ");
                        ArrayList uriList = (ArrayList) data.getExtras().get("selectedItems");
                        if (uriList == null || uriList.size() == 0) {
                            Log.i(TAG, "UriList data is null!");
                            return null;
                        }
                        Log.d(TAG, "uriList size  =  " + uriList.size());

                        SAGalleryLoggerUtil.insertLog(mContext, "G041", null, String.valueOf(uriList.size()));
                        images =
                                SAGalleryLocalImageList.getUritoLocalImageList(
                                        mContext, uriList);
                        Log.i(TAG, "localImages size  =  " + images.size());
                        if (images == null || images.size() == 0 ) {
                            Log.i(TAG, "paths is empty!");
                            return null;
                        }
                        break;
                    case 2: // ACTION_PICK
                        Log.i(TAG, "Pick By ACTION_PICK ");
                        images = SAGalleryLocalImageList.getLocalImageList(mContext, data);
                        break;

                    default:
                        Log.e(TAG, "Unknow requestCode Code : " + code);
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return images;
        }

        @Override
        protected void onPostExecute(ArrayList<SAGalleryLocalImage> result) {
            Log.i(TAG, "CheckSendListTask onPostExecute");
            showToast(R.string.sagallery_image_begin_copying_toast);
            setSendStatus(preStatus);
            // No usable images: the notification is removed, and the UI is told to finish only if
            // no batch has started.
            if (result == null || result.size() == 0) {
                if (mNotifyManager != null) {
                    mNotifyManager.cancel(1);
                }

                if (!mAlreadySentFile) {
                    notifyFileProgress(ACTION_FINISH);
                }
                showToast(R.string.sagallery_image_no_share_data1);
            } else {
                if (getSendStatus() == TransferState.SENDING ||
                        getSendStatus() == TransferState.LOW_MEMORY ||
                        getSendStatus() == TransferState.FAILED) {
                    addSendFiles(result);
                } else {
                    performManualSend(result);
                }
                notifyFileProgress(ACTION_UPDATEDIALOG);
                notifyFileProgress(ACTION_UPDATEIMAGELIST);
            }
            SAGalleryTransferDialogUtility.getInstance().dismissAllDialog();
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "CheckSendListTask onCancelled");
            super.onCancelled();
        }
    }

    /**
     * Runs on the shared thread pool, so several tasks can overlap; only the latest task is kept,
     * and that is the one destroy cancels.
     */
    public void checkSendList (Intent data, int requestCode) {
        mCheckSendListTask = new CheckSendListTask();
        mCheckSendListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data, requestCode);
    }

}
