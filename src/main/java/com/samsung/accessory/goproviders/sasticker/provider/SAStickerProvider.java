/*
 * Syncs AR emoji and Bitmoji sticker images from the phone to a connected watch, using a Samsung
 * accessory socket for JSON control messages and SAFileTransfer for the image files. Messages from
 * the peer arrive in onDataAvailableOnChannel. A start request either builds the AR emoji add and
 * delete lists in setAREmojiURIs, or loads Bitmoji stickers through the callback chain. Both
 * routes feed CheckSendListTask and then performManualSend, send and sendFilesToPeer, which
 * announce the file list. When the peer answers success, sendFilesToPeerByOne begins a
 * one-file-at-a-time loop between mSendFileHandler and onTransferCompleted, and finishTransfer
 * ends it. Peer discovery and service connection are asynchronous, so pending commands wait in
 * mCommandQueue until onServiceConnectionResponse drains them. The main-looper handlers, transfer
 * callbacks and the background task all share mSendStatus, mLocalImages, the counters and mSendId.
 */
package com.samsung.accessory.goproviders.sasticker.provider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiData;
import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiDatabaseWrapper;
import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiItemData;
import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage.BitmojiStickerCallBack;
import com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage.BitmojiStickerManager;
import com.samsung.accessory.goproviders.sasticker.bitmoji.model.BitmojiSticker;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImage;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImageList;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiSettings;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerTransferServiceImpl;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the accessory agent and its own file transfer listener: createFileTransfer passes this
 * instance as the SAFileTransfer event listener, so progress and completion callbacks arrive here.
 * FTSenderConnection is the socket class the SDK creates for each accepted service connection, and
 * it routes incoming bytes back into this object.
 */
public class SAStickerProvider extends SAAgentV2 implements SAFileTransfer.EventListener {

    private static final String TAG = "SAStickerProvider";
    /**
     * Threshold for isWiFiSupport. The peer's profile version, with its dots removed, must be
     * strictly greater than 20 scaled to the same digit count. For example, "2.1" becomes 21 and
     * passes, while "2.0" becomes 20 and fails.
     */
    private static final int GALLERY_TRANSFER_VERSION = 20;
    /**
     * Created lazily in createFileTransfer and dropped in unregisterSAFileTransfer. While it is
     * null, mSendFileHandler does not start any file, and the cancel loops skip cancelling ids.
     */
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * Images of the current transfer, in send order. mUISendingFileCount is the index of the next
     * file to send. performManualSend replaces the list, addSendFiles appends to it while a
     * transfer runs, and sendMessageSendStartIndication rewrites each title in place.
     */
    private List<SAAREmojiLocalImage> mLocalImages;
    /**
     * Message codes for mServiceCommandHandler. They share its numeric space with SEND_REQUEST,
     * which is 0, so the three values must stay distinct.
     */
    private static final int SEND_FILES_TO_PEER_WIFI = 1;
    private static final int SEND_FILES_TO_PEER_BT = 2;
    /**
     * Set only by onServiceConnectionResponse and cleared by mCloseSocketRunnable. While it is
     * null, write drops every message and findPeersAndSendMessage searches for peers first.
     */
    private SASocket mSocket;
    /**
     * The connected peer from the service connection. mWifiPeerAgent instead holds a peer found
     * over the Wi-Fi transport after Wi-Fi Direct comes up, and disconnect clears it.
     */
    private SAPeerAgent mPeerAgent;
    private SAPeerAgent mWifiPeerAgent;
    private WifiDirectManager mWifiDirectManager;
    /**
     * Set when Wi-Fi Direct fails before any service connection exists. The next queued SEND_FILE
     * command then takes the Bluetooth path even if Wi-Fi transfer is supported, and clears this
     * flag.
     */
    private boolean mSendFilesAsBT = false;
    /**
     * True only during the per-file phase. onTransferCompleted schedules the next file only while
     * it is set. The done branch of mSendFileHandler and finishTransfer clear it.
     */
    private boolean mSendFilesByOne = false;
    /**
     * Stops sendFilesToPeer from announcing the same transfer twice. sendFiles and finishTransfer
     * reset it. It is set only after a socket exists, so an early return leaves room for a later
     * retry.
     */
    private boolean mAlreadySentFile = false;
    private boolean mSupportWiFiTransfer = false;
    private static final int SEND_REQUEST = 0;
    /**
     * Pause before the next file in the per-file loop. The 3000 ms value is used for any transport
     * other than Bluetooth, and the 50 ms value for Bluetooth.
     */
    public static final long SENDING_DELAY_MILLIS_WIFI = 3000;
    public static final long SENDING_DELAY_MILLIS_BT = 50;
    public static final String ACTION_FINISH =
            "com.samsung.accessory.gallerytransferprovider.action_activityfinish";
    /**
     * Read by mCloseSocketRunnable. sendFiles clears it and cancelSendOperation sets it, so a
     * close scheduled while a send runs leaves the socket open.
     */
    private boolean isNeedCloseConnection = true;
    /**
     * FIFO of ServiceCommand values queued by findPeers. After a connection succeeds,
     * mServicePeerCommandHandler runs one command per message, 100 ms apart.
     */
    private Queue<Integer> mCommandQueue;
    private boolean isServConnected;
    private CheckSendListTask mCheckSendListTask;
    private SharedPreferences mSettings;
    /**
     * mCurrentPeerAgent is the target of each SAFileTransfer.send in the per-file loop.
     * curPeerAgent is the peer picked by sendFilesToPeer and handed to sendFilesToPeerByOne when
     * the peer accepts.
     */
    private SAPeerAgent mCurrentPeerAgent;
    private SAPeerAgent curPeerAgent;
    private boolean isPowerSavingMode = false;
    /**
     * One-shot flags for the current request. The sticker-sync-start-req case resets them, and
     * sendSyncStartResp or findPeersAndSendMessage read them to choose the reply.
     * mIsClearArEmojiDB is armed by sendSyncFeatureResp and consumed by the disconnect request.
     */
    private boolean mIsProviderSyncRequest = false;
    private boolean mIsArNoStickerCase = false;
    private boolean mIsResetRequired = false;
    private boolean mIsNoNewStickerToSyncCase = false;
    private boolean mIsClearArEmojiDB = false;
    private boolean mIsFeatureRequest = false;
    /**
     * Running byte total of every file handed to SAFileTransfer. It is logged in kilobytes,
     * divided by 1000, when the service connection is lost.
     */
    private long totalSendImgFileSize;
    private Toast mToast;

    private Context mContext;
    /**
     * mTotalcount is the number of files in mLocalImages. mSentFileCount counts successful
     * completions. mUISendingFileCount indexes the next file. mFileCmpltdID is the last completed
     * transfer id, which the cancel loops skip.
     */
    int mTotalcount;
    int mRequestCode;
    int mFileCmpltdID = Integer.MIN_VALUE;
    int mSendMode = TransferMode.IDLE;
    int mUISendingFileCount;
    int mSentFileCount;
    private int mSendStatus = TransferState.IDLE;
    private int mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    /**
     * Refreshed from the album settings before each sync-start, feature and send-start message.
     * Later messages in the same exchange reuse the last value read.
     */
    private int mCurrentTransactionId = -1;
    private String mMode = "manual";
    private String mCategory = "";//Type of Stickers
    /**
     * The first connected wearable id, filled in when the host manager binds. It keys the
     * per-device AR emoji sync preferences, and it stays "" until then.
     */
    private String mDeviceId = "";
    /**
     * Entries have the form "package@image". They are split on "@" when the peer accepts the
     * transfer and sent as deletions in the start indication. CheckSendListTask sets it to null
     * when no deletions arrive.
     */
    private ArrayList<String> mDeleteFileList = new ArrayList<>();
    private ArrayList<String> mPackagesSentToWatch = new ArrayList<>();
    /**
     * mPackagesToPopulate holds packages whose DB rows are re-inserted after deletions are
     * accepted. filePackageMap maps an image file name to its package and is used to build the
     * "package/file" names sent to the peer.
     */
    private ArrayList<String> mPackagesToPopulate = new ArrayList<>();
    private HashMap<String, String> filePackageMap = new HashMap<>();

    /**
     * Maps a file transfer id to its path while that file is in flight. Every access synchronizes
     * on the map itself, because transfer callbacks, the main-looper handler and the cancel paths
     * all touch it.
     */
    final HashMap<Integer, String> mSendId = new HashMap<>();
    private Handler mCloseSocketHandler = null;
    private ICHostManagerInterface gHMInterface = null;
    private BitmojiStickerManager bitmojiStickerManager;

    /**
     * Registers the power saving receiver, which destroy later unregisters, and creates a Bitmoji
     * manager bound to the current callback field. The preferences opened here supply transaction
     * ids.
     */
    public SAStickerProvider(final Context context) {
        super(SAStickerProvider.class.getName(), context,
                FTSenderConnection.class);
        SAEmojiStickerLog.wi(TAG, "onCreate()");
        mContext = context;
        mCommandQueue = new LinkedList<>();
        mSettings = mContext.getSharedPreferences("SAStickerTransferPreference", Context.MODE_PRIVATE);
        mContext.registerReceiver(mPowerSavingModeReceiver,
                new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"));
        bitmojiStickerManager = new BitmojiStickerManager(context, bitmojiStickerCallBack);
    }

    class FTSenderConnection extends SASocket {
        public FTSenderConnection() {
            super(FTSenderConnection.class.getName());
            SAEmojiStickerLog.wi(TAG, "FTSenderConnection::init()");
        }

        /**
         * Treated as a socket error. handleErrorProcess only acts if a transfer is between
         * preparing and finished, so an error while idle is just logged.
         */
        @Override
        public void onError(int channelId, String errorString, int error) {
            SAEmojiStickerLog.wi(TAG, "FTSenderConnection::onError()");
            handleErrorProcess(ErrorType.SOCKET, 0);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            SAEmojiStickerLog.wi(TAG, "FTSenderConnection::onReceive()");
            // Before the user unlocks the device, incoming messages are ignored entirely, and so
            // is connection loss below.
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                SAEmojiStickerLog.wi(TAG, "FTSenderConnection::onReceive() directBoot : just return. do nothing");
                return;
            }
            final String message = new String(data, StandardCharsets.UTF_8);
            onDataAvailableOnChannel(message);
        }

        /**
         * On loss, a thread waiting on mRunnable is released, the file transfer object is dropped,
         * Wi-Fi Direct is disconnected and the agent is released. mSocket is not cleared here;
         * only mPeerAgent is.
         */
        @Override
        protected void onServiceConnectionLost(int errorCode) {
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                SAEmojiStickerLog.wi(TAG, "FTSenderConnection::onServiceConnectionLost() directboot : just return. do nothing");
                return;
            }
            SAEmojiStickerLog.wi(TAG, "FTSenderConnection::onServiceConnectionLost() id : " + errorCode);
            isServConnected = isConnected();
            releaseReplaceDialog();
            unregisterSAFileTransfer();
            if (mWifiDirectManager != null) {
                mWifiDirectManager.disconnect();
            }
            releaseAgent();
            mPeerAgent = null;
            SAEmojiStickerLog.wi(TAG, "FTSenderConnection::onServiceConnectionLost() [finish] Send all file size : "
                    + totalSendImgFileSize / 1000 + "kb");
        }
    }

    /**
     * Computes the overall percentage, but it is only logged. For example, with 4 files, 1 already
     * sent and the current file at 50, it gives (50 + 100) / 4 = 37. Updates for ids not in
     * mSendId, or outside SENDING, are ignored.
     */
    @Override
    public void onProgressChanged(int id, int progress) {
        SAEmojiStickerLog.i(TAG, "onProgressChanged() transId: " + id + " Progress: " + progress);

        if (getSendStatus() != TransferState.SENDING) {
            SAEmojiStickerLog.wi(TAG, "onProgressChanged() mSendStatus: " + mSendStatus);
            return;
        }

        synchronized (mSendId) {
            if (!mSendId.containsKey(id)) {
                SAEmojiStickerLog.we(TAG, "onProgressChanged() mSendId is stranger");
                return;
            }
        }
        // Guards the division below against a zero total.
        if (mTotalcount == 0) {
            SAEmojiStickerLog.wi(TAG, "onProgressChanged() Empty send list");
            return;
        }
        int currentProgress = ((progress + (mSentFileCount * 100)) / mTotalcount);
        SAEmojiStickerLog.i(TAG, "onProgressChanged() currentProgress: " + currentProgress + ", mSentFileCount: " + mSentFileCount + "Total " + mTotalcount);
    }

    @Override
    public void onTransferCompleted(int id, String path, int result) {
        SAEmojiStickerLog.i(TAG, "onTransferCompleted() id: " + id + ", result: " + result);
        // Recorded so that finishTransfer and cancelFileTransfer do not try to cancel a transfer
        // that has already completed.
        mFileCmpltdID = id;

        if (result == 0) {
            // Keeps only the file name. For example, "/dir/sub/a_1.png" becomes "a_1.png", which
            // is the key form used in filePackageMap.
            int lastIndxOfSlash = path.lastIndexOf("/");
            String filePath = path.substring(lastIndxOfSlash + 1, path.length());
            String packageName;

            // Marks the image at the current index as done (state 2). mSendFileHandler marks it 1
            // when it queues the file. Both counters advance only on success.
            if (mLocalImages != null && mLocalImages.size() > 0) {
                mLocalImages.get(mUISendingFileCount).sendState = 2;
            }

            mSentFileCount++;
            mUISendingFileCount++;

            SAEmojiStickerLog.wi(TAG, "onTransferCompleted() SUCCESS mSentFileCount : " + mSentFileCount + ", mTotalCount : " + mTotalcount);
            SAEmojiStickerLog.wi(TAG, "onTransferCompleted() mSendFilesByOne is " + mSendFilesByOne);

            // Names containing "png_" are looked up with .gif replaced by .png, matching how
            // sendMessageFaceInfo and sendMessageSendStartIndication build their keys. For
            // example, "png_3.gif" becomes "png_3.png". The matching DB row is then marked synced
            // with value 1.
            if (mCategory.equals("arsticker")) {
                if (filePath.contains("png_")) {
                    filePath = filePath.replace(".gif", ".png");
                }
                packageName = filePackageMap.get(filePath);
                SAEmojiStickerLog.wi(TAG, "onTransferCompleted() arg2 = " + packageName + " filePath = " + filePath);
                ArEmojiDatabaseWrapper.getInstance().setSyncedWithGear(mContext, packageName, filePath, 1);
            }

            // The transfer finishes when either counter reaches the total. For example, with 3
            // files the third success brings both counters to 3, so finishTransfer sends the
            // "complete" stop message and the category's temporary files or manager are released.
            if ((mSentFileCount == mTotalcount) || (mUISendingFileCount == mTotalcount)) {
                finishTransfer();
                if ("arsticker".equals(mCategory)) {
                    ArEmojiUtil.deleteARStickerFromStorage(false);
                } else if (mCategory.equals("bitmoji")) {
                    if (bitmojiStickerManager != null) {
                        bitmojiStickerManager.onDestroy();
                        bitmojiStickerCallBack = null;
                    }
                }
            } else {
                // With no current peer, the transport defaults to Wi-Fi, which gives the 3000 ms
                // pause. Bluetooth peers get the 50 ms pause before the handler starts the next
                // file.
                int transport = PeerAgentType.WIFI;
                if (mCurrentPeerAgent != null) {
                    transport = mCurrentPeerAgent.getAccessory().getTransportType();
                }
                if (mSendFilesByOne) {
                    if (transport == PeerAgentType.BT) {
                        if (mSendFileHandler != null) {
                            mSendFileHandler.sendEmptyMessageDelayed(SEND_REQUEST, SENDING_DELAY_MILLIS_BT);
                        }
                    } else {
                        if (mSendFileHandler != null) {
                            mSendFileHandler.sendEmptyMessageDelayed(SEND_REQUEST, SENDING_DELAY_MILLIS_WIFI);
                        }
                    }
                }
            }
        } else {
            // A non-zero result marks the transfer canceled, which releases the wake lock. No next
            // file is scheduled, and the counters stay as they were.
            setSendStatus(TransferState.CANCELED);
            if (mCategory.equals("bitmoji")) {
                if (bitmojiStickerManager != null) {
                    bitmojiStickerManager.onDestroy();
                    bitmojiStickerCallBack = null;
                }
            }
        }
        // The id is removed on both success and failure, so the cancel loops never see a finished
        // transfer.
        synchronized (mSendId) {
            mSendId.remove(id);
        }
    }

    /**
     * Dispatches one JSON message from the peer by its "msgId". A message without "msgId", or with
     * a required field missing, raises JSONException, and that closes the connection. Unknown ids
     * are only logged.
     */
    public void onDataAvailableOnChannel(String message) {
        try {
            JSONObject mainobject = new JSONObject(message);

            String msg_id = mainobject.getString("msgId");
            SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() msg id : (" + msg_id + ")");

            switch (msg_id) {
                // The start request clears the pending DB clear and every one-shot flag. If "mode"
                // or "category" is absent, the value from the previous request is kept.
                case "sticker-sync-start-req":
                    mIsClearArEmojiDB = false;
                    SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() start sync clear AR Emoji DB : " + mIsClearArEmojiDB);
                    if (mainobject.has("mode")) {
                        mMode = mainobject.getString("mode");
                    }
                    if (mainobject.has("category")) {
                        mCategory = mainobject.getString("category");// type of sticker
                    }

                    String type = mainobject.has("type")
                            ? mainobject.getString("type") : "";
                    SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() Mode : " + mMode + " Category : " + mCategory + " Type : " + type);

                    mIsResetRequired = false;
                    mIsArNoStickerCase = false;
                    mIsProviderSyncRequest = false;
                    mIsFeatureRequest = false;
                    mIsNoNewStickerToSyncCase = false;

                    // For an AR input request in auto mode with no DB change since the last sync,
                    // the peer gets an empty reply at once. Otherwise the status goes to IDLE, so
                    // CheckSendListTask starts a new transfer, and setAREmojiURIs builds the
                    // lists. Any other category, or arsticker without type "input", gets no reply
                    // here.
                    if ("arsticker".equals(mCategory) && type.equals("input")) {
                        if (!ArEmojiUtil.getStatusOfArEmojiDataChangedAfterLastSync()
                                && "auto".equals(mMode)) {
                            SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel no update in AR Emoji DB");
                            findPeersAndSendMessage();
                        } else {
                            setSendStatus(TransferState.IDLE);
                            setAREmojiURIs();
                        }
                    } else if ("bitmoji".equals(mCategory)) {
                        // With Bitmoji access, leftover images are cleared and a manager is
                        // recreated if a previous transfer destroyed it. Loading then continues
                        // through bitmojiStickerCallBack. Without access, the peer gets the empty
                        // Bitmoji reply.
                        boolean bitmojiPermission = BitmojiUtils.isBitmojiSupported(mContext);
                        SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() bitmoji check permission : " + bitmojiPermission);
                        if (bitmojiPermission) {
                            SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() bitmoji : readStickerFromServer");
                            if (mLocalImages != null) {
                                mLocalImages.clear();
                            }
                            if (bitmojiStickerManager == null) {
                                bitmojiStickerManager = new BitmojiStickerManager(mContext, bitmojiStickerCallBack);
                            }
                            bitmojiStickerManager.readStickerFromServer();
                        } else {
                            SAEmojiStickerLog.we(TAG, "onDataAvailableOnChannel() have not bitmoji access permission > pkg name : "
                                    + mContext.getPackageName());
                            findPeersAndSendMessage();
                        }
                    }
                    break;
                // The feature and provider-sync requests set mutually exclusive flags.
                // findPeersAndSendMessage, or the queued WRITE_START_IND command, turns them into
                // the matching reply.
                case "sticker-sync-feature-req":
                    mIsFeatureRequest = true;
                    mIsProviderSyncRequest = false;
                    findPeersAndSendMessage();
                    break;
                case "sticker-start-provider-sync":
                    mIsFeatureRequest = false;
                    mIsProviderSyncRequest = true;
                    findPeersAndSendMessage();
                    break;
                // The peer's answer to the send-start request. On "success" for AR, deletions are
                // committed to the DB, affected packages are re-inserted and the watch package
                // list is saved, unless this was the no-new-sticker case. Then the per-file loop
                // starts with curPeerAgent. Any other result does nothing.
                case "sticker-send-start-rsp":
                    String result = mainobject.getString("result");

                    SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() Result for msg_id ("
                            + msg_id + " ) = " + result);

                    if ("success".equals(result)) {
                        if ("arsticker".equals(mCategory)) {
                            if (mDeleteFileList != null && mDeleteFileList.size() > 0) {
                                for (String packageName : mDeleteFileList) {
                                    // Each entry is "package@image", so data[0] is the package and
                                    // data[1] the image name.
                                    String[] data = packageName.split("@");
                                    ArEmojiDatabaseWrapper.getInstance().setRowsAsDeleted(HMApplication.getAppContext(), data[0], data[1], true);
                                }
                            }
                            makeDBEntries(mPackagesToPopulate);
                            if (!mIsNoNewStickerToSyncCase) {
                                ArEmojiUtil.setLastSyncedPackagesInWatch(mDeviceId, mPackagesSentToWatch);
                            } else {
                                mIsNoNewStickerToSyncCase = false;
                            }
                        }
                        sendFilesToPeerByOne(curPeerAgent);
                    }
                    break;
                // After the peer reports the stop, any sent package that has no image with synced
                // value 1 is dropped. The rest are stored as the watch's package list, and the
                // changed flag is cleared so the next auto sync can skip. The result value is only
                // logged.
                case "sticker-send-stop-rsp":
                    result = mainobject.getString("result");
                    SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() Result for msg_id ("
                            + msg_id + " ) = " + result);
                    if ("arsticker".equals(mCategory)) {
                        if (mPackagesSentToWatch != null) {
                            // Removals go to a clone, so the loop over the original list is not
                            // disturbed.
                            ArrayList<String> packageList = (ArrayList<String>) mPackagesSentToWatch.clone();

                            for (String packageName : mPackagesSentToWatch) {
                                ArrayList<String> imageNames = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(mContext, packageName, 1);
                                if (imageNames == null || imageNames.size() <= 0) {
                                    packageList.remove(packageName);
                                }
                            }
                            ArEmojiUtil.setStatusOfArEmojiDataChangedAfterLastSync(false);
                            ArEmojiUtil.setLastSyncedPackagesInWatch(mDeviceId, packageList);
                        }
                    }
                    break;
                // If a feature response armed the clear, the per-device reset flag and
                // synced-package prefs are wiped and every AR DB row is reset. The connection is
                // then closed, either after the 2 s delay or at once when there is no socket.
                case "sticker-send-disconnect-req":
                    SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() disconnect clear AR Emoji DB : " + mIsClearArEmojiDB);
                    if (mIsClearArEmojiDB) {
                        mIsClearArEmojiDB = false;
                        ArEmojiUtil.setIsResetRequired(mDeviceId, false);
                        ArEmojiUtil.setLastSyncedPackagesInWatch(mDeviceId, null);
                        ArEmojiUtil.setLatestSyncedPackageInWatch(mDeviceId, "");
                        clearARStickerDBEntries();
                    }
                    closeConnection();
                    break;
                case "sticker-request-noti-req":
                    // The "Later" choice and its time are kept in a preference file, so they
                    // survive restarts.
                    SharedPreferences laterPref = HMApplication.getAppContext()
                            .getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE);
                    boolean isLaterClicked = laterPref.getBoolean("sticker_is_later_clicked", false);

                    long laterClickedTime = laterPref.getLong("sticker_is_later_clicked_time", -1);
                    SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() isLaterClicked : " + isLaterClicked
                            + " LaterClickedTime: " + laterClickedTime);

                    // "Later" blocks the notification for one day
                    if (isLaterClicked && (laterClickedTime == -1 ||
                            System.currentTimeMillis() - laterClickedTime > 86400000L)) {
                        // The window is 86400000 ms, or 24 hours. A stored time of -1 also counts
                        // as expired. Expiry resets both preferences and lets this request show
                        // the notification.
                        SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() Resetting later clicked preference");
                        SharedPreferences.Editor laterClickedEdit = laterPref.edit();
                        laterClickedEdit.putBoolean("sticker_is_later_clicked", false);
                        laterClickedEdit.putLong("sticker_is_later_clicked_time", -1L);
                        laterClickedEdit.apply();
                        isLaterClicked = false;
                    }
                    // The notification is only broadcast when checkIfStickersPresent finds
                    // unsynced AR stickers or Bitmoji support.
                    if (!isLaterClicked) {
                        boolean isStickerPresent = checkIfStickersPresent();
                        SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() Show notification : " + isStickerPresent);
                        if (isStickerPresent) {
                            Intent notiDialogLaunch = new Intent();
                            notiDialogLaunch.setAction(
                                    "com.samsung.accessory.goproviders.sasticker.notification.notificationshow");
                            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), notiDialogLaunch);
                        }
                    } else {
                        SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() Block Notification as Later has been selected by user");
                    }
                    break;
                default:
                    SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() msg id : not operation " + msg_id);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SAEmojiStickerLog.wi(TAG, "onDataAvailableOnChannel() JSONException. close connection and stop service: " +
                    e.getLocalizedMessage());
            closeConnection();
        }
    }

    /**
     * Sends the pending response to the watch, or looks for the peer first when not connected.
     */
    private void findPeersAndSendMessage() {
        // Without a socket or peer, the reply is deferred. WRITE_START_IND is queued and a
        // Bluetooth peer search starts. Once connected, mServicePeerCommandHandler sends the same
        // kinds of reply, though its empty case always uses 1001.
        SAEmojiStickerLog.wi(TAG, "findPeersAndSendMessage() mSocket: " + mSocket + " mPeerAgent: " + mPeerAgent);
        if (mSocket == null || mPeerAgent == null) {
            SAEmojiStickerLog.wi(TAG, "findPeersAndSendMessage() mSocket : " + mSocket);
            findPeers(FindPeerRequestMode.BT, ServiceCommand.WRITE_START_IND);
        } else {
            if (mIsFeatureRequest) {
                sendSyncFeatureResp();
            } else if (mIsProviderSyncRequest) {
                sendMessageSendSyncRequest();
            } else {
                //Empty List
                if ("arsticker".equals(mCategory)) {
                    SAEmojiStickerLog.wi(TAG, "findPeersAndSendMessage() AR Stickers are empty or null");
                    // The empty-list reply differs by category. Any category other than arsticker
                    // or bitmoji sends nothing.
                    sendSyncStartResp("success", 0, 1001);
                } else if ("bitmoji".equals(mCategory)) {
                    SAEmojiStickerLog.wi(TAG, "findPeersAndSendMessage() Bitmoji Stickers are empty or null");
                    sendSyncStartResp("success", 0, 1002);
                }
            }
        }
    }

    /**
     * Records the requested transport for onFindPeerAgentsResponse, which resets it after
     * handling. FIND_PEER itself is never queued, because it only needs the search. SEND_FILE and
     * WRITE_START_IND wait in the queue until a service connection exists.
     */
    private void findPeers(int requestMode, int command) {
        SAEmojiStickerLog.wi(TAG, "findPeers() requestMode is " + requestMode);
        mFindPeerRequestMode = requestMode;
        if (command != ServiceCommand.FIND_PEER) {
            boolean isSuccess = mCommandQueue.offer(command);
            SAEmojiStickerLog.wi(TAG, "findPeers() mCommandQueue res: " + isSuccess);
        }
        findPeerAgents();
    }

    /**
     * Responds to the watch with the sticker features supported on this device.
     * Bitmoji: support on Samsung devices, notSupport otherwise.
     * AR Emoji: support when AR Emoji is available on this device, notSupport otherwise.
     */
    private void sendSyncFeatureResp() {
        // Bitmoji support here depends only on SharedCommonUtils.isSamsungDevice, while AR support
        // depends on ArEmojiUtil.isAREmojiSupported.
        String videoStickerSupport;
        String arEmojiSupport;

        arEmojiSupport = ArEmojiUtil.isAREmojiSupported(HMApplication.getAppContext())
                ? "support" : "notSupport";
        videoStickerSupport = SharedCommonUtils.isSamsungDevice()
                ? "support" : "notSupport";
        SAEmojiStickerLog.i(TAG, "sendSyncFeatureResp() bitmojiSupport : " + videoStickerSupport + ", arEmojiSupport : " + arEmojiSupport);

        SAStickerTransferServiceImpl.ArTransferSyncFeatureRspMsg artransfersyncfeaturersp =
                new SAStickerTransferServiceImpl.ArTransferSyncFeatureRspMsg("sticker-sync-feature-rsp",
                        arEmojiSupport, videoStickerSupport);

        if (mSettings == null) {
            mSettings = mContext.getSharedPreferences("SAStickerTransferPreference", Context.MODE_PRIVATE);
        }

        // A fresh transaction id is read for this response and kept in mCurrentTransactionId for
        // the messages that follow.
        mCurrentTransactionId = SAAREmojiSettings.getAlbumSettings(mSettings).readTransactionId();
        artransfersyncfeaturersp.setTransactionId(mCurrentTransactionId);
        try {
            write(artransfersyncfeaturersp.toJSON().toString());
        } catch (JSONException e) {
            SAEmojiStickerLog.we(TAG, "sendSyncFeatureResp() Unable to send for sync start response: " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        // When AR is supported, the next sticker-send-disconnect-req resets the AR DB and sync
        // prefs. A sticker-sync-start-req received before that cancels the pending reset.
        if("support".equals(arEmojiSupport)) {
            mIsClearArEmojiDB = true;
            SAEmojiStickerLog.wi(TAG, "sendSyncFeatureResp() feature response Channel clear AR Emoji DB : " + mIsClearArEmojiDB);
        }
    }

    /**
     * Asks the peer to start a sync in the current mode. It reuses mCurrentTransactionId as last
     * read, without reading a new one.
     */
    private void sendMessageSendSyncRequest() {
        SAEmojiStickerLog.wi(TAG, "sendMessageSendSyncRequest()");

        SAStickerTransferServiceImpl.ArTransferSyncRequestMsg artransfersyncreq =
                new SAStickerTransferServiceImpl.ArTransferSyncRequestMsg("sticker-request-sync-req",
                        mMode);

        artransfersyncreq.setTransactionId(mCurrentTransactionId);
        try {
            write(artransfersyncreq.toJSON().toString());
        } catch (JSONException e) {
            SAEmojiStickerLog.we(TAG, "sendMessageSendSyncRequest() Unable to send for end: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * The caller's error code is overridden by the one-shot flags. The AR no-sticker case wins
     * over the reset case. Each flag is cleared once used, and the reset case also clears the
     * stored reset flag for this device.
     */
    private void sendSyncStartResp(String response, int status, int error) {
        SAEmojiStickerLog.wi(TAG, "sendSyncStartResp() result: " + response + " reason: " + status + " resultCode: " + error);

        if (mIsArNoStickerCase) {
            error = 1001;
            mIsArNoStickerCase = false;
            SAEmojiStickerLog.wi(TAG, "sendSyncStartResp() mIsArNoStickerCase");
        } else if (mIsResetRequired) {
            error = 1004;
            mIsResetRequired = false;
            ArEmojiUtil.setIsResetRequired(mDeviceId, false);
            SAEmojiStickerLog.wi(TAG, "sendSyncStartResp() mIsArNoStickerCase");
        }

        SAStickerTransferServiceImpl.ArTransferSyncStartRspMsg artransfersyncstartrsp =
                new SAStickerTransferServiceImpl.ArTransferSyncStartRspMsg("sticker-sync-start-rsp",
                        response, status, error);

        if (mSettings == null) {
            mSettings = mContext.getSharedPreferences("SAStickerTransferPreference", Context.MODE_PRIVATE);
        }

        mCurrentTransactionId = SAAREmojiSettings.getAlbumSettings(mSettings).readTransactionId();
        artransfersyncstartrsp.setTransactionId(mCurrentTransactionId);
        try {
            write(artransfersyncstartrsp.toJSON().toString());
        } catch (JSONException e) {
            SAEmojiStickerLog.we(TAG, "sendSyncStartResp() Unable to send for sync start response: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    //HM sends img to watch
    private void setAREmojiURIs() {
        // These flags decide the outcome at the end. If either is set, a send list is built
        // through checkSendList. If both are false, including when AR emoji is unsupported, the
        // peer gets an empty reply.
        boolean addStickers = false;
        boolean deleteStickers = false;
        if (ArEmojiUtil.isAREmojiSupported(mContext)) {
            if (mLocalImages != null) {
                mLocalImages.clear();
            }

            if (mDeleteFileList != null) {
                mDeleteFileList.clear();
            }

            // Every AR package is registered in the DB before the diff. When a reset is pending
            // for this device, the rows are reset instead, and mIsResetRequired makes the reply
            // carry the reset code.
            ArrayList<String> mPackageNames = ArEmojiUtil.getAllAREmojiPackageNames(mContext);
            if (mPackageNames.size() > 0) {
                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() mPackageNames size: " + mPackageNames.size());

                boolean isResetRequired = ArEmojiUtil.isResetRequired(mDeviceId);
                if(isResetRequired) {
                    mIsResetRequired = true;
                    resetDBEntries(mPackageNames, false);
                } else {
                    makeDBEntries(mPackageNames);
                }

                // The packages recorded as on the watch after the last accepted sync for this
                // device.
                ArrayList<String> packagesInWatch = ArEmojiUtil.getLastSyncedPackagesInWatch(mDeviceId);
                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() Packages in Watch: " + packagesInWatch.toString());
                int numberOfPackagesInWatch = packagesInWatch.size();

                String latestSyncedAvatarInWatch = ArEmojiUtil.getLatestSyncedPackageInWatch(mDeviceId);
                String latestAvatar = latestSyncedAvatarInWatch;

                String currentAvatar;
                // latestAvatar ends as the greatest of the stored value and the watch entries.
                // Example: stored "b" with watch list [c, a, d] gives "d", and with [d, c] gives
                // "d".
                for (int index = 0; index < packagesInWatch.size(); index++) {
                    // Plain String.compareTo, so the order is lexicographic, not numeric.
                    currentAvatar = packagesInWatch.get(index);
                    if (currentAvatar.compareTo(latestAvatar) > 0) {
                        latestAvatar = currentAvatar;
                    }
                }

                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() Latest avatar: " + latestAvatar);
                ArEmojiUtil.setLatestSyncedPackageInWatch(mDeviceId, latestAvatar);

                // Watch packages not re-sent in this run. They are the candidates for eviction,
                // and whatever is left stays in mPackagesSentToWatch.
                ArrayList<String> remainingPackages = (ArrayList<String>) packagesInWatch.clone();
                ArrayList<String> packagesToSync;
                String packageName;
                ArrayList<String> previewImages;
                int previewSize;

                // Starts from the modified-package preference list. New packages are prepended
                // only while the count is below three.
                packagesToSync = ArEmojiUtil.getModifiedPackagePrefValues(null);
                previewSize = packagesToSync.size();
                // At most three packages are kept on the watch
                if (previewSize < 3) {
                    ArrayList<String> packagesTemp = new ArrayList<>();
                    // Walks mPackageNames from the end, taking names greater than latestAvatar
                    // (any name if latestAvatar is empty) and skipping ones already listed. It
                    // stops at the first smaller name or at three. For example, names [a,b,c,d,e],
                    // latest "c" and an empty list give e, then d, then a break at c.
                    for (int i = mPackageNames.size() - 1; i >= 0 && previewSize < 3; i--) {
                        packageName = mPackageNames.get(i);
                        if (TextUtils.isEmpty(latestAvatar)) {
                            if (packagesToSync.contains(packageName)) {
                                continue;
                            }
                            packagesTemp.add(packageName);
                            previewSize = previewSize + 1;
                        } else if (latestAvatar.compareTo(packageName) < 0) {
                            if (packagesToSync.contains(packageName)) {
                                continue;
                            }
                            packagesTemp.add(packageName);
                            previewSize = previewSize + 1;
                        } else {
                            break;
                        }
                    }

                    // Reversing restores the mPackageNames order, so the example above prepends
                    // [d, e].
                    Collections.reverse(packagesTemp);
                    packagesToSync.addAll(0, packagesTemp);
                }

                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() New packages to sync: " + packagesToSync.toString());

                ArrayList<String> originalPreviewList;
                ArrayList<String> removePreviewList;
                ArrayList<ArEmojiItemData> addPreviewList = new ArrayList<>();
                ArrayList<String> deletedImages = new ArrayList<>();

                if (mPackagesToPopulate == null) {
                    mPackagesToPopulate = new ArrayList<>();
                }
                mPackagesToPopulate.clear();

                // Each package to sync is compared with the watch. For a package the watch already
                // holds, listOne keeps preview images not yet synced (to add) and listTwo keeps
                // synced images no longer in the preview (to delete, marking the package for
                // re-population).
                if (packagesToSync.size() > 0) {
                    int exceedCount = 0;
                    for (int i = 0; i < packagesToSync.size(); i++) {
                        packageName = packagesToSync.get(i);

                        previewImages = ArEmojiDatabaseWrapper.getInstance().getFifteenImageNamesFromPackageName(mContext, packageName);

                        if (packagesInWatch.contains(packageName)) {
                            originalPreviewList = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(mContext, packageName, 1);
                            // The clones let removeAll work without changing the DB results that
                            // are compared against.
                            ArrayList<String> listOne = (ArrayList<String>) previewImages.clone();
                            ArrayList<String> listTwo = (ArrayList<String>) originalPreviewList.clone();

                            if (listOne != null && listOne.size() > 0) {
                                listOne.removeAll(originalPreviewList);
                                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() listOne: " + listOne.toString());
                                if (listOne.size() > 0) {
                                    for (String path : listOne) {
                                        addPreviewList.add(new ArEmojiItemData(packageName, path));
                                    }
                                    addStickers = true;
                                }
                            } else {
                                SAEmojiStickerLog.we(TAG, "setAREmojiURIs() listOne is null or empty");
                            }

                            if (listTwo != null && listTwo.size() > 0) {
                                listTwo.removeAll(previewImages);
                                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() listTwo: " + listTwo.toString());

                                if (listTwo.size() > 0) {
                                    mPackagesToPopulate.add(packageName);
                                    for (String path : listTwo) {
                                        deletedImages.add(packageName + "@" + path);
                                    }
                                    deleteStickers = true;
                                }
                            } else {
                                SAEmojiStickerLog.we(TAG, "setAREmojiURIs() listTwo is null or empty");
                            }
                            remainingPackages.remove(packageName);
                        } else {
                            // A package the watch lacks sends all its preview images. If that
                            // pushes the watch past three packages, the first remaining package
                            // not being synced is evicted, so its synced images become deletions.
                            // For example, watch [a,b,c] plus a new d gives 3 + 1 > 3, so a is
                            // evicted and exceedCount returns to 0.
                            for (String imageName : previewImages) {
                                addPreviewList.add(new ArEmojiItemData(packageName, imageName));
                            }

                            exceedCount++;
                            if (numberOfPackagesInWatch + exceedCount > 3) {
                                String packageToDelete = remainingPackages.get(0);
                                int i_delete = 0;
                                // Skips remaining packages that are also being re-synced. If every
                                // one is, the last one checked is evicted.
                                while(packagesToSync.contains(packageToDelete)) {
                                    i_delete++;
                                    if(i_delete < remainingPackages.size()) {
                                        packageToDelete = remainingPackages.get(i_delete);
                                    } else {
                                        break;
                                    }
                                }
                                removePreviewList = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(mContext, packageToDelete, 1);
                                for (String path : removePreviewList) {
                                    deletedImages.add(packageToDelete + "@" + path);
                                }

                                mPackagesToPopulate.add(packageToDelete);
                                remainingPackages.remove(packageToDelete);
                                exceedCount--;
                            }
                        }
                    }
                    // Set whenever any package was processed. The emptiness checks on the image
                    // and URI lists below correct it.
                    addStickers = true;
                } else {
                    // No package qualifies, so the reset code is not sent. Each watch package is
                    // still diffed for changed images.
                    mIsResetRequired = false;
                    // No new packages: look for changed images in the packages already on the watch
                    for (String packageInWatch : packagesInWatch) {
                        SAEmojiStickerLog.i(TAG, "setAREmojiURIs() Checking package: " + packageInWatch);
                        previewImages = ArEmojiDatabaseWrapper.getInstance().getFifteenImageNamesFromPackageName(mContext, packageInWatch);
                        originalPreviewList = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(mContext, packageInWatch, 1);
                        ArrayList<String> listOne = (ArrayList<String>) previewImages.clone();
                        ArrayList<String> listTwo = (ArrayList<String>) originalPreviewList.clone();

                        if (listOne.size() > 0) {
                            listOne.removeAll(originalPreviewList);
                            SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() List1: " + listOne.toString());
                            if (listOne.size() > 0) {
                                for (String path : listOne) {
                                    addPreviewList.add(new ArEmojiItemData(packageInWatch, path));
                                }
                                addStickers = true;
                            }
                        } else {
                            SAEmojiStickerLog.we(TAG, "setAREmojiURIs() List1: is null or empty");
                        }

                        if (listTwo.size() > 0) {
                            listTwo.removeAll(previewImages);
                            SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() List2: " + listTwo.toString());
                            if (listTwo.size() > 0) {
                                mPackagesToPopulate.add(packageInWatch);
                                for (String path : listTwo) {
                                    deletedImages.add(packageInWatch + "@" + path);
                                }
                                deleteStickers = true;
                            }
                        } else {
                            SAEmojiStickerLog.we(TAG, "setAREmojiURIs() List2: is null or empty");
                        }

                        SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() #1 Add: " + addStickers + " Delete: " + deleteStickers);
                        // A watch package with changes moves from the untouched set into
                        // packagesToSync, so it is counted in mPackagesSentToWatch only once.
                        if (addStickers || deleteStickers) {
                            remainingPackages.remove(packageInWatch);
                            packagesToSync.add(packageInWatch);
                        }
                    }
                }

                // Becomes the watch's package list: untouched watch packages first, then synced
                // ones. It is saved only after the peer accepts or stops the transfer.
                if (mPackagesSentToWatch == null) {
                    mPackagesSentToWatch = new ArrayList<>();
                }
                mPackagesSentToWatch.clear();

                if (remainingPackages.size() > 0) {
                    SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() Remaining packages: " + remainingPackages.toString());
                    mPackagesSentToWatch.addAll(remainingPackages);
                }
                mPackagesSentToWatch.addAll(packagesToSync);
                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() Packages sent to Watch: " + mPackagesSentToWatch.toString());
                // Without any image to add, only deletions can still trigger a send.
                if (addPreviewList.size() <= 0) {
                    SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() No images to send.");
                    addStickers = false;
                }

                // Rebuilt for each run from the images being added. Transfer completion, face info
                // and the start indication all look names up here.
                if (filePackageMap == null) {
                    filePackageMap = new HashMap<>();
                }
                filePackageMap.clear();

                // Called before storeEmojiFiles writes this run's images. Finishing a transfer
                // calls it again with false.
                ArEmojiUtil.deleteARStickerFromStorage(true);
                ArrayList<String> imageList = new ArrayList<>();

                if (addStickers) {
                    int ret;
                    for (ArEmojiItemData item : addPreviewList) {
                        filePackageMap.put(item.getImageName(), item.getPackageName());
                        // Only images stored with result 1 are flagged in the DB and included. Any
                        // other result drops that image from the send.
                        ret = ArEmojiUtil.storeEmojiFiles(mContext, item.getPackageName(), item.getImageName(), null);
                        if (ret == 1) {
                            ArEmojiDatabaseWrapper.getInstance().setSyncWithSticker(mContext, item.getPackageName(), item.getImageName(), ret);
                            imageList.add(item.getImageName());
                        }
                    }
                }
                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() FileMap: " + filePackageMap.toString());
                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() Deleted Images List: " + deletedImages.toString());

                if (deletedImages.size() > 0) {
                    deleteStickers = true;
                }

                // Only images that turned into URIs count as additions, so stored images without
                // URIs leave deletions as the only possible trigger.
                ArrayList<Uri> uriListOfImages = ArEmojiUtil.getUriImageList(imageList);
                if (uriListOfImages != null && uriListOfImages.size() > 0) {
                    SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() uriListOfImages: " + uriListOfImages.toString());
                    for (Uri path : uriListOfImages) {
                        SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() uri Path: " + path.getPath());
                    }
                    addStickers = true;
                } else {
                    addStickers = false;
                    SAEmojiStickerLog.we(TAG, "setAREmojiURIs() uri list is null or empty");
                }

                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() #2 Add: " + addStickers + " Delete: " + deleteStickers);
                // Packs the lists under the same keys CheckSendListTask reads, with request code
                // 1. The task's result then starts the send path.
                if (addStickers || deleteStickers) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("selectedItems", uriListOfImages);
                    bundle.putStringArrayList("deletedItems", deletedImages);
                    data.putExtras(bundle);
                    checkSendList(data, 1);
                }
            } else {
                // With no AR packages at all, the reply carries the no-sticker code and the
                // device's watch package prefs are cleared.
                addStickers = false;
                deleteStickers = false;
                SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() mPackageNames is null");
                mIsArNoStickerCase = true;
                ArEmojiUtil.setLastSyncedPackagesInWatch(mDeviceId, null);
                ArEmojiUtil.setLatestSyncedPackageInWatch(mDeviceId, "");
            }
        }
        SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() #3 Add: " + addStickers + " Delete: " + deleteStickers);
        if (!addStickers && !deleteStickers) {
            SAEmojiStickerLog.wi(TAG, "setAREmojiURIs() FindPeersAndSendMessage");
            // Marks the no-new-sticker case, which the sticker-send-start-rsp handling reads, and
            // replies at once.
            mIsNoNewStickerToSyncCase = true;
            findPeersAndSendMessage();
        }
    }

    /**
     * Collects each package's preview images first, then resets every DB row. fromClear is passed
     * through: clearARStickerDBEntries uses true and setAREmojiURIs uses false.
     */
    private void resetDBEntries(ArrayList<String> allPackageNames, boolean fromClear) {
        SAEmojiStickerLog.wi(TAG, "resetDBEntries()");
        ArrayList<ArEmojiData> arEmojiDataList = new ArrayList<>();
        for(String packageName : allPackageNames) {
            ArrayList<String> imageNames = ArEmojiUtil.getArrayListOfPreviewImagesFromPackageName(mContext, packageName);
            arEmojiDataList.add(new ArEmojiData(packageName, imageNames, imageNames.size()));
        }

        for(ArEmojiData item: arEmojiDataList) {
            for(String imageName : item.getImageName()) {
                ArEmojiDatabaseWrapper.getInstance().resetEmoji(mContext, item.getPackageName(), imageName, fromClear);
            }
        }

        SAEmojiStickerLog.wi(TAG, "resetDBEntries() COMPLETED!!! ");
    }

    /**
     * Inserts a row with sync value 0 for each preview image of each package, then blanks the
     * "sticker_added_package_name" preference. checkIfARStickersUpdated counts rows with value 0
     * as unsynced.
     */
    private void makeDBEntries(ArrayList<String> allPackageNames) {
        SAEmojiStickerLog.wi(TAG, "makeDBEntries()");
        ArrayList<ArEmojiData> arEmojiDataList = new ArrayList<>();
        for(String packageName : allPackageNames) {
            ArrayList<String> imageNames = ArEmojiUtil.getArrayListOfPreviewImagesFromPackageName(mContext, packageName);
            arEmojiDataList.add(new ArEmojiData(packageName, imageNames, imageNames.size()));
        }

        for(ArEmojiData item: arEmojiDataList) {
            for(String imageName : item.getImageName()) {
                ArEmojiDatabaseWrapper.getInstance().insertEmoji(mContext, item.getPackageName(), imageName, 0);
            }
        }

        SAEmojiStickerLog.wi(TAG, "makeDBEntries() COMPLETED!!! ");
        Context hmAppContext = HMApplication.getAppContext();
        SharedPreferences defaultPackagePrefs = hmAppContext.getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = defaultPackagePrefs.edit();
        edit.putString("sticker_added_package_name", "");
        edit.apply();
        SAEmojiStickerLog.wi(TAG, "makeDBEntries() Saved package name in pref");
    }

    /**
     * Entry point for a prepared sticker list, used by the Bitmoji callback. It forces manual mode
     * and replaces the file-to-package entries with the given map's entries, or leaves the map
     * empty when it is null.
     */
    public void sendStickerList(String category, Intent data, int requestCode, HashMap<String, String> mainFilePackageMap) {
        SAEmojiStickerLog.i(TAG, "sendStickerList() inside");

        mCategory = category;
        mMode = "manual";
        filePackageMap.clear();
        if (mainFilePackageMap != null) {
            filePackageMap.putAll(mainFilePackageMap);
        }
        checkSendList(data, requestCode);
    }

    /**
     * The task runs on the thread pool with the intent and code as its two parameters. The field
     * keeps the latest task so destroy can cancel it.
     */
    private void checkSendList(Intent data, int requestCode) {
        SAEmojiStickerLog.wi(TAG, "checkSendList() requestCode: " + requestCode);
        mRequestCode = requestCode;
        mCheckSendListTask = new CheckSendListTask();
        mCheckSendListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data, requestCode);
    }

    /**
     * AR counts only when supported and when DB rows with value 0 exist. Otherwise the answer
     * falls back to whether Bitmoji is supported.
     */
    private boolean checkIfStickersPresent() {
        boolean isStickerPresent = ArEmojiUtil.isAREmojiSupported(HMApplication.getAppContext());
        SAEmojiStickerLog.wi(TAG, "checkIfStickersPresent() ArEmojiUtil.isAREmojiSupported : " + isStickerPresent);
        if (isStickerPresent) {
            isStickerPresent = checkIfARStickersUpdated();
            SAEmojiStickerLog.wi(TAG, "checkIfStickersPresent(): " + isStickerPresent);
        }
        if(!isStickerPresent) {
            isStickerPresent = BitmojiUtils.isBitmojiSupported(HMApplication.getAppContext());
            SAEmojiStickerLog.wi(TAG, "checkIfStickersPresent() isBitmojiSupported : " + isStickerPresent);
        }
        return isStickerPresent;
    }

    /**
     * Checks if there are stickers to be shown in notification
     *
     * @return true or false
     */
    private boolean checkIfARStickersUpdated() {
        ArrayList<String> packageNames;
        ArrayList<Object> arEmojiDataLocalList = new ArrayList<>();
        boolean isAddImages = false;
        packageNames = ArEmojiUtil.getAllAREmojiPackageNames(mContext);
        if (packageNames.size() > 0) {
            SAEmojiStickerLog.wi(TAG, "checkIfARStickersUpdated() mPackageNames size: " + packageNames.size());
            // Registering packages first ensures newly added AR images have rows with value 0
            // before they are counted.
            makeDBEntries(packageNames);
            for(String packageName : packageNames) {
                arEmojiDataLocalList.addAll(ArEmojiDatabaseWrapper.getInstance()
                        .getEmojiItemsDataFromPackageName(mContext, packageName, 0));
            }

            if (arEmojiDataLocalList.size() > 0) {
                isAddImages = true;
            }
        }
        return isAddImages;
    }

    /**
     * AsyncTask that converts the selected URIs into local images and keeps the list of images to delete.
     */
    private class CheckSendListTask extends AsyncTask<Object, Void, ArrayList<SAAREmojiLocalImage>> {

        /**
         * The status before PREPARING. onPostExecute restores it to decide whether to start a new
         * transfer or append to a running one.
         */
        private int mPreStatus;

        @Override
        protected void onPreExecute() {
            SAEmojiStickerLog.wi(TAG, "CheckSendListTask::onPreExecute()");
            // Images from a finished or idle transfer are dropped. A running, low-memory or failed
            // transfer keeps its list for appending.
            if (getSendStatus() != TransferState.SENDING && getSendStatus() != TransferState.LOW_MEMORY
                    && getSendStatus() != TransferState.FAILED && mLocalImages != null) {
                mLocalImages.clear();
            }
            mPreStatus = getSendStatus();
            setSendStatus(TransferState.PREPARING);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SAAREmojiLocalImage> doInBackground(Object... params) {
            SAEmojiStickerLog.wi(TAG, "CheckSendListTask::doInBackground()");
            Thread.currentThread().setName("THR:SAARGalleryCheckSendListTask");
            ArrayList<Uri> localImageUriList;
            ArrayList<SAAREmojiLocalImage> localImageList = null;
            Intent data = (Intent) params[0];
            int requestCode = (int) params[1];

            try {
                // Only request code 1 is handled. Any other code yields a null result, and
                // performManualSend treats that as an empty list.
                if (requestCode == 1) {
                    SAEmojiStickerLog.wi(TAG, "CheckSendListTask::doInBackground() PICK_IMAGE_REQUEST, requestCode: " + requestCode);
                    localImageUriList = null;
                    ArrayList<String> regIDList = null;
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        localImageUriList = (ArrayList<Uri>) bundle.get("selectedItems");
                        if (bundle.containsKey("deletedItems")) {
                            regIDList = bundle.getStringArrayList("deletedItems");
                        }
                    }

                    // Written from the background thread. With no deletions the list becomes null,
                    // which later checks treat as empty.
                    if (regIDList != null && regIDList.size() > 0) {
                        if (mDeleteFileList == null) {
                            mDeleteFileList = new ArrayList<>();
                        }
                        mDeleteFileList.clear();
                        mDeleteFileList.addAll(regIDList);
                        SAEmojiStickerLog.wi(TAG, "CheckSendListTask::doInBackground() Delete File List  =  " + mDeleteFileList);
                    } else {
                        SAEmojiStickerLog.wi(TAG, "CheckSendListTask::doInBackground() DeleteList data is null!");
                        mDeleteFileList = null;
                    }

                    if (localImageUriList != null && localImageUriList.size() != 0) {
                        SAEmojiStickerLog.wi(TAG, "CheckSendListTask::doInBackground() uriList size  =  "
                                + localImageUriList.size());
                        localImageList = SAAREmojiLocalImageList.getUritoLocalImageList(
                                mContext, localImageUriList);
                        SAEmojiStickerLog.wi(TAG, "CheckSendListTask::doInBackground() localImages list size  =  "
                                + localImageList.size());
                        // An empty conversion, a missing URI list or any exception returns null.
                        // performManualSend treats null as an empty list, so sendFilesToPeer
                        // replies that nothing is pending unless there are deletions.
                        if (localImageList.size() == 0) {
                            SAEmojiStickerLog.wi(TAG, "CheckSendListTask::doInBackground() paths is empty!");
                            return null;
                        }

                    } else {
                        SAEmojiStickerLog.wi(TAG, "CheckSendListTask::doInBackground() UriList data is null!");
                        return null;
                    }
                } else {
                    SAEmojiStickerLog.e(TAG, "CheckSendListTask::doInBackground() Unknown requestCode Code : " + requestCode);
                }
            } catch (Exception e) {
                SAEmojiStickerLog.we(TAG, "CheckSendListTask::doInBackground() exception: " + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            }
            return localImageList;
        }

        @Override
        protected void onPostExecute(ArrayList<SAAREmojiLocalImage> result) {
            SAEmojiStickerLog.wi(TAG, "CheckSendListTask::onPostExecute()");

            // With no transfer running, the result starts a new one. Otherwise it is appended to
            // mLocalImages and the total is raised.
            setSendStatus(mPreStatus);
            if (getSendStatus() != TransferState.SENDING && getSendStatus() != TransferState.LOW_MEMORY
                    && getSendStatus() != TransferState.FAILED) {
                performManualSend(result);
            } else {
                addSendFiles(result);
            }
        }

        @Override
        protected void onCancelled() {
            SAEmojiStickerLog.wi(TAG, "CheckSendListTask::onCancelled()");
            super.onCancelled();
        }
    }

    /**
     * Sent just before each file so the peer can file it. The message names "package/fileName",
     * with the package looked up by the .png form of names containing "png_". For example,
     * "/d/png_2.gif" becomes "pkg/png_2.gif".
     */
    private void sendMessageFaceInfo(String param) {
        SAEmojiStickerLog.i(TAG, "sendMessageFaceInfo() inside");
        String finalPackageName = null;
        int lastIndxOfSlash = param.lastIndexOf("/");
        String fileName = param.substring(lastIndxOfSlash + 1, param.length());
        String lookupName = fileName;

        if (fileName.contains("png_")) {
            lookupName = fileName.replace(".gif", ".png");
        }

        if (filePackageMap != null) {
            finalPackageName = filePackageMap.get(lookupName);
        }
        SAStickerTransferServiceImpl.ArFaceListMsg arFaceList =
                new SAStickerTransferServiceImpl.ArFaceListMsg(finalPackageName+"/"+fileName, null, "input",
                        finalPackageName, mCategory);
        arFaceList.setTransactionId(mCurrentTransactionId);
        try {
            write(arFaceList.toJSON().toString());
        } catch (JSONException e) {
            SAEmojiStickerLog.e(TAG, "sendMessageFaceInfo() Unable to send for face info "
                    + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Announces a transfer and does not move any bytes. The sync-start response (status 1) and the
     * send-start request go out, and files follow only after the peer's sticker-send-start-rsp.
     * With nothing to add or delete, only the empty reply is sent.
     */
    private void sendFilesToPeer(SAPeerAgent peerAgent) {
        if ((mLocalImages == null || mLocalImages.size() <= 0) &&
                (mDeleteFileList == null || mDeleteFileList.size() <= 0)) {
            SAEmojiStickerLog.wi(TAG, "sendFilesToPeer() AR Stickers are empty or null");
            sendSyncStartResp("success", 0, 1001);
            return;
        }

        if (mAlreadySentFile) {
            SAEmojiStickerLog.w(TAG, "sendFilesToPeer() sent already requested!!");
            return;
        }

        sendSyncStartResp("SUCCESS", 1, 1000);
        sendMessageSendStartIndication();
        // A null argument falls back to the connected peer. If both are null, nothing more happens
        // even though the two messages were already queued.
        curPeerAgent = peerAgent;
        if (curPeerAgent == null) {
            if (mPeerAgent == null) {
                SAEmojiStickerLog.wi(TAG, "sendFilesToPeer() peerAgent is null");
                return;
            }
            curPeerAgent = mPeerAgent;
        }
        int peerAgentType = curPeerAgent.getAccessory().getTransportType();
        SAEmojiStickerLog.i(TAG, "sendFilesToPeer() peerAgentType is " + peerAgentType);
        if (mSocket == null) {
            SAEmojiStickerLog.we(TAG, "sendFilesToPeer() mSocket is null, wait get value");
            return;
        }

        mAlreadySentFile = true;
        SAEmojiStickerLog.wi(TAG, "sendFilesToPeer() send file to WIFI / BT!! - type : " + peerAgentType);
    }

    /**
     * <code> write </code> is sending data to the remote Accessory application.
     *
     * @param data data
     */
    private void write(String data) {
        // The serial executor keeps socket writes in call order, so the sync-start response always
        // precedes the start request written right after it.
        if (data == null || mSocket == null) {
            SAEmojiStickerLog.we(TAG, "write() failed data : " + data + ", socket : " + mSocket);
            return;
        }

        // Messages are sent one at a time on a serial executor, in the order they are written.
        // A null socket or null data drops the message with a log entry.
        AsyncTask.SERIAL_EXECUTOR.execute(new SocketThread(data));
    }

    /**
     * Lists deletions first, converted to image entries, then each image to send. Each image title
     * is rewritten in mLocalImages to "package/title", using the .png lookup form for names
     * containing "png_".
     */
    private void sendMessageSendStartIndication() {
        SAStickerTransferServiceImpl.ArTransferStartMsg artransferstart = null;
        ArrayList<SAAREmojiLocalImage> dummylocalImageList = new ArrayList<>();
        if (mDeleteFileList != null && mDeleteFileList.size() > 0) {
            dummylocalImageList.addAll(SAAREmojiLocalImageList.getDeletedImageList(mContext, mDeleteFileList));
        }
        SAEmojiStickerLog.wi(TAG, "sendMessageSendStartIndication() addedDeletedList localImageList: " + dummylocalImageList.toString());

        if (mLocalImages != null && mLocalImages.size() > 0) {
            for (SAAREmojiLocalImage image : mLocalImages) {
                String fileName = image.title;
                if (image.title.contains("png_")) {
                    fileName = fileName.replace(".gif", ".png");
                }
                SAEmojiStickerLog.i(TAG, "sendMessageSendStartIndication() fileName: " + fileName);
                if (filePackageMap != null) {
                    fileName = filePackageMap.get(fileName) + "/" + image.title;
                }
                SAEmojiStickerLog.i(TAG, "sendMessageSendStartIndication() modifiedImageName: " + fileName);
                image.title = fileName;
                dummylocalImageList.add(image);
            }
        }

        SAEmojiStickerLog.wi(TAG, "sendMessageSendStartIndication() addedLocalImageList localImageList: "
                + dummylocalImageList.toString());

        artransferstart = new SAStickerTransferServiceImpl.ArTransferStartMsg("sticker-send-start-req",
                mMode, dummylocalImageList);

        // A fresh transaction id is read, and the stop and face-info messages reuse it.
        mCurrentTransactionId = SAAREmojiSettings.getAlbumSettings(mSettings).readTransactionId();
        artransferstart.setTransactionId(mCurrentTransactionId);
        try {
            write(artransferstart.toJSON().toString());
        } catch (JSONException e) {
            SAEmojiStickerLog.we(TAG, "sendMessageSendStartIndication() Unable to send for transfer start exception: "
                    + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the status is PREPARING, SENDING, LOW_MEMORY or FAILED. It drops Wi-Fi
     * Direct, cancels outstanding files (status briefly CANCELED), then sets FAILED and releases
     * the agent. The error kind and code are only logged.
     */
    private void handleErrorProcess(int error, int errCode) {
        SAEmojiStickerLog.wi(TAG, "handleErrorProcess() error: " + error + " errorCode: " + errCode);
        boolean isTransferWorking = !(mSendStatus == TransferState.IDLE ||
                mSendStatus == TransferState.CANCELED || mSendStatus == TransferState.COMPLETED);
        SAEmojiStickerLog.wi(TAG, "handleErrorProcess() isTransferWorking: " + isTransferWorking);

        if (isTransferWorking) {
            if(mWifiDirectManager != null) {
                mWifiDirectManager.disconnect();
            }
            cancelFileTransfer(false);
        }
        if (isTransferWorking) {
            setSendStatus(TransferState.FAILED);
            releaseAgent();
            SAEmojiStickerLog.wi(TAG, "handleErrorProcess() stop this service.");
        }
    }

    /**
     * Cancels every in-flight id except the one just completed, then clears the map and any
     * pending next-file message. A user cancel also marks the connection closable, sets CANCELED
     * and sends a "cancel" stop message if a send mode is active. A system cancel only sets
     * CANCELED.
     */
    public void cancelFileTransfer(boolean fromUser) {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                for (int i : mSendId.keySet()) {
                    SAEmojiStickerLog.wi(TAG, "cancelFileTransfer() cancel id : " + i);
                    try {
                        if (i != mFileCmpltdID) {
                            mSAFileTransfer.cancel(i);
                        }
                    } catch (IllegalArgumentException e) {
                        SAEmojiStickerLog.we(TAG, "cancelFileTransfer() wrong id : " + i + " reason:" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }

            mSendId.clear();
        }

        if (mSendFileHandler != null) {
            mSendFileHandler.removeMessages(SEND_REQUEST);
        }

        SAEmojiStickerLog.wi(TAG, "cancelFileTransfer() byUser: " + fromUser);
        if (fromUser) {
            if (mSendStatus == TransferState.SENDING) {
                if(isPowerSavingMode) {
                    // The string resource id travels as the message code, and mToastHandler only
                    // logs it.
                    mToastHandler.sendEmptyMessage(R.string.sagallery_image_sent_turn_off_power_saving_toast);
                } else {
                    mToastHandler.sendEmptyMessage(R.string.sagallery_image_cancel_sending_toast);
                }
            }

            cancelSendOperation();

            sendMessageSendEndIndication("cancel");
            mSendMode = TransferMode.IDLE;
        } else {
            setSendStatus(TransferState.CANCELED);
        }
    }

    public int getSendStatus() {
        return mSendStatus;
    }

    /**
     * Any terminal state (CANCELED, COMPLETED, LOW_MEMORY or FAILED) releases the wake lock taken
     * in send.
     */
    private void setSendStatus(int status) {
        SAEmojiStickerLog.wi(TAG, "setSendStatus() " + status);
        mSendStatus = status;
        if (mSendStatus == TransferState.CANCELED || mSendStatus == TransferState.COMPLETED
                || mSendStatus == TransferState.LOW_MEMORY || mSendStatus == TransferState.FAILED) {
            WakeLock.release();
        }
    }

    /**
     * Status values held in mSendStatus. The error path treats IDLE, CANCELED and COMPLETED as "no
     * transfer running".
     */
    public interface TransferState {
        int IDLE = 1;
        int PREPARING = 2;
        int SENDING = 3;
        int COMPLETED = 4;
        int CANCELED = 5;
        int LOW_MEMORY = 6;
        int FAILED = 7;
    }

    public interface TransferMode {
        int IDLE = 1;
        int SEND = 2;
    }

    private interface ErrorType {
        int SOCKET = 1;
        int FIND_PEER = 2;
        int SERVICE_CONNECT = 3;
    }

    private interface ServiceCommand {
        int FIND_PEER = 1;
        int SEND_FILE = 2;
        int WRITE_START_IND = 3;
    }

    /**
     * On success, each non-null peer goes to onPeerFound, except that a Bluetooth search ignores
     * non-Bluetooth peers. Result 3085 is only logged, and any other failure runs the error path.
     * The request mode is reset afterwards, so onPeerFound sees it during the loop.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if ((peerAgents != null) && (result == 0)) {
            for (SAPeerAgent peerAgent : peerAgents) {
                if (peerAgent != null) {
                    SAEmojiStickerLog.wi(TAG, "onFindPeerAgentResponse() peerAgent type : "
                            + peerAgent.getAccessory().getTransportType());
                    SAEmojiStickerLog.i(TAG, "onFindPeerAgentResponse() mFindRequestMode : "
                            + mFindPeerRequestMode);
                    SAEmojiStickerLog.i(TAG, "onFindPeerAgentResponse() PEER_AGENT_FOUND");

                    if (mFindPeerRequestMode == FindPeerRequestMode.BT
                            && peerAgent.getAccessory().getTransportType() != PeerAgentType.BT) {
                        SAEmojiStickerLog.wi(TAG, "ionFindPeerAgentResponse() "
                                + "gnore found peer, because request BT type but found WIFI type");
                    } else {
                        // Recomputed per peer, so send and onPeerFound see the capability of the
                        // peer just found.
                        mSupportWiFiTransfer = isWiFiSupport(peerAgent);
                        onPeerFound(peerAgent);
                    }
                } else {
                    SAEmojiStickerLog.we(TAG, "onFindPeerAgentResponse() peerAgent is null");
                }
            }
        } else if (result == 3085) {
            SAEmojiStickerLog.we(TAG, "onFindPeerAgentResponse() duplicated request / result:" + result
                    + ", mFindPeerRequestMode : " + mFindPeerRequestMode);
        } else {
            SAEmojiStickerLog.we(TAG, "onFindPeerAgentResponse() errorCode : " + result);
            handleErrorProcess(ErrorType.FIND_PEER, result);
        }
        mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    }

    /**
     * Scales 20 to the digit count of the dotless version. For example, "2.0.1" gives 201 against
     * 20 × 10 = 200, so it is supported, while "1.9" gives 19 against 20 and is not. A null peer
     * or version means no support.
     */
    private boolean isWiFiSupport(SAPeerAgent peerAgent) {
        boolean bRet = false;
        String version;
        final int FLOAT_TO_INT_RATIO = 10;

        if (peerAgent != null) {
            version = peerAgent.getProfileVersion();
            if (version != null) {
                SAEmojiStickerLog.wi(TAG, "isWiFiSupport() version is " + version);
                String strVersion = version.replaceAll("\\.", "");
                int givenVersion = GALLERY_TRANSFER_VERSION;
                if (strVersion.length() > 2) {
                    givenVersion = GALLERY_TRANSFER_VERSION * (int) Math.pow(FLOAT_TO_INT_RATIO,
                            (strVersion.length() - 2));
                }
                if (Integer.parseInt(strVersion) > givenVersion) {
                    bRet = true;
                }
            }
        }
        SAEmojiStickerLog.wi(TAG, "isWiFiSupport() bRet is " + bRet);
        return bRet;
    }

    public interface PeerAgentType {
        int WIFI = 1;
        int BT = 2;
    }

    public interface FindPeerRequestMode {
        int DEFAULT = -1;
        int WIFI = 1;
        int BT = 2;
    }

    /**
     * A Bluetooth search stores the peer and requests a service connection. Any other search sends
     * files: over Bluetooth when Wi-Fi is unsupported, or to a Wi-Fi transport peer, which is
     * stored for mServiceCommandHandler.
     */
    private void onPeerFound(SAPeerAgent peerAgent) {
        if (peerAgent != null) {
            int peerAgentType = peerAgent.getAccessory().getTransportType();
            SAEmojiStickerLog.i(TAG, "onPeerFound() peerAgentType is " + peerAgentType);
            SAEmojiStickerLog.i(TAG, "onPeerFound() mFindPeerRequestMode is " + mFindPeerRequestMode);
            if (mFindPeerRequestMode == FindPeerRequestMode.BT) {
                mPeerAgent = peerAgent;
                requestServiceConnection(peerAgent);
            } else if (mServiceCommandHandler == null) {
                SAEmojiStickerLog.i(TAG, "onPeerFound() mServiceCommandHandler is null");
            } else if (!mSupportWiFiTransfer) {
                SAEmojiStickerLog.wi(TAG, "onPeerFound() wifi not support!!");
                mServiceCommandHandler.sendEmptyMessage(SEND_FILES_TO_PEER_BT);
            } else if (peerAgentType == PeerAgentType.WIFI) {
                mWifiPeerAgent = peerAgent;
                mServiceCommandHandler.sendEmptyMessage(SEND_FILES_TO_PEER_WIFI);
            }
        }
    }

    /**
     * Results 0 and 1029 are both treated as connected. The host manager is bound if needed, so
     * mDeviceId gets filled. A pending delayed close is cancelled, the new socket and peer are
     * adopted, and queued commands start 100 ms later.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection,
                                               int result) {
        SAEmojiStickerLog.wi(TAG, "onServiceConnectionResponse() result = " + result);
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            SAEmojiStickerLog.i(TAG, "onServiceConnectionResponse() directboot : just return. do nothing");
            return;
        }
        if ((result == 0) || (result == 1029)) {
            SAEmojiStickerLog.wi(TAG, "onServiceConnectionResponse() result : " + result);
            if (gHMInterface == null) {
                SAEmojiStickerLog.wi(TAG, "onServiceConnectionResponse() gHMInterface == null");
                bindHostManager(mContext);
            }
            if (thisConnection != null) {
                if (mCloseSocketHandler != null) {
                    mCloseSocketHandler.removeCallbacks(mCloseSocketRunnable);
                }
                mSocket = thisConnection;
                mPeerAgent = mSocket.getConnectedPeerAgent();
                SAEmojiStickerLog.wi(TAG, "onServiceConnectionResponse() peerAgentType is "
                        + mPeerAgent.getAccessory().getTransportType());
            }
            isServConnected = true;
            mSupportWiFiTransfer = isWiFiSupport(mPeerAgent);

            if (mServicePeerCommandHandler != null && !mCommandQueue.isEmpty()) {
                mServicePeerCommandHandler.sendEmptyMessageDelayed(SEND_REQUEST, 100);
            }
        } else {
            SAEmojiStickerLog.we(TAG, "onServiceConnectionResponse() errorCode : " + result);
            handleErrorProcess(ErrorType.SERVICE_CONNECT, result);
        }
    }

    /**
     * Drives Bitmoji loading: server list, then file creation, then the cache read, then URIs, and
     * finally sendStickerList. Bitmoji handling in the message and transfer paths sets this field
     * to null. The manager built in the constructor received the callback object itself, not this
     * field.
     */
    BitmojiStickerCallBack bitmojiStickerCallBack = new BitmojiStickerCallBack() {

        @Override
        public void onLoadedFromServer(BitmojiSticker stickerList) {
            SAEmojiStickerLog.wi(TAG, "bitmojiStickerCallBack::onLoadedFromServer()");
            if (bitmojiStickerManager != null) {
                bitmojiStickerManager.createBitmojiFile(stickerList.mImageUris);
            } else {
                SAEmojiStickerLog.we(TAG, "bitmojiStickerCallBack::onLoadedFromServer() bitmojiStickerManager is null");
            }
        }

        @Override
        public void onCreatedFile(int mode) {
            if (mode == 0 && bitmojiStickerManager != null) {
                SAEmojiStickerLog.wi(TAG, "bitmojiStickerCallBack::onCreatedFile()");
                bitmojiStickerManager.getContentsFromCache();
            } else {
                SAEmojiStickerLog.we(TAG, "bitmojiStickerCallBack::onCreatedFile() is fail (bitmojiStickerManager : " + bitmojiStickerManager);
            }
        }

        @Override
        public void onTransformedFileUri(ArrayList<Uri> uriList) {
            if (uriList != null && uriList.size() > 0) {
                SAEmojiStickerLog.wi(TAG, "bitmojiStickerCallBack::onTransformedFileUri() Size : " + uriList.size());
                // IDLE makes CheckSendListTask treat the list as a new transfer. An empty or null
                // URI list sends the empty Bitmoji reply instead.
                setSendStatus(TransferState.IDLE);
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("selectedItems", uriList);
                bundle.putStringArrayList("deletedItems", null);
                data.putExtras(bundle);

                sendStickerList("bitmoji", data, 1, null);
            } else {
                findPeersAndSendMessage();
            }
        }

        @Override
        public void onProgressUpdate(int progress) {
            SAEmojiStickerLog.i(TAG, "bitmojiStickerCallBack::onProgressUpdate() progress: " + progress + "%");
        }
    };

    /**
     * Copies the selection into a new list (empty for null) and sets the send mode, which is
     * needed for the stop message in sendMessageSendEndIndication to be built.
     */
    public void performManualSend(List<SAAREmojiLocalImage> selectImage) {
        SAEmojiStickerLog.i(TAG, "performManualSend() inside");
        mLocalImages = new ArrayList<>();
        if (selectImage != null) {
            mLocalImages.addAll(selectImage);
        }
        mSendMode = TransferMode.SEND;
        sendFiles();
    }

    /**
     * Resets the counters and the announce guard before each new transfer. Clearing
     * isNeedCloseConnection keeps a pending delayed close from closing the socket mid-send.
     */
    private void sendFiles() {
        isNeedCloseConnection = false;
        mSentFileCount = 0;
        mUISendingFileCount = 0;
        mSendFilesByOne = false;
        mTotalcount = 0;
        if (mLocalImages != null) {
            mTotalcount = mLocalImages.size();
        }
        SAEmojiStickerLog.i(TAG, "sendFiles() mSocket : " + mSocket);
        mAlreadySentFile = false;
        setSendStatus(TransferState.SENDING);
        send(mPeerAgent);
    }

    /**
     * Used when a list arrives while a transfer is running. The total grows with the list, so the
     * per-file loop keeps going. A null list or null current list changes nothing.
     */
    public void addSendFiles(List<SAAREmojiLocalImage> selectImage) {
        SAEmojiStickerLog.i(TAG, "addSendFiles() inside");
        if (mLocalImages != null && selectImage != null) {
            mLocalImages.addAll(selectImage);
            mTotalcount = mLocalImages.size();
        }
    }

    /**
     * Takes a 30-minute wake lock that terminal states release. With no peer, it searches
     * Bluetooth and queues SEND_FILE. Without Wi-Fi support it announces over the connected peer.
     * A Wi-Fi peer is used directly. Otherwise Wi-Fi Direct is set up, and its handler later
     * searches for Wi-Fi peers or falls back to Bluetooth.
     */
    private void send(SAPeerAgent peerAgent) {
        SAEmojiStickerLog.i(TAG, "send() inside");

        WakeLock.acquire(mContext);
        if (peerAgent == null) {
            findPeers(FindPeerRequestMode.BT, ServiceCommand.SEND_FILE);
        } else {
            int peerAgentType = peerAgent.getAccessory().getTransportType();
            SAEmojiStickerLog.i(TAG, "send() peerAgent type is " + peerAgentType);

            if (!mSupportWiFiTransfer) {
                sendFilesToPeer(mPeerAgent);
            } else if (peerAgentType == PeerAgentType.WIFI) {
                SAEmojiStickerLog.i(TAG, "send() WIFI is already connected");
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
     * Runs after the peer accepts the start request. With images, it sets up the file transfer
     * object and sends the first file at once, and completion callbacks chain the rest. With none,
     * as in a deletion-only sync, it sends the "complete" stop message and marks the transfer
     * completed.
     */
    private void sendFilesToPeerByOne(SAPeerAgent peerAgent) {
        SAEmojiStickerLog.i(TAG, "sendFilesToPeerByOne() inside");
        if (peerAgent == null) {
            return;
        }
        mSendFilesByOne = true;
        if (mLocalImages != null && mLocalImages.size() > 0) {
            mTotalcount = mLocalImages.size();
            mCurrentPeerAgent = peerAgent;
            createFileTransfer();
            setSendStatus(TransferState.SENDING);
            if (mSendFileHandler != null) {
                mSendFileHandler.sendEmptyMessage(SEND_REQUEST);
            }
        } else {
            sendMessageSendEndIndication("complete");
            setSendStatus(TransferState.COMPLETED);
        }
    }

    /**
     * Builds the file transfer object once. If the SDK fails to initialize, the object stays null,
     * so mSendFileHandler returns without sending and the status remains SENDING.
     */
    private void createFileTransfer() {
        SAEmojiStickerLog.i(TAG, "createFileTransfer() inside");
        if (mSAFileTransfer == null) {
            SAft accessoryFileTransfer = new SAft();
            try {
                accessoryFileTransfer.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                if (e.getType() == 1) {
                    SAEmojiStickerLog.we(TAG, "createFileTransfer() SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == 2) {
                    SAEmojiStickerLog.we(TAG, "createFileTransfer() SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                    SAEmojiStickerLog.we(TAG, "createFileTransfer() SsdkUnsupportedException e.getType() : " + e.getType());
                }
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                SAEmojiStickerLog.we(TAG, "createFileTransfer() exception: " + e.getLocalizedMessage());
                return;
            }
            mSAFileTransfer = new SAFileTransfer(this, this);
        }
    }

    /**
     * Sets up and tears down Wi-Fi Direct through the IU host manager service. When the service
     * binder is missing, the command is stored in mCommandType, the service is bound, and the
     * command runs in onServiceConnected before an immediate unbind. Results return through
     * mConnectListener to mWifiConnectHandler on the main looper.
     */
    private class WifiDirectManager {
        private static final String ACTION_SERVICE_IU_HOST_MANAGER =
                "com.samsung.android.hostmanager.service.IUHostManager";

        private String mAddress;
        private boolean mIsConnected = false;
        private boolean mIsRequestConnect = false;
        private IUHostManagerInterface mIUHostManager;
        private int mCommandType = WifiCommandType.DEFAULT;
        private SAPeerAgent mBTpeerAgent;
        /**
         * Success marks the link up and searches for Wi-Fi peers. Failure falls back to Bluetooth:
         * it requests a service connection with mSendFilesAsBT set, or announces directly when
         * already connected. If the transfer already completed or was canceled, the link is
         * dropped instead.
         */
        private Handler mWifiConnectHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SAEmojiStickerLog.wi(TAG, "WifiDirectManager::mWifiConnectHandler::handlerMessage()"
                        + " message:" + ((msg.what == WiFiConnectionResult.SUCCESS) ? "SUCCESS" :
                        "FAILURE, this :" + String.valueOf(this)));
                // Removing pending copies of the same result means a burst of listener callbacks
                // is handled once.
                removeMessages(msg.what);

                if (msg.what == WiFiConnectionResult.SUCCESS) {
                    mIsConnected = true;
                }

                mIsRequestConnect = false;

                if ((mSendStatus == TransferState.COMPLETED) || (mSendStatus == TransferState.CANCELED)) {
                    disconnect();
                } else {
                    if (msg.what == WiFiConnectionResult.SUCCESS) {
                        findPeers(FindPeerRequestMode.WIFI, ServiceCommand.FIND_PEER);
                    } else if (msg.what == WiFiConnectionResult.FAILURE) {
                        if (mBTpeerAgent == null) {
                            SAEmojiStickerLog.wi(TAG, "WifiDirectManager::mWifiConnectHandler::handlerMessage()"
                                    + " mBTPeerAgent is null");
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
            }
        };

        public WifiDirectManager() {
            SAEmojiStickerLog.wi(TAG, "WifiDirectManager init()");
        }

        private ConnectListener.Stub mConnectListener = new ConnectListener.Stub() {

            @Override
            public void onSuccess() throws RemoteException {
                SAEmojiStickerLog.wi(TAG, "WifiDirectManager::mConnectListener::onSuccess() wifiDirectManager:");
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WiFiConnectionResult.SUCCESS);
                }
            }

            @Override
            public void onFailure(int reason) throws RemoteException {
                // Reasons 8, 7 and 6 only choose the log text. Every failure posts the same
                // FAILURE message.
                if (reason == 8) {
                    SAEmojiStickerLog.wi(TAG, "WifiDirectManager::mConnectListener::onFailure()"
                            + " Wifi P2P Connection is not available");
                } else if (reason == 7) {
                    SAEmojiStickerLog.wi(TAG, "WifiDirectManager::mConnectListener::onFailure()"
                            + " Wifi P2P Connection timeout.");
                } else if (reason == 6) {
                    SAEmojiStickerLog.wi(TAG, "WifiDirectManager::mConnectListener::onFailure()"
                            + " Wifi P2P Connection error");
                }

                SAEmojiStickerLog.i(TAG, "WifiDirectManager::mConnectListener::onFailure()"
                        + " wifiDirectManager:");

                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WiFiConnectionResult.FAILURE);
                }
            }
        };

        /**
         * Because the binder is cleared right after the command runs, every later connect or
         * disconnect binds the service again.
         */
        private final ServiceConnection mHMServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                SAEmojiStickerLog.wi(TAG, "WifiDirectManager::mHMServiceConn::onServiceConnected()"
                        + " mHMService connected" + " mIsConnected :" + mIsConnected + ",mCommandType:"
                        + mCommandType);
                mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);

                switch (mCommandType) {
                    case WifiCommandType.CONNECT:
                        if (!mIsConnected) {
                            connectWifiDirect();
                        }
                        break;
                    case WifiCommandType.DISCONNECT:
                        if (mIsConnected) {
                            disconnect();
                        }
                        break;
                    default:
                        break;

                }

                if (mIUHostManager != null) {
                    mContext.unbindService(mHMServiceConn);
                    mIUHostManager = null;
                    SAEmojiStickerLog.i(TAG, "WifiDirectManager::mHMServiceConn::onServiceConnected()"
                            + " service unbind");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                SAEmojiStickerLog.wi(TAG, "WifiDirectManager::mHMServiceConn::onServiceDisconnected()"
                        + " mHMService disconnected");
                mIUHostManager = null;
            }
        };

        /**
         * Remembers the Bluetooth peer, both for the Wi-Fi Direct address and as the fallback
         * target on failure. An existing link skips straight to the Wi-Fi peer search.
         */
        public void connect(SAPeerAgent peerAgent) {
            SAEmojiStickerLog.wi(TAG, "WifiDirectManager::connect() peerAgent: " + peerAgent
                    + " mIsConnected: " + mIsConnected);
            mBTpeerAgent = peerAgent;
            if (mIsConnected) {
                findPeers(FindPeerRequestMode.WIFI, ServiceCommand.FIND_PEER);
            } else {
                connectWifiDirect();
            }
        }

        /**
         * mIsRequestConnect blocks repeat requests until the handler processes a result. The
         * address passed is the Bluetooth peer's accessory address, which disconnect reuses later.
         */
        private void connectWifiDirect() {
            if (mIUHostManager == null) {
                SAEmojiStickerLog.wi(TAG, "WifiDirectManager::connectWifiDirect() "
                        + "mIUHostManager IS NULL");
                mCommandType = WifiCommandType.CONNECT;
                Intent intent = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                intent.setPackage(mContext.getPackageName());
                mContext.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE);
                return;
            }

            if (mIsRequestConnect) {
                SAEmojiStickerLog.wi(TAG, "WifiDirectManager::connectWifiDirect() "
                        + "already request wifi connect");
                return;
            }

            try {
                mAddress = mBTpeerAgent.getAccessory().getAddress();
                SAEmojiStickerLog.wi(TAG, "WifiDirectManager::connectWifiDirect()"
                        + " bluetooth address : " + mAddress);
                mIsRequestConnect = true;
                mIUHostManager.connectWifiDirect(mAddress, mConnectListener);
            } catch (RemoteException e) {
                SAEmojiStickerLog.we(TAG, "WifiDirectManager::connectWifiDirect()"
                        + " RemoteException: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        /**
         * Does nothing unless a link is up. Success clears the link flag and the Wi-Fi peer, so
         * later calls are no-ops.
         */
        public void disconnect() {
            SAEmojiStickerLog.wi(TAG, "WifiDirectManager::disConnect() mIsConnected: " + mIsConnected);
            if (mIsConnected) {
                if (mIUHostManager == null) {
                    SAEmojiStickerLog.wi(TAG, "WifiDirectManager::disConnect() "
                            + "mIUHostManager IS NULL");
                    mCommandType = WifiCommandType.DISCONNECT;
                    Intent intent = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                    intent.setPackage(mContext.getPackageName());
                    mContext.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE);
                    return;
                }

                try {
                    SAEmojiStickerLog.wi(TAG, "WifiDirectManager::disConnect()"
                            + " disconnectWifiDirect(mAddress): " + mAddress);
                    mIUHostManager.disconnectWifiDirect(mAddress);
                    mIsConnected = false;
                    mWifiPeerAgent = null;
                    SAEmojiStickerLog.wi(TAG, "WifiDirectManager::disConnect() unbindService");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    SAEmojiStickerLog.we(TAG, "WifiDirectManager::disConnect() error = "
                            + e.getLocalizedMessage());
                }
            }
        }

        /**
         * Nulling the handler makes later listener callbacks drop their results, because of the
         * null checks there.
         */
        public void release() {
            SAEmojiStickerLog.wi(TAG, "WifiDirectManager::release() inside");
            disconnect();
            if (mWifiConnectHandler != null) {
                mWifiConnectHandler.removeCallbacksAndMessages(null);
                mWifiConnectHandler = null;
            }
        }
    }

    private interface WiFiConnectionResult {
        int SUCCESS = 1;
        int FAILURE = 2;
    }

    private interface WifiCommandType {
        int DEFAULT = 1;
        int CONNECT = 2;
        int DISCONNECT = 3;
    }

    /**
     * Sends exactly one file per message, on the main looper. onTransferCompleted posts the next
     * message after the transport delay.
     */
    private Handler mSendFileHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            SAEmojiStickerLog.i(TAG, "mSendFileHandler::handleMessage() msg: " + msg.what);

            // Collapses duplicate next-file requests into one send.
            removeMessages(SEND_REQUEST);

            SAEmojiStickerLog.i(TAG, "mSendFileHandler::handleMessage() sendFilesToPeer mTotalCount : " + mTotalcount);
            SAEmojiStickerLog.i(TAG, "mSendFileHandler::handleMessage() sendFilesToPeer mSentFileCount : " + mSentFileCount);

            // Reaching the total ends the loop quietly. The status becomes COMPLETED and the
            // temporary files or Bitmoji manager are released, but no stop message is sent on this
            // path.
            if (mUISendingFileCount >= mTotalcount) {
                SAEmojiStickerLog.wi(TAG, "mSendFileHandler::handleMessage() mSentFileCount is larger than mTotalCount");
                setSendStatus(TransferState.COMPLETED);
                mSentFileCount = 0;
                mUISendingFileCount = 0;
                mSendFilesByOne = false;
                if ("arsticker".equals(mCategory)) {
                    ArEmojiUtil.deleteARStickerFromStorage(false);
                } else if (mCategory.equals("bitmoji")) {
                    if (bitmojiStickerManager != null) {
                        bitmojiStickerManager.onDestroy();
                        bitmojiStickerCallBack = null;
                    }
                }
                return;
            }
            if (mLocalImages.size() == 0) {
                SAEmojiStickerLog.wi(TAG, "mSendFileHandler::handleMessage() images list is null");
                return;
            }

            // A canceled or not-yet-ready transfer stops the loop. No further message is posted,
            // so a new start is needed.
            if (mSendStatus == TransferState.CANCELED) {
                return;
            }

            SAEmojiStickerLog.wi(TAG, "mSendFileHandler::handleMessage() mSAFileTransfer : " + mSAFileTransfer);

            if (mCurrentPeerAgent == null || mSAFileTransfer == null) {
                return;
            } else {
                // Holding the map lock during send means a fast completion callback waits until
                // the id is recorded, so it is not treated as a stranger.
                synchronized (mSendId) {
                    try {
                        SAEmojiStickerLog.i(TAG, "mSendFileHandler::handleMessage() Send file name : "
                                + mLocalImages.get(mUISendingFileCount).path);
                        long sendFileSize = mLocalImages.get(mUISendingFileCount).size;
                        String filePath = mLocalImages.get(mUISendingFileCount).path;
                        File file = new File(filePath);

                        // A missing file ends the whole transfer through finishTransfer, which
                        // sends the "complete" stop message with the count so far.
                        if (!file.exists()) {
                            SAEmojiStickerLog.we(TAG, "mSendFileHandler::handleMessage() file not exist");
                            finishTransfer();
                            return;
                        }

                        // The face info goes over the socket, through the serial write queue,
                        // right before the file starts on the file transfer channel.
                        sendMessageFaceInfo(filePath);
                        int id = 0;
                        if (mCurrentPeerAgent != null && mSAFileTransfer != null) {
                            id = mSAFileTransfer.send(mCurrentPeerAgent, filePath);
                        }
                        SAEmojiStickerLog.wi(TAG, "mSendFileHandler::handleMessage() send id : " + id);
                        mSendId.put(Integer.valueOf(id), filePath);
                        mLocalImages.get(mUISendingFileCount).sendState = 1;

                        SAEmojiStickerLog.wi(TAG, "mSendFileHandler::handleMessage() Send file size : "
                                + sendFileSize / 1000 + "kb");
                        totalSendImgFileSize = totalSendImgFileSize + sendFileSize;
                    } catch (IllegalArgumentException e) {
                        SAEmojiStickerLog.we(TAG, "mSendFileHandler::handleMessage() exception: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Runs send steps on the main looper. SEND_REQUEST re-enters send with the connected peer. The
     * other two codes announce to the Wi-Fi or Bluetooth peer.
     */
    private Handler mServiceCommandHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SAEmojiStickerLog.i(TAG, "mServiceCommandHandler::handleMessage() msg: " + msg.what);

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

    /**
     * Drains mCommandQueue one command per message and re-posts itself after 100 ms until the
     * queue is empty. For example, a queue of [WRITE_START_IND, SEND_FILE] sends the reply first
     * and then starts the file send.
     */
    private Handler mServicePeerCommandHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SAEmojiStickerLog.wi(TAG, "mServicePeerCommandHandler::handleMessage() msg: " + msg.what);

            String commandName = null;
            if (mCommandQueue == null || mCommandQueue.isEmpty()) {
                SAEmojiStickerLog.we(TAG, "mServicePeerCommandHandler::handleMessage() commandQueue is null");
                return;
            }

            Integer nCommand = mCommandQueue.poll();
            if (nCommand == null) {
                SAEmojiStickerLog.we(TAG, "mServicePeerCommandHandler::handleMessage() command does not exist");
                return;
            }
            switch (nCommand.intValue()) {
                case ServiceCommand.SEND_FILE:
                    // With Wi-Fi support and no forced Bluetooth fallback, send is called again
                    // and may set up Wi-Fi Direct. Otherwise the Bluetooth announcement runs and
                    // the one-time fallback flag is cleared.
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
                    commandName = "SEND_FILE";
                    break;
                case ServiceCommand.WRITE_START_IND:
                    if (mIsFeatureRequest) {
                        sendSyncFeatureResp();
                    } else if (mIsProviderSyncRequest) {
                        sendMessageSendSyncRequest();
                    } else {
                        sendSyncStartResp("success", 0, 1001);
                    }
                    commandName = "WRITE_START_IND";
                    break;
            }

            SAEmojiStickerLog.wi(TAG, "mServicePeerCommandHandler::handleMessage() command : " + commandName);
            if (mServicePeerCommandHandler != null) {
                mServicePeerCommandHandler.removeMessages(SEND_REQUEST);
                mServicePeerCommandHandler.sendEmptyMessageDelayed(SEND_REQUEST, 100);
            }
        }
    };

    private Handler mToastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SAEmojiStickerLog.i(TAG, "mToastHandler::handleMessage() msg: " + msg.what);
        }
    };

    /**
     * The power saving broadcast cancels any transfer as if the user had cancelled, and
     * isPowerSavingMode chooses the power saving toast id.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SAEmojiStickerLog.wi(TAG, "mPowerSavingModeReceiver::onReceive() action : " + action);

            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                isPowerSavingMode = true;
                cancelFileTransfer(true);
            }
        }
    };

    /**
     * Incoming transfer requests are only logged and never accepted.
     */
    @Override
    public void onTransferRequested(int id, String fileName) {
        SAEmojiStickerLog.wi(TAG, "onTransferRequested()");
    }

    /**
     * Used only as a Runnable on AsyncTask.SERIAL_EXECUTOR. run executes on the executor's thread,
     * and the base Thread.run does nothing without a target. The bytes use the platform default
     * charset.
     */
    class SocketThread extends Thread {
        private String mData;

        public SocketThread(String data) {
            super("THR:SAARGallerySocketTransferThread ");
            mData = data;
        }

        @Override
        public void run() {
            super.run();
            try {
                SAEmojiStickerLog.wi(TAG, "SocketThread::run() mConnectionHandler connected : "
                        + mSocket.isConnected());
                mSocket.send(107, mData.getBytes());
                SAEmojiStickerLog.i(TAG, "SocketThread::run() Send data : " + mData);
            } catch (Exception e) {
                SAEmojiStickerLog.we(TAG, "SocketThread::run() exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the host manager with the outer mHMServiceConn, whose connect callback stores the
     * interface and loads mDeviceId.
     */
    public void bindHostManager(Context context) {
        SAEmojiStickerLog.i(TAG, "bindHostManager() inside");
        Intent bindintent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        bindintent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        bindintent.setPackage(context.getPackageName());
        context.bindService(bindintent, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SAEmojiStickerLog.i(TAG, "mHMServiceConn::onServiceDisconnected()");
            gHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SAEmojiStickerLog.i(TAG, "mHMServiceConn::onServiceConnected()");
            gHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            mDeviceId = getDeviceId();
        }
    };

    /**
     * Returns the first connected wearable id. It returns "" when the interface is missing, the
     * call fails, or the list is empty or holds null.
     */
    private String getDeviceId() {
        SAEmojiStickerLog.i(TAG, "getDeviceId() inside");
        List<String> deviceIdList = null;
        try {
            if (gHMInterface != null) {
                deviceIdList = gHMInterface.getConnectedWearableDeviceID();
            } else {
                SAEmojiStickerLog.i(TAG, "getDeviceId() gHmInterface is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        SAEmojiStickerLog.i(TAG, "getDeviceId() this is the getDeviceId->" + deviceIdList);
        String deviceId = "";
        if (deviceIdList != null && !deviceIdList.isEmpty()) {
            SAEmojiStickerLog.i(TAG, "getDeviceId() this is the getDeviceId 2->" + deviceIdList.size());
            deviceId = deviceIdList.get(0);
        }
        if (deviceId == null) {
            deviceId = "";
        }
        SAEmojiStickerLog.wi(TAG, "this is the getDeviceId->" + deviceId);
        return deviceId;
    }

    @Override
    public void onCancelAllCompleted(int result) {
        SAEmojiStickerLog.i(TAG, "onCancelAllCompleted() Error Code " + result);
    }

    /**
     * Only a transfer started through performManualSend, which sets SEND mode, produces a stop
     * message. It carries the reason and mSentFileCount.
     */
    private void sendMessageSendEndIndication(String reason) {
        SAEmojiStickerLog.wi(TAG, "sendMessageSendEndIndication() reason:" + reason);
        SAStickerTransferServiceImpl.ArTransferStopCancelMsg artransfersstopcancel = null;
        if (mSendMode == TransferMode.SEND) {
            artransfersstopcancel = new SAStickerTransferServiceImpl.ArTransferStopCancelMsg(
                    "sticker-send-stop-req", mMode, reason, mSentFileCount);
        }

        if (artransfersstopcancel != null) {
            artransfersstopcancel.setTransactionId(mCurrentTransactionId);
            try {
                write(artransfersstopcancel.toJSON().toString());
            } catch (JSONException e) {
                SAEmojiStickerLog.we(TAG, "sendMessageSendEndIndication() Unable to send for end. "
                        + "Exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves only as a monitor: releaseReplaceDialog notifies any thread waiting on it. Its run
     * method just logs.
     */
    protected Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            SAEmojiStickerLog.i(TAG, "mRunnable::run() inside.");
        }
    };

    /**
     * notify needs the monitor, which the synchronized block supplies. With no waiting thread, the
     * call has no effect.
     */
    private void releaseReplaceDialog() {
        SAEmojiStickerLog.wi(TAG, "releaseReplaceDialog() inside.");
        if (mRunnable != null) {
            synchronized (mRunnable) {
                try {
                    mRunnable.notify();
                    SAEmojiStickerLog.wi(TAG, "releaseReplaceDialog() notify mRunnable");
                } catch (Exception e) {
                    SAEmojiStickerLog.we(TAG, "releaseReplaceDialog() exception: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the reference so the next createFileTransfer builds a new object.
     */
    void unregisterSAFileTransfer() {
        SAEmojiStickerLog.wi(TAG, "unregisterSAFileTransfer() inside.");
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    @Override
    public void releaseAgent() {
        SAEmojiStickerLog.wi(TAG, "releaseAgent() inside.");
        super.releaseAgent();
    }

    /**
     * Can run more than once, as each closeConnection leads to one call. The second
     * unregisterReceiver throws and is caught. Handlers are set to null, so later null checks skip
     * scheduling.
     */
    public void destroy() {
        // Tears down in order: file transfer, Wi-Fi Direct, the three main handlers, the list
        // task, the Bitmoji manager, the power saving receiver and the wake lock. mToastHandler
        // and mCloseSocketHandler are left in place.
        SAEmojiStickerLog.i(TAG, "onDestroy()");

        unregisterSAFileTransfer();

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

        if (mCheckSendListTask != null) {
            mCheckSendListTask.cancel(true);
        }

        if (bitmojiStickerManager != null) {
            bitmojiStickerManager.onDestroy();
            bitmojiStickerCallBack = null;
        }

        try {
            mContext.unregisterReceiver(mPowerSavingModeReceiver);
        } catch (Exception e) {
            SAEmojiStickerLog.we(TAG, "destroy() exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        WakeLock.release();
    }

    /**
     * Restores the closable flag, so a delayed close can close the socket. It sets CANCELED, which
     * releases the wake lock, and drops Wi-Fi Direct. finishTransfer calls it and then overrides
     * the status with COMPLETED.
     */
    private void cancelSendOperation() {
        SAEmojiStickerLog.wi(TAG, " cancelSendOperation()");
        isNeedCloseConnection = true;

        setSendStatus(TransferState.CANCELED);
        if (mWifiDirectManager != null) {
            mWifiDirectManager.disconnect();
        }
    }

    /**
     * One static partial wake lock for the whole process. acquire releases any held lock before
     * taking a new one, so repeated sends never stack locks.
     */
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(Context context) {
            if (sWakeLock != null && sWakeLock.isHeld()) {
                sWakeLock.release();
            }

            PowerManager powerManager =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            sWakeLock.acquire(1800000L);  // limit 30 minutes
            SAEmojiStickerLog.wi(TAG, "WakeLock::acquire()");
        }

        static synchronized void release() {
            if (sWakeLock != null && sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            sWakeLock = null;
            SAEmojiStickerLog.wi(TAG, "WakeLock::release()");
        }
    }

    /**
     * Cancels every in-flight id except the last completed one, resets the send state and sends
     * the "complete" stop message with mSentFileCount. A count below the total is only logged.
     */
    private void finishTransfer() {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                for (int i : mSendId.keySet()) {
                    SAEmojiStickerLog.w(TAG, "finishTransfer() cancel id : " + i);
                    try {
                        if (i != mFileCmpltdID) {
                            mSAFileTransfer.cancel(i);
                        }
                    } catch (IllegalArgumentException e) {
                        SAEmojiStickerLog.e(TAG, "finishTransfer() wrong id : " + i);
                    }
                }
            }

            mSendId.clear();
        }

        cancelSendOperation();

        sendMessageSendEndIndication("complete");

        setSendStatus(TransferState.COMPLETED);

        mSendFilesByOne = false;
        mAlreadySentFile = false;

        if (mSentFileCount < mTotalcount) {
            SAEmojiStickerLog.wi(TAG, "finishTransfer() Sending failed");
        }
    }

    /**
     * Tears down and closes the socket after 2 s, or tears down at once with no socket. A service
     * connection in the meantime removes the runnable.
     */
    private void closeConnection() {
        // mCloseSocketHandler is created on the calling thread's looper, so that thread must have
        // one.
        SAEmojiStickerLog.i(TAG, "closeConnection() inside");
        if (mSocket != null) {
            if (mCloseSocketHandler == null) {
                mCloseSocketHandler = new Handler();
            }
            mCloseSocketHandler.postDelayed(mCloseSocketRunnable, 2000L);
        } else {
            destroy();
        }

        // Also wakes any thread waiting on mRunnable, whether or not a socket exists.
        releaseReplaceDialog();
    }

    private Runnable mCloseSocketRunnable = new Runnable() {
        @Override
        public void run() {
            SAEmojiStickerLog.i(TAG, "mCloseSocketRunnable::run() isNeedCloseConnection: "
                    + isNeedCloseConnection);

            // The socket close is skipped while a send is running, because sendFiles cleared the
            // flag.
            destroy();
            // When closable, the socket is closed and the peer cleared, so the next reply path
            // searches for peers again. Otherwise the socket survives for the running send.
            if (isNeedCloseConnection) {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
                mPeerAgent = null;
                mCloseSocketHandler = null;
            }
        }
    };

    /**
     * Resets every AR package's rows with fromClear set to true. It runs only when the disconnect
     * request follows an AR feature response.
     */
    private void clearARStickerDBEntries() {
        SAEmojiStickerLog.i(TAG, "clearARStickerDBEntries() inside");
        ArrayList<String> mPackageNames = ArEmojiUtil.getAllAREmojiPackageNames(mContext);
        if (mPackageNames.size() > 0) {
            resetDBEntries(mPackageNames, true);
        }
    }

}
