/*
 * Receives image files that a connected accessory peer pushes through the accessory file-transfer
 * SDK. It stores them in the Pictures/Gear or Pictures/Watch folder, or in the app's external
 * files directory for .zip files on API 30 and above, and drives a progress notification along the
 * way. JSON control messages arrive through FTReceiverConnection.onReceive and are handled in
 * onDataAvailableOnChannel, which sets the transaction id and receive state. The file-transfer
 * callbacks onTransferRequested, onProgressChanged and onTransferCompleted then read that state to
 * pick paths and update the notification. Replies go back to the peer on a short-lived
 * SocketThread over the Bluetooth socket. A self-stop timer on a background HandlerThread releases
 * the agent after 60000 ms of inactivity unless a receive is in progress.
 */
package com.samsung.accessory.goproviders.sagallery.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.datamodel.SAGalleryTransferServiceImpl;
import com.samsung.accessory.goproviders.sagallery.notification.SAGalleryNotificationController;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryResizeUtil;
import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the accessory agent that accepts service connections and as the event listener
 * for file transfers. mSocket holds the socket on transport type 2 (matching TRANSPORT_BT) and
 * mWiFiSocket the one on type 1 (matching TRANSPORT_WIFI).
 */
public class SAGalleryReceiverFTService extends SAAgentV2 implements SAFileTransfer.EventListener {
    private static final String TAG = SAGalleryReceiverFTService.class.getSimpleName();
    public static final String PICTURES_GEAR_DIR;
    public static final String PICTURES_WATCH_DIR;
    /**
     * One minute in milliseconds; the self-stop timer code below passes the same 60000 value
     * directly.
     */
    private static final int SELF_STOP_TIMEOUT_PERIODICALLY = 60000;
    /**
     * Every stop path below calls transferDone with 2, the same value as TRANSFERSTOP_CANCEL,
     * including the normal end of a batch.
     */
    public static final int TRANSFERSTOP_CANCEL = 2;
    public static final int TRANSFERSTOP_COMPLETE = 1;
    public static final int TRANSFERSTOP_NOTENOUGH_SPACE = 3;
    public static final int TRANSPORT_BT = 2;
    public static final int TRANSPORT_WIFI = 1;
    /**
     * Holding area on watch-string devices for an existing local file that has the same name as an
     * incoming one. The path ends with "/", so file names are appended directly. destroy deletes
     * the whole directory.
     */
    private static final String TEMP_RECEIVE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.samsung.android.gearoplugin" + "/sagallery_receive_image_tmp/";
    /**
     * Stays -1 until the peer sends a transfer-count or command request; it is echoed back in the
     * acknowledgement and command-response messages.
     */
    private int mCurrentTransactionId;
    private final Handler mDismissKeyguardHandler;
    /**
     * Name of the file moved aside into TEMP_RECEIVE_DIR for the current receive, or null when
     * nothing was moved. receiveFile resets it before its duplicate check, and onTransferCompleted
     * uses it to delete or restore that file.
     */
    private String mExistFileName;
    private Context mContext;
    /**
     * True from the first transfer-count message of a batch until the batch ends. It decides
     * whether a later count starts a new notification or only raises the maximum.
     */
    private boolean mTransfering;
    private SAFileTransfer mSAFileTransfer;
    private SASocket mSocket;
    private SASocket mWiFiSocket;
    private final Runnable mSelfStopTimer;
    private Handler mSelfStopHandler;
    private HandlerThread mSelfStopHandlerThread;
    private SAGalleryNotificationController mGalleryNoti;
    private SocketThread mSocketThread;
    private final Handler mWakeHandler;
    /**
     * False while a batch notification is still open; if the connection drops while it is false,
     * the batch is closed as cancelled.
     */
    private boolean isOngoingNotificationDone;
    /**
     * Holds one of the ReceiverState values; while it is RECEIVING, the self-stop timer re-arms
     * instead of releasing the agent.
     */
    private int mReceiveStatus;

    static {
        // Both folders hang off the external storage root; for example, a root of
        // "/storage/emulated/0" gives "/storage/emulated/0/Pictures/Gear".
        PICTURES_GEAR_DIR = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "Pictures/Gear";
        PICTURES_WATCH_DIR = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "Pictures/Watch";
    }

    public SAGalleryReceiverFTService(Context context) {
        // FTReceiverConnection is handed to the superclass as the socket type used for this
        // agent's connections.
        super(SAGalleryReceiverFTService.class.getName(), context, FTReceiverConnection.class);
        // All fields, including mSelfStopTimer, are assigned before create() runs, because create
        // schedules that runnable on the self-stop handler.
        mReceiveStatus = ReceiverState.IDLE;
        mWiFiSocket = null;
        mSAFileTransfer = null;
        mSelfStopHandlerThread = null;
        mSelfStopHandler = null;
        mTransfering = false;
        mExistFileName = null;
        isOngoingNotificationDone = true;
        mWakeHandler = new Handler();
        mDismissKeyguardHandler = new Handler();
        mCurrentTransactionId = -1;
        // When it fires during RECEIVING, the timer re-posts itself for another 60000 ms, so a
        // long receive is not cut off. In any other state it releases the agent, which runs
        // destroy.
        mSelfStopTimer = new Runnable() {
            @Override
            public void run() {
                if (SAGalleryReceiverFTService.this.mSelfStopHandler != null
                        && SAGalleryReceiverFTService.this.mReceiveStatus == ReceiverState.RECEIVING) {
                    Log.i(SAGalleryReceiverFTService.TAG,
                            "mSelfStopTimer - Receiving status. Wait for 60000ms");
                    SAGalleryReceiverFTService.this.mSelfStopHandler
                            .postDelayed(SAGalleryReceiverFTService.this.mSelfStopTimer, 60000);
                } else {
                    Log.i(SAGalleryReceiverFTService.TAG,
                            "mSelfStopTimer - Not Receiving status. Stop service");
                    SAGalleryReceiverFTService.this.releaseAgent();
                }
            }
        };
        mContext = context;
        // create() replaces mContext with the application context.
        create();
    }

    /**
     * The file-transfer object is created first so that incoming transfer requests have a
     * listener. If creation fails, mSAFileTransfer stays null and receiveFile retries it later.
     * The notification controller is initialised before the first 60-second self-stop is
     * scheduled.
     */
    public void create() {
        Log.i(TAG, "SAGalleryReceiverFTService onCreate");
        mContext = getApplicationContext();
        createFileTransfer();
        mGalleryNoti = new SAGalleryNotificationController(mContext);
        mGalleryNoti.onInit();
        scheduleSelfStop(60000);
    }

    /**
     * Tears down in order: it closes both sockets, drops the file-transfer reference and quits the
     * timer looper so pending timer runs are discarded. It then removes TEMP_RECEIVE_DIR together
     * with any files still parked there.
     */
    public void destroy() {
        Log.i(TAG, "onDestroy");
        closeConnection();
        unregisterSAFileTransfer();
        if (mSelfStopHandlerThread != null) {
            mSelfStopHandlerThread.getLooper().quit();
            mSelfStopHandlerThread = null;
        }
        File file = new File(SAGalleryReceiverFTService.TEMP_RECEIVE_DIR);
        if (file.exists()) {
            final SAGalleryResizeUtil util = new SAGalleryResizeUtil(mContext);
            util.deleteDir(SAGalleryReceiverFTService.TEMP_RECEIVE_DIR);
        }
    }

    @Override
    public void releaseAgent() {
        // The service's own resources are freed before the superclass releases the agent.
        destroy();
        super.releaseAgent();
    }

    @Override
    protected void onServiceConnectionResponse(final SAPeerAgent peerAgent, final SASocket socket, final int result) {
        Log.i(TAG, this.getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
        // While user storage is still locked (direct boot), the response is ignored and no socket
        // is stored.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.i(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }
        // Result codes 0 and 1029 are both taken as a usable connection. Any other code marks the
        // batch COMPLETED and cancels the notification.
        if (result == 0 || result == 1029) {
            Log.i(TAG, "onServiceConnectionResponse result : " + result);
            if (socket != null) {
                final int transportType = socket.getConnectedPeerAgent().getAccessory().getTransportType();
                Log.i(TAG, "Connected socket type = " + transportType);
                // One socket is kept per transport, so a new connection on the same transport
                // closes and replaces the old one. Sockets on any other transport type are not
                // stored.
                switch (transportType) {
                    case 2: {
                        if (this.mSocket != null) {
                            this.mSocket.close();
                        }
                        this.mSocket = socket;
                        break;
                    }
                    case 1: {
                        if (this.mWiFiSocket != null) {
                            this.mWiFiSocket.close();
                        }
                        this.mWiFiSocket = socket;
                        break;
                    }
                }
            }
        } else {
            Log.e(TAG, "onServiceConnectionResponse errorCode : " + result);
            mReceiveStatus = ReceiverState.COMPLETED;
            mGalleryNoti.onCancel();
        }
    }

    @Override
    protected void onServiceConnectionRequested(final SAPeerAgent peerAgent) {
        final String dataString = "PeerAgent - id:" + peerAgent.getPeerId() + " containerId:"
                +
                peerAgent.getContainerId() +
                " FriendlyName:" + peerAgent.getAppName() +
                " Profile Version:" + peerAgent.getProfileVersion() +
                " PeerAccessory - Id:" + peerAgent.getAccessoryId();
        Log.i(TAG, "onServiceConnectionRequested peerAgent : " + dataString);
        // The request is passed on to the superclass only once user storage is unlocked; before
        // that it is silently dropped.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.i(TAG, "onServiceConnectionRequested - directboot : just return. do nothing");
            return;
        }
        super.onServiceConnectionRequested(peerAgent);
    }

    /**
     * Returns true when an instance already exists or was just created. It returns false, leaving
     * mSAFileTransfer null, when SDK initialisation throws. Exception type 1 is logged as device
     * not supported and type 2 as library not installed.
     */
    private boolean createFileTransfer() {
        if (mSAFileTransfer == null) {
            final SAft mSAFT = new SAft();
            try {
                mSAFT.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                if (e.getType() == 1) {
                    Log.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == 2) {
                    Log.e(TAG,
                            "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                    Log.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                }
                e.printStackTrace();
                return false;
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
            // This service is passed twice: once as the owning agent and once as the event
            // listener that receives the transfer callbacks.
            mSAFileTransfer = new SAFileTransfer(this, this);
            Log.e(TAG, "createFileTransfer : " + mSAFileTransfer);
        }
        return true;
    }

    /**
     * Only clears the reference; receiveFile creates a new instance through createFileTransfer
     * when a later request arrives.
     */
    void unregisterSAFileTransfer() {
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    public void closeConnection() {
        Log.i(TAG, "Closing connection, cannot write anymore data on the channel");
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
        if (mWiFiSocket != null) {
            mWiFiSocket.close();
            mWiFiSocket = null;
        }
    }

    @Override
    public void onProgressChanged(final int id, final int progress) {
        // Progress is shown only while the Bluetooth socket is set. Transfers that run while it is
        // null, such as after a Bluetooth disconnect, are only logged.
        if (mSocket != null) {
            Log.i(TAG, "onProgressChanged transId : " + id + ", " + "Progress : " + progress
                    + " ,Update");
            mGalleryNoti.updateProgress(progress);
        } else {
            Log.i(TAG, "onProgressChanged transId : " + id + ", " + "Progress : " + progress
                    + " , Not Update");
        }
    }

    @Override
    public void onTransferCompleted(final int id, final String fileName, final int errorCode) {
        Log.i(TAG, "onTransferCompleted id : " + id + ", result : " + errorCode);
        // An errorCode of 0 is the success path; any other value counts as a failed file.
        if (errorCode == 0) {
            if (mReceiveStatus == ReceiverState.RECEIVING) {
                // Resets the progress bar to 0 so that the next file of the batch starts from
                // empty.
                mGalleryNoti.updateProgress(0);
            }
            // The copy parked in TEMP_RECEIVE_DIR is now redundant, because the new file occupies
            // its original name.
            if (mExistFileName != null) {
                File tempFile = new File(TEMP_RECEIVE_DIR + mExistFileName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            // The notification counts a file only after the media scan returns its Uri, so the
            // end-of-batch check runs in the scan callback. The batch closes when the notification
            // reports that all files are done, or when the status is already COMPLETED after a
            // non-success done message.
            new MediaScannerClient(mContext, fileName,
                    new MediaScannerClient.ScanCompleteListener() {
                        @Override
                        public void onScanCompleted(final Uri uri) {
                            SAGalleryReceiverFTService.this.mGalleryNoti.onOneFileCompleted(fileName,
                                    uri);
                            if (SAGalleryReceiverFTService.this.mGalleryNoti.isTransferDone()
                                    || SAGalleryReceiverFTService.this.mReceiveStatus ==
                                    ReceiverState.COMPLETED) {
                                SAGalleryReceiverFTService.this.mReceiveStatus =
                                        ReceiverState.COMPLETED;
                                SAGalleryReceiverFTService.this.mTransfering = false;
                                SAGalleryReceiverFTService.this.mGalleryNoti.transferDone(2);
                                SAGalleryReceiverFTService.this.isOngoingNotificationDone = true;
                            }
                        }
                    }
            );
            Log.i(TAG, "onTransferCompleted(" + fileName + ") : ACTION_MEDIA_SCAN");
        } else {
            // On failure, the partial file is deleted and any file parked in TEMP_RECEIVE_DIR is
            // moved back to its folder. For example, TEMP/photo.jpg returns to
            // Pictures/Watch/photo.jpg on a watch-string device.
            mGalleryNoti.onOneFileFailed();
            if (fileName != null) {
                final File f = new File(fileName);
                if (f.exists()) {
                    f.delete();
                }
            }
            if (mExistFileName != null) {
                File oldFile = new File(TEMP_RECEIVE_DIR + mExistFileName);
                String newFilePath = SAGalleryAppFeatures.isWatchStringDevice(mContext)
                        ? PICTURES_WATCH_DIR
                        : PICTURES_GEAR_DIR;
                newFilePath = newFilePath + File.separator + mExistFileName;
                if (oldFile.exists()) {
                    File newFile = new File(newFilePath);
                    oldFile.renameTo(newFile);
                }
            }
        }
    }

    @Override
    public void onTransferRequested(final int id, final String fileName) {
        Log.i(TAG, "onTransferRequested");
        // The peer's path is cut to its last segment before a local path is chosen. Requests are
        // always accepted here, and each one pushes the self-stop deadline back by another minute.
        receiveFile(id, extractFileName(fileName), true);
        resetSelfStopTimer();
    }

    @Override
    public void onCancelAllCompleted(final int errorCode) {
        Log.e(TAG, "onCancelAllCompleted: Error Code " + errorCode);
    }

    /**
     * Keeps the text after the last "/". For example, "/DCIM/a.jpg" gives "a.jpg"; with no slash,
     * lastIndexOf returns -1 and the whole string is kept.
     */
    private String extractFileName(final String fileName) {
        Log.i(TAG, "extractFilename from " + fileName);
        final String filename = fileName.substring(fileName.lastIndexOf("/") + 1);
        Log.i(TAG, "extracted filename = " + filename);
        return filename;
    }

    /**
     * Chooses the destination folder, makes sure it exists and resolves any name clash, then
     * either accepts the transfer into fullPath or rejects it.
     */
    public void receiveFile(final int id, String fileName, final boolean bAccept) {
        Log.i(TAG, "receiving file : transId: " + id + "fileName : "
                + fileName + "bAccept : " + bAccept);
        if (mSAFileTransfer == null) {
            Log.i(TAG, "mSAFileTransfer is null");
            if (!createFileTransfer()) {
                return;
            }
        }
        String localFilePath;
        // On API 30 and above, .zip files go to the app-specific external files directory;
        // everything else goes to the folder for the device type.
        if (Build.VERSION.SDK_INT >= 30 &&
                fileName.endsWith(".zip")) {
            localFilePath = mContext.getExternalFilesDir(null).toString();
        } else if (SAGalleryAppFeatures.isWatchStringDevice(mContext)) {
            localFilePath = PICTURES_WATCH_DIR;
        } else {
            localFilePath = PICTURES_GEAR_DIR;
        }
        String fullPath = localFilePath + File.separator + fileName;
        try {
            int duplicateIndex = 0;
            final File localFileDir = new File(localFilePath);
            // If the folder cannot be created, the transfer is rejected so the peer still gets an
            // answer, and nothing else is done.
            if (!localFileDir.exists() && !localFileDir.isDirectory()) {
                Log.e(TAG, "create target dir :  " + localFileDir);
                localFileDir.mkdirs();
                if (!localFileDir.exists()) {
                    Log.e(TAG, "there is no target dir : mkdir error " + localFileDir);
                    mSAFileTransfer.reject(id);
                    return;
                }
            }
            mExistFileName = null;
            File localFile = new File(fullPath);
            // There are two clash policies. Non-watch devices keep the existing file and give the
            // new one a numbered name. Watch-string devices move the existing file into
            // TEMP_RECEIVE_DIR and receive the new one under the same name.
            if (!SAGalleryAppFeatures.isWatchStringDevice(mContext)) {
                while (localFile.exists()) {
                    Log.e(TAG, "Duplicated file name found : " + fullPath);
                    // Each attempt builds the name from the original fileName, not the previous
                    // try. If "img.jpg" exists, it tries "img(0).jpg", then "img(1).jpg" and so
                    // on; a name with no dot, such as "img", becomes "img(0)".
                    final String newFileName = fileName.lastIndexOf(".") < 0
                            ? fileName + "(" + duplicateIndex + ")"
                            : getFileName(fileName) + "(" +
                            duplicateIndex + ")" + "." + getFileExtension(fileName);
                    fullPath = localFilePath + File.separator + newFileName;
                    localFile = new File(fullPath);
                    ++duplicateIndex;
                }
            } else if (localFile.exists()) {
                mExistFileName = fileName;
                final File f = new File(TEMP_RECEIVE_DIR);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // The rename result is only logged; the receive below goes ahead either way.
                final boolean bRename = localFile.renameTo(new File(TEMP_RECEIVE_DIR + fileName));
                Log.i(TAG, " bRename : " + bRename);
            }
        } catch (Exception e3) {
            // An exception while preparing the path is only printed; the receive still proceeds
            // with fullPath as computed so far.
            e3.printStackTrace();
        }
        try {
            // Passing bAccept as false rejects the transfer; onTransferRequested always passes
            // true.
            if (bAccept) {
                mSAFileTransfer.receive(id, fullPath);
            } else {
                mSAFileTransfer.reject(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each message resets the self-stop timer first, including one that then fails to parse.
     * Malformed JSON or a missing msgId ends in a printed JSONException, and no other action is
     * taken.
     */
    public void onDataAvailableOnChannel(final String str) {
        resetSelfStopTimer();
        try {
            final JSONObject msg = new JSONObject(str);
            final String msgId = msg.getString("msgId");
            Log.i(TAG, "onDataAvailableOnChannel msg id : " + msgId);
            // A transfer-count message records the transaction id, switches to RECEIVING and sends
            // an acknowledgement. The first count of a batch starts the notification with the
            // total; a later count during the same batch only updates the maximum.
            if ("sacamera-transfer-cnt".equals(msgId)) {
                final SAGalleryTransferServiceImpl.TransferCountMsg p =
                        new SAGalleryTransferServiceImpl.TransferCountMsg();
                p.fromJSON(msg);
                mCurrentTransactionId = p.getTransactionId();
                mReceiveStatus = ReceiverState.RECEIVING;
                Log.i(TAG, "SACAMERA_TRANSFER_CNT(" + p.getTransferCount() + ")");
                sendTransferCountAckMsg();
                if (!mTransfering) {
                    mTransfering = true;
                    mGalleryNoti.transferStart(p.getTransferCount());
                } else {
                    mGalleryNoti.updateMaxFileCount(p.getTransferCount());
                }
                isOngoingNotificationDone = false;
                Log.i(TAG,
                        "onDataAvailableOnChannel mTransfering :  " + mTransfering);
            } else if ("sacamera-transfer-done".equals(msgId)) {
                final SAGalleryTransferServiceImpl.TransferDoneMsg p =
                        new SAGalleryTransferServiceImpl.TransferDoneMsg();
                p.fromJSON(msg);
                final int reason = p.getReason();
                // A reason of 1 means success: the final notification is left to the scan callback
                // in onTransferCompleted. Any other reason ends the batch immediately as
                // cancelled.
                if (reason == 1) {
                    Log.i(TAG, "Transfer done successful,set the notification in onTransferCompleted method");
                } else {
                    mReceiveStatus = ReceiverState.COMPLETED;
                    mTransfering = false;
                    mGalleryNoti.transferDone(2);
                    isOngoingNotificationDone = true;
                }
            } else if ("sacamera-start-req".equals(msgId)) {
                handleMessageLaunchSettingRequest();
            } else if ("gallerytransfer-cmd-req".equals(msgId)) {
                final SAGalleryTransferServiceImpl.GalleryTransferCmdReqMsg g =
                        new SAGalleryTransferServiceImpl.GalleryTransferCmdReqMsg(msg);
                mCurrentTransactionId = g.getTransactionId();
                // This command wakes the screen with a wake lock that is released after 3000 ms
                // and dismisses the keyguard after 100 ms. It then opens TransferMainActivity on
                // its gallery entry.
                if (g.getCommand().equals("open-dialog-send-media")) {
                    WakeLock.acquire(mContext);
                    mWakeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WakeLock.release();
                        }
                    }, 3000L);
                    mDismissKeyguardHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissKeyguard();
                        }
                    }, 100L);
                    final Intent intent = new Intent(mContext, TransferMainActivity.class)
                            .putExtra(TransferMainActivity.EXTRA_CLICK_ID, TransferMainActivity.CLICK_ID_GALLERY);
                    intent.setFlags(268959744);
                    mContext.startActivity(intent);
                }
                // A command response is sent for every command, not only open-dialog-send-media,
                // provided the Bluetooth socket is set.
                if (mSocket != null) {
                    try {
                        final SAGalleryTransferServiceImpl.GalleryTransferCmdResMsg s =
                                new SAGalleryTransferServiceImpl.GalleryTransferCmdResMsg(g.getCommand());
                        s.setTransactionId(mCurrentTransactionId);
                        mSocketThread = (new SocketThread(s.toJSON().toString()));
                        mSocketThread.start();
                        Log.i(TAG, "[Phone -> Gear] Send gallerytransfer-cmd-res msg");
                    } catch (Exception e2) {
                        e2.printStackTrace(System.err);
                        Log.e(TAG, "[Phone -> Gear] Fail to send gallerytransfer-cmd-res msg");
                    }
                }
            } else if ("gallerytransfer-gear-manual-start-ind".equals(msgId)) {
                // Each image the peer lists counts as a duplicate only when a local file with the
                // same name and the same byte length exists in the device folder. For example,
                // "/x/a.jpg" of size 2048 matches a 2048-byte Pictures/Gear/a.jpg but not a
                // 2000-byte one.
                final SAGalleryTransferServiceImpl.DuplicateListMsg duplicateListMsg =
                        new SAGalleryTransferServiceImpl.DuplicateListMsg("gallerytransfer-gear-manual-start-ind");
                Log.i(TAG, msg.toString());
                duplicateListMsg.fromJSON(msg);
                final List<SAGalleryLocalImage> images = duplicateListMsg.getImages();
                final List<SAGalleryLocalImage> existInPhoneImages = new ArrayList<SAGalleryLocalImage>();
                if (images != null) {
                    for (final SAGalleryLocalImage img : images) {
                        if (img.path != null) {
                            final String filename = img.path.substring(img.path.lastIndexOf("/") + 1);
                            // A path that ends in "/" yields an empty name and is skipped.
                            if (filename != null && !filename.isEmpty()) {
                                String localFilePath = SAGalleryAppFeatures.isWatchStringDevice(mContext) ? PICTURES_WATCH_DIR : PICTURES_GEAR_DIR;
                                localFilePath = localFilePath + File.separator + filename;
                                final File localFile = new File(localFilePath);
                                if (!localFile.exists() || localFile.length() != img.size) {
                                    continue;
                                }
                                existInPhoneImages.add(img);
                            }
                        }
                    }
                }
                sendDuplicateListMsg(existInPhoneImages);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Nothing is sent when the Bluetooth socket is null. Otherwise the acknowledgement carries the
     * current transaction id and is written from a separate thread.
     */
    public void sendTransferCountAckMsg() {
        Log.i(TAG, "sendTransferCountAckMsg : ");
        if (mSocket != null) {
            final SAGalleryTransferServiceImpl.TransferCountAckMsg msg =
                    new SAGalleryTransferServiceImpl.TransferCountAckMsg();
            msg.setTransactionId(mCurrentTransactionId);
            try {
                mSocketThread = (new SocketThread(msg.toJSON().toString()));
                mSocketThread.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The response always carries "success"; its third field is "enable" when at least one
     * duplicate was found and "disable" for an empty list.
     */
    private void sendDuplicateListMsg(final List<SAGalleryLocalImage> existInPhoneImages) {
        Log.i(TAG, "sendDuplicateListMsg");
        if (mSocket == null) {
            Log.e(TAG, "write failed  socket is null ");
        } else {
            final SAGalleryTransferServiceImpl.DuplicateListMsg s =
                    new SAGalleryTransferServiceImpl.DuplicateListMsg(
                            "gallerytransfer-gear-manual-start-rsp", "success",
                            (existInPhoneImages.size() > 0) ? "enable" : "disable",
                            existInPhoneImages);
            try {
                mSocketThread = (new SocketThread(s.toJSON().toString()));
                mSocketThread.start();
            } catch (JSONException e) {
                Log.i(TAG, "Unable to send for imagelist");
            }
        }
    }

    /**
     * Drops the pending run and posts a fresh one for the full 60000 ms. It does nothing until
     * scheduleSelfStop has created the handler.
     */
    private void resetSelfStopTimer() {
        if (mSelfStopHandler != null) {
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, 60000);
        }
    }

    /**
     * Creates the HandlerThread and its Handler on first use. If getLooper returns null, no
     * handler is created and no timer is posted.
     */
    private void scheduleSelfStop(final int timeout) {
        Log.w(TAG, "scheduleSelfStop");
        if (mSelfStopHandlerThread == null || mSelfStopHandler == null) {
            mSelfStopHandlerThread = new HandlerThread("THR:SAGalleryReceiverHandlerThread");
            mSelfStopHandlerThread.start();
            final Looper mLooper = mSelfStopHandlerThread.getLooper();
            if (mLooper != null) {
                mSelfStopHandler = new Handler(mLooper);
            }
        }
        if (mSelfStopHandler != null) {
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, timeout);
        }
    }

    /**
     * Returns the part before the last dot, so "a.b.jpg" gives "a.b". receiveFile calls it only
     * when a dot exists, because lastIndexOf would return -1 and make substring throw.
     */
    public static String getFileName(final String fileName) {
        final String filename = fileName.substring(0, fileName.lastIndexOf("."));
        Log.i(TAG, "getFileName = " + filename);
        return filename;
    }

    /**
     * Returns the part after the last dot, so "a.b.jpg" gives "jpg"; with no dot, the whole string
     * comes back.
     */
    public static String getFileExtension(final String fileName) {
        final String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
        Log.i(TAG, "fileExtension = " + fileExtension);
        return fileExtension;
    }

    private void handleMessageLaunchSettingRequest() {
        final Intent intent = new Intent(mContext, SAGalleryTransferSendActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ShowOnDevice", true);
        mContext.startActivity(intent);
    }

    private void dismissKeyguard() {
        final KeyguardManager km = (KeyguardManager) mContext.
                getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(km);
    }

    /**
     * A one-shot thread for each outgoing message. It reads mSocket when it runs, so if the socket
     * was cleared in the meantime, the resulting exception is caught and printed. The data is
     * encoded with the platform default charset.
     */
    class SocketThread extends
            Thread {
        private String mData;

        public SocketThread(final String data) {
            super("THR:SAGallerySocketReceiverThread");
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
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    class FTReceiverConnection extends
            SASocket {
        public FTReceiverConnection() {
            super(FTReceiverConnection.class.getName());
        }

        @Override
        public void onError(final int channelId, final String errorString, final int error) {
            Log.e(TAG, "onError");
            mReceiveStatus = ReceiverState.COMPLETED;
            unregisterSAFileTransfer();
            mGalleryNoti.transferDone(2);
            releaseAgent();
        }

        @Override
        public void onReceive(final int channelID, final byte[] data) {
            Log.i(TAG, "[Gear -> Phone] onReceive");
            // Data that arrives while user storage is locked is dropped; otherwise the bytes are
            // decoded as UTF-8 and dispatched.
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            try {
                onDataAvailableOnChannel(new String(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onServiceConnectionLost(final int egl) {
            Log.i(TAG, "onServiceConnectionLost id : " + egl);
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            // Only the socket for the lost transport is closed and cleared; the other transport's
            // socket is kept.
            final int transportType = getConnectedPeerAgent().getAccessory().getTransportType();
            Log.i(TAG, "Disconnected socket type = " + transportType);
            switch (transportType) {
                case 2: {
                    if (mSocket != null) {
                        mSocket.close();
                    }
                    mSocket = null;
                    break;
                }
                case 1: {
                    if (mWiFiSocket != null) {
                        mWiFiSocket.close();
                    }
                    mWiFiSocket = null;
                    break;
                }
            }
            mTransfering = false;
            // The batch is cancelled when a receive was running and the Bluetooth socket is now
            // gone, or when a batch notification is still open. For example, losing Wi-Fi while
            // Bluetooth stays up, with no notification open, cancels nothing.
            if ((mReceiveStatus == ReceiverState.RECEIVING && mSocket == null)
                    || !isOngoingNotificationDone) {
                mReceiveStatus = ReceiverState.COMPLETED;
                mGalleryNoti.transferDone(TRANSFERSTOP_CANCEL);
            }
            isOngoingNotificationDone = true;
        }
    }

    /**
     * Holds at most one static wake lock: acquiring again first releases the previous one. Each
     * lock also times out on its own after 5000 ms.
     */
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(final Context context) {
            if (sWakeLock != null) {
                sWakeLock.release();
            }
            sWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            sWakeLock.acquire(5000L);
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
        }
    }

    /**
     * Connects to the media scanner in its constructor, scans the single path once connected,
     * passes the Uri to the listener and then disconnects. The scan is requested without a MIME
     * type.
     */
    private static final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String mPath;
        private MediaScannerConnection mMediaScannerConnection;
        private ScanCompleteListener mScanCompleteListener;

        public MediaScannerClient(final Context context, final String path,
                                  final ScanCompleteListener scanCompleteListener) {
            mPath = path;
            mScanCompleteListener = scanCompleteListener;
            mMediaScannerConnection = new MediaScannerConnection(context, this);
            mMediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            Log.i(TAG, "MediaScannerClient - onMediaScannerConnected");
            mMediaScannerConnection.scanFile(mPath, null);
        }

        @Override
        public void onScanCompleted(final String path, final Uri uri) {
            Log.i(TAG, "MediaScannerClient - onScanCompleted");
            mScanCompleteListener.onScanCompleted(uri);
            mMediaScannerConnection.disconnect();
        }

        public interface ScanCompleteListener {
            void onScanCompleted(final Uri p0);
        }
    }

    /**
     * IDLE is set only in the constructor; a transfer-count message sets RECEIVING, and done,
     * cancel, error and connection-loss paths set COMPLETED.
     */
    public interface ReceiverState {
        int IDLE = 1;
        int RECEIVING = 2;
        int COMPLETED = 3;
    }
}
