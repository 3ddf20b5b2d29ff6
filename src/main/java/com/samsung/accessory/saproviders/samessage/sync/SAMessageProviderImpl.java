/*
 * Acts as the phone-side accessory agent for message sync. It finds a peer, opens a socket
 * connection with bounded exponential retry, and forwards socket data, errors and connection loss
 * to a replaceable reader, which connection events reset to SASapServiceManager. It also accepts
 * incoming file transfers: .json files go to the app's private files directory and other files to
 * the shared download directory. On completion it sends or stores an MMS from the JSON, or asks
 * the media scanner to index the file. Posted notifications that arrive by local broadcast are
 * filtered to the message app's and sent to the peer as a list of kinds, while connection status
 * is published through SASapStatusManager.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.transaction.SAMmsMessageBgSender;
import com.samsung.accessory.saproviders.samessage.transaction.SAMmsMessageSender;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SAStoreMessageToPhone;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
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

/**
 * Serves both as the socket's data reader and as the file-transfer event listener, so socket and
 * transfer callbacks arrive here first and are then forwarded or handled.
 */
public class SAMessageProviderImpl extends SAAgentV2 implements SASapServiceSocket.IncomingDataReader, SAFileTransfer.EventListener {

    public static final String ACTION_ATTACHED = "com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED";

    private static final String ACTION_SEND_SBN_OBJECT = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_SEND_SBN_OBJECT";
    private static final int TTP_CHANNEL_ID = 674;
    private static final String UTF8 = "UTF8";
    public static final String TAG = "GM/MessageProviderImpl";
    private SASapServiceSocket mConnectionSocket;
    private Context mContext;
    /**
     * Root of external storage plus the lowercased downloads folder name, giving a path ending in
     * download; it is computed once when the class loads.
     */
    private static final String STORE_DIR = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS.toLowerCase();
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * Path passed to the latest receive call; a failed onTransferCompleted deletes it. receiveFile
     * clears it first, so an early return there leaves nothing to delete.
     */
    private String mFileNamePath;
    /**
     * Target for forwarded socket callbacks; null drops them. registerDataListener can replace it,
     * but a successful connection, an already-existing connection and a found peer all set it back
     * to SASapServiceManager.
     */
    private SASapServiceSocket.IncomingDataReader datareader;
    /**
     * Peer used by delayed retries; establishConnection sets it and resetRetryLogic clears it.
     */
    private SAPeerAgent connectingPeer;
    private final Handler retryHandler = new Handler();

    private static final int EVENT_SEND_SBN_OBJECT   = 1;

    private static final int SERVICE_CONNECTION_RESULT_OK = 0;

    /**
     * The retry count and delay are static, so every instance shares one retry sequence;
     * resetRetryLogic restores 0 and 2000 ms.
     */
    private  static int connRetryAttempts;
    private static int MAX_ATTEMPTS = 5;
    private static final int WAIT_FACTOR = 2;
    private static int waitTime = 2000;

    private NotificationHandler sNotificationHandler = new NotificationHandler();
    /**
     * Set by setMessageProviderFtType; when it equals send_mms ignoring case, a completed .json
     * transfer is sent as an MMS instead of being stored.
     */
    private String mFtType = "";

    public SAMessageProviderImpl(Context context) {
        super("MessageProvider",  context, SASapServiceSocket.class);
        mContext = context;
        Log.d(TAG, "SAMessageProviderImpl init");

        // If this setup fails, receiveFile tries again on the first transfer request.
        createFileTransfer();

        IntentFilter mNotiInfoFilter = new IntentFilter();
        mNotiInfoFilter.addAction(ACTION_SEND_SBN_OBJECT);
        // Registered on the app context; releaseAgent is the only place that unregisters it.
        LocalBroadcastManager.getInstance(SAProvidersApp.getContext()).registerReceiver(mNotiInfoReceiver, mNotiInfoFilter);
    }

    /**
     * Static, so it holds no reference to the agent; the no-argument Handler binds to the Looper
     * of the thread that builds the agent, and handleMessageNotification runs there.
     */
    private static class NotificationHandler extends Handler {
        public void handleMessage(Message msg) {
            int message = msg.what;
            StatusBarNotification[] mSbnObjects = (StatusBarNotification[])msg.obj;
            switch (message) {
                case EVENT_SEND_SBN_OBJECT:
                    handleMessageNotification(mSbnObjects);
                    break;
                default:
                    return;
            }
        }

        /**
         * Maps each notification from the message app to a kind by its id: 123 gives sms, 888 ddm,
         * 1052 or 777 cmas, and any other id is skipped. Example: ids 123, 777 and 5 give [sms,
         * cmas]. A null array or no matches still sends a CurrentNotiList, which is then empty.
         */
        private void handleMessageNotification(StatusBarNotification[] mSbnObjects) {
            List<SAMessageNotiSyncModel.NotiList> mNotiLists = new ArrayList<SAMessageNotiSyncModel.NotiList>();

            if (mSbnObjects != null) {
                for (StatusBarNotification sbn : mSbnObjects) {
                    if (sbn.getPackageName() != null && sbn.getPackageName().equals(SAPackageInfo.getMessagePackageName())) {
                        Log.d(TAG, "notification  list has message's");

                        if (sbn.getId() == 123) {
                            mNotiLists.add(new SAMessageNotiSyncModel.NotiList("sms"));
                        } else if (sbn.getId() == 888) {
                            mNotiLists.add(new SAMessageNotiSyncModel.NotiList("ddm"));
                        } else if (sbn.getId() == 1052 || sbn.getId() == 777) {
                            mNotiLists.add(new SAMessageNotiSyncModel.NotiList("cmas"));
                        }
                    }
                }
            }

            SAMessageNotiSyncModel.CurrentNotiList mCurrentNotiList = new SAMessageNotiSyncModel.CurrentNotiList(mNotiLists);
            SASapServiceManager.getInstance().sendData(mCurrentNotiList);
        }
    }

    @Override
    public void onTransferRequested(int transId, String filePath) {
        Log.d(TAG, "onTransferRequested(), transId = " + transId + " path = " + filePath);
        // Only the last path segment is kept, so the peer's directories never become part of the
        // local path.
        receiveFile(transId, stripFileName(filePath));
    }

    @Override
    public void onCancelAllCompleted(int transactionId) {
        Log.d(TAG, "onCancelAllCompleted(), errorCode = " + transactionId);
    }

    @Override
    public void onProgressChanged(int transId, int progress) {
        Log.d(TAG, "onProgressChanged(), transId = " + transId + " progress = " + progress);
    }

    @Override
    public void onTransferCompleted(int transId, String finalFileName, int errorCode) {
        Log.d(TAG, "onTransferCompleted(), transId = " + transId + " fileName = " + finalFileName + " result = " + errorCode);

        // Zero means success: a .json file becomes an MMS to send or a message to store, and any
        // other file is handed to the media scanner.
        if (errorCode == 0) {
            Uri mUri = Uri.parse("file://" + finalFileName);
            Log.d(TAG, "onTransferCompleted(), uri = " + mUri);
            if (finalFileName != null && finalFileName.endsWith(".json")) {
                // Read at completion time, so setMessageProviderFtType must be called before this
                // transfer completes to take effect.
                if (mFtType.equalsIgnoreCase("send_mms")) {
                    Log.d(TAG, "onTransferCompleted(), try to send mms = " + finalFileName);
                    sendMmsMessage(finalFileName);
                } else {
                    SAStoreMessageToPhone.StoreMmsMessage(SAProvidersApp.getContext(), finalFileName);
                }
            } else {
                // Non-JSON files stay in the download directory, and their file URI is broadcast
                // for the media scanner to index.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(mUri);
                BroadcastHelper.sendBroadcast(mContext, scanIntent);
            }
        } else {
            // On failure the file recorded by the most recent receiveFile is removed if it exists.
            if (mFileNamePath != null) {
                File mFile = new File(mFileNamePath);
                if (mFile.exists()) {
                    Log.d(TAG, "onTransferCompleted(), mFileNamePath = " + mFileNamePath + " file exists");
                    mFile.delete();
                }
            }
        }
    }

    /**
     * Sends through the preloaded messaging app when SAMessageDefaultChecker reports it as
     * default; otherwise the sender goes to the background MMS sender singleton. initData gets the
     * same flag, so its setup matches the chosen path.
     */
    private void sendMmsMessage(String filename) {
        Log.i(TAG, "send mms filename : " + filename);
        SAMmsMessageSender sender = new SAMmsMessageSender(filename);

        boolean isDefaultChecked = SAMessageDefaultChecker.getInstance(mContext).isPreloadAndroidMessageDefault();
        sender.initData(mContext, isDefaultChecked);
        if (isDefaultChecked) {
            sender.sendMmsViaAm(mContext);
        } else {
            SAMmsMessageBgSender.getInstance().sendMmsMessage(SAProvidersApp.getContext(), sender);
        }
    }

    public void registerDataListener(SASapServiceSocket.IncomingDataReader datareader) {
        this.datareader = datareader;
    }

    public void unRegisterDataListener() {
        datareader = null;
    }

    @Override
    public void releaseAgent() {
        // Pending retry runnables are removed first, so none calls requestServiceConnection after
        // release; super.releaseAgent runs last.
        retryHandler.removeCallbacksAndMessages(null);
        unregisterSAFileTransfer();
        SAMmsMessageBgSender sender = SAMmsMessageBgSender.getInstanceIfExist();
        if (sender != null) {
            sender.quitThreadHanderLooper();
        }

        LocalBroadcastManager.getInstance(SAProvidersApp.getContext()).unregisterReceiver(mNotiInfoReceiver);

        Log.d(TAG, "releaseAgent");
        super.releaseAgent();
    }

    /**
     * Always returns true; if close throws IllegalArgumentException, it is logged and the socket
     * field keeps its value.
     */
    public boolean closeConnection() {
        Log.d(TAG, "closeConnection");
        if (mConnectionSocket != null) {
            try {
                mConnectionSocket.close();
                mConnectionSocket = null;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }
        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(TAG, getClass().getSimpleName()+" - onServiceConnectionResponse result = " + result);

        // While the user is still locked (direct boot), every response is ignored, so neither
        // status nor retry state changes.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.d(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        if (result == SERVICE_CONNECTION_RESULT_OK) {
            if (socket != null) {
                // The socket is stored and takes this agent as its reader before status 1 is
                // published, so data from then on is forwarded to SASapServiceManager.
                mConnectionSocket = (SASapServiceSocket) socket;
                if (mConnectionSocket.getConnectedPeerAgent() != null) {
                    SAPeerAgent connectedPeer = mConnectionSocket.getConnectedPeerAgent();
                    if (peerAgent != null) {
                        SAAccessoryConfig.setMaxAllowedDataSize(peerAgent.getMaxAllowedDataSize());
                    }

                    // Transport type 16 is recorded as 1 in SAAccessoryConfig and anything else as
                    // 0; onFindPeerAgentsResponse uses the same mapping.
                    if (connectedPeer.getAccessory().getTransportType() == 16) {
                        Log.d(TAG, "SCS connected");
                        SAAccessoryConfig.setTransportType(1);
                    } else {
                        Log.d(TAG, "BT connected");
                        SAAccessoryConfig.setTransportType(0);
                    }

                    String deviceAddress = connectedPeer.getAccessory().getAddress();
                    if (!TextUtils.isEmpty(deviceAddress)) {
                        SAAccessoryConfig.setCurrentConnectedDevice(deviceAddress);
                    }
                }

                mConnectionSocket.setDataReader(this);
                datareader = SASapServiceManager.getInstance();
                SASapStatusManager.updateState(1);
            } else {
                Log.d(TAG, "SASocket object is null");
            }
            // Runs on any OK result, even with a null socket, ending the retry sequence.
            resetRetryLogic();
        } else if (result == CONNECTION_ALREADY_EXIST) {
            Log.d(TAG, "Service connection establishment already connected code=" + result + " arg1=" + socket + " already=" + mConnectionSocket);
            // An existing connection counts as connected: an invalid socket is forced valid so
            // that sendMessageToProvider and isAlreadyConnected accept it. Retry state is not
            // reset here.
            if (mConnectionSocket != null && !mConnectionSocket.isValidSocket()) {
                Log.w(TAG, "Socket is invalid. Force set a socket to force valid.");
                mConnectionSocket.setSocketValid(true);
            }
            SASapStatusManager.updateState(1);
            datareader = SASapServiceManager.getInstance();
        } else if (result == CONNECTION_FAILURE_PEERAGENT_REJECTED || result == 1030) {
            // retry with an exponentially growing delay until MAX_ATTEMPTS is reached
            if (connRetryAttempts == MAX_ATTEMPTS) {
                Log.e(TAG, "Maximum connection attempts exhausted..Connection failed");
                resetRetryLogic();
            } else {
                // Example: establishConnection leaves the count at 1 and the delay at 2000 ms.
                // Rejections then schedule retries after 4, 8, 16 and 32 s as the count goes from
                // 2 to 5, and the next rejection hits the limit and resets.
                waitTime = waitTime * WAIT_FACTOR;
                Log.w(TAG, "Connection attempt:" + connRetryAttempts + " has failed error " + result + ".. trying again..after " + (waitTime / 1000) + "s");
                connRetryAttempts = connRetryAttempts + 1;
                // The retry fires only if status is not 1 and connectingPeer was not cleared in
                // the meantime by a reset, such as a later OK response or a new
                // establishConnection.
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int state = SASapStatusManager.getCurrentState();
                        if (state != 1 && connectingPeer != null) {
                            requestServiceConnection(connectingPeer);
                        }
                    }
                }, waitTime);
            }
        } else {
            Log.d(TAG, "onServiceConnectionResponse result error =" + result);
            // Any other result publishes status 2 and schedules no retry.
            SASapStatusManager.updateState(2);
        }
    }

    /**
     * Also clears connectingPeer, so any retry still posted finds no peer and does nothing.
     */
    private void resetRetryLogic() {
        connRetryAttempts = 0;
        waitTime = 2000;
        connectingPeer = null;
    }

    @Override
    public void onDataAvailableonChannel(String channelinfo, String idstring, SASapServiceSocket fromwho) {
        if (datareader != null) {
            datareader.onDataAvailableonChannel(channelinfo, idstring, fromwho);
        }
    }

    @Override
    public void onError(int channelid, String errorString, int error, SASapServiceSocket who) {
        Log.d(TAG, "onError");
        // Status drops to 0 before the reader is told.
        SASapStatusManager.updateState(0);
        if (datareader != null) {
            datareader.onError(channelid, errorString, error, who);
        }
    }

    @Override
    public void onServiceConnectionLost(int result, SASapServiceSocket socket) {
        Log.d(TAG, "onServiceConnectionLost");

        // Ignored while the user is locked, like connection responses. Otherwise the reader hears
        // first, the field is cleared only if it holds the lost socket, and status becomes 0.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.d(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
            return;
        }

        if (datareader != null) {
            datareader.onServiceConnectionLost(result, socket);
        }
        if (mConnectionSocket == socket) {
            mConnectionSocket = null;
        }
        SASapStatusManager.updateState(0);
    }

    /**
     * Only drops the reference; createFileTransfer then builds a new one.
     */
    private void unregisterSAFileTransfer() {
        Log.d(TAG,"unregisterSAFilteTransfer");
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    /**
     * Returns true once the send thread starts, not when the bytes are written, and false when
     * there is no socket. Messages go on channel 674 as UTF-8 bytes.
     */
    public boolean sendMessageToProvider(final String msg) {
        if (mConnectionSocket != null) {
            Log.d(TAG, "Sending Msg to Phone : *********************");
            Log.v(TAG,"msg : " + msg);
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the worker thread because the field can change in
                        // between; a missing or invalid socket leads to closeConnection instead of
                        // a send.
                        if (mConnectionSocket!=null && mConnectionSocket.isValidSocket() && msg != null) {
                            try {
                                mConnectionSocket.send(TTP_CHANNEL_ID, msg.getBytes(UTF8));
                            } catch (IllegalArgumentException e) {
                                Log.e(TAG, e.toString());
                            } catch (UnsupportedEncodingException e) {
                                Log.e(TAG, e.toString());
                            } catch (IOException e) {
                                Log.e(TAG, "sendMessageToProvider e : " + e.getMessage());
                            } catch (NullPointerException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        } else {
                            Log.w(TAG, "mConnectionSocket is invalid. do closeConnection");
                            closeConnection();
                        }
                    }
                }).start();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return false;
            }
            return true;
        } else {
            Log.e(TAG, "Requested when no connection");
        }
        return false;
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.d(TAG, "onFindPeerAgentResponse : result = " + result);

        if (peerAgents != null) {
            if (result == 0) {
                for (SAPeerAgent peerAgent : peerAgents) {
                    Log.d(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND \n " + "appName = "
                            + peerAgent.getAppName()
                            + " deviceName = " + peerAgent.getAccessory().getName()
                            + " productId = " + peerAgent.getAccessory().getProductId()
                            + " profileVersion = " + peerAgent.getProfileVersion()
                            + " vendorId = " + peerAgent.getAccessory().getVendorId());

                    if (peerAgent.getAccessory().getTransportType() == 16) {
                        Log.d(TAG, "SCS connected");
                        SAAccessoryConfig.setTransportType(1);
                    } else {
                        Log.d(TAG, "BT connected");
                        SAAccessoryConfig.setTransportType(0);
                    }
                    datareader = SASapServiceManager.getInstance();
                    establishConnection(peerAgent);
                }
            }
        } else {
            Log.e(TAG, "onFindPeerAgentResponse : No matching peers found for Message provider consumer");
            SASapStatusManager.updateState(3);
        }
    }

    
    /**
     * Cancels posted retries and restarts the sequence, counting this request as attempt 1; a null
     * agent is ignored.
     */
    public void establishConnection(SAPeerAgent agent) {
        if (agent != null) {
            retryHandler.removeCallbacksAndMessages(null);
            resetRetryLogic();
            Log.d(TAG, "Making peer connection");
            connRetryAttempts = connRetryAttempts + 1;
            connectingPeer = agent;
            requestServiceConnection(agent);
        }
    }

    /**
     * True only for a valid socket with a connected peer, and then also republishes status 1; an
     * invalid socket returns false without touching status.
     */
    public boolean isAlreadyConnected() {
        if (mConnectionSocket != null) {
            if (!mConnectionSocket.isValidSocket()) {
                Log.d(TAG, "mConnectionSocket is not a valid socket.");
                return false;
            }
            if (mConnectionSocket.getConnectedPeerAgent() != null) {
                SASapStatusManager.updateState(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Null when there is no socket, the socket is invalid or it has no connected peer.
     */
    public SAPeerAgent getPeerAgent() {
        if (mConnectionSocket != null) {
            if (!mConnectionSocket.isValidSocket()) {
                Log.d(TAG, "mConnectionSocket is not a valid socket.");
                return null;
            }
            return mConnectionSocket.getConnectedPeerAgent();
        }
        return null;
    }

    public void recreateFileTransfer() {
        unregisterSAFileTransfer();
        createFileTransfer();
    }

    /**
     * Returns true at once if a transfer object already exists. SAft must initialize first; any
     * failure returns false and leaves the field null so a later call can try again. The new
     * SAFileTransfer gets this agent both as owner and as event listener.
     */
    private boolean createFileTransfer() {
        if (mSAFileTransfer == null) {
            SAft mSAFileTransferPkg = new SAft();
            try {
                mSAFileTransferPkg.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                // try to handle SsdkUnsupportedException
                if (e.getType() == 1) {
                    Log.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == 2) {
                    Log.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                    Log.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                }
                e.printStackTrace();
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
            mSAFileTransfer = new SAFileTransfer(this, this);
            Log.e(TAG,"createFileTransfer(), mSAFileTransfer = " + mSAFileTransfer);
        }
        return true;
    }

    private void receiveFile(int transactionId, String filename) {
        Log.d(TAG,"receiveFile(), transId: " + transactionId + ", fileName: " + filename);
        mFileNamePath = null;

        String filePath = null;
        int count = 0;

        if (mSAFileTransfer == null) {
            Log.d(TAG, "mSAFileTransfer is null");
            if (!createFileTransfer()) {
                return;
            }
        }
        // An empty name, . or .. is replaced by the current time in milliseconds, so the name
        // cannot point at a directory.
        if (TextUtils.isEmpty(filename) || ".".equals(filename) || "..".equals(filename)) {
            filename = String.valueOf(System.currentTimeMillis());
        }

        // JSON goes to the app's private files directory, where onTransferCompleted reads it;
        // everything else goes to STORE_DIR.
        if (filename.endsWith(".json")) {
            filePath = mContext.getFilesDir().toString() + File.separator + filename;
        } else {
            filePath = STORE_DIR + File.separator + filename;
        }
        File mFile = null;
        // check dst dir
        try {
            File mStoFile = new File(STORE_DIR);
            if (!mStoFile.exists() && !mStoFile.isDirectory()) {
                Log.d(TAG, "create target dir :  " + mStoFile);
                // mkdir creates only one level; if the directory still doesn't exist, the request
                // is dropped without calling receive.
                mStoFile.mkdir();
                if (!mStoFile.exists()) {
                    Log.e(TAG, "there is no target dir : mkdir error " + mStoFile);
                    return;
                }
            }

            mFile = new File(filePath);
            // Adds a counter before the extension until the name is free: if photo.jpg exists,
            // photo(0).jpg is tried, then photo(1).jpg; a name without a dot, such as note,
            // becomes note(0).
            while (mFile.exists()) {
                Log.d(TAG, "Received file name duplicated");
                String fname = filename.lastIndexOf(".") < 0 ? filename + "(" + count + ")"
                        : getFileName(filename) + "(" + count + ")." + getFileExtension(filename);
                filePath = STORE_DIR + File.separator + fname;
                mFile = new File(filePath);
                count++;
            }
        } catch (Exception e) {
            // Errors here are only printed; the containment check below still decides whether to
            // receive.
            e.printStackTrace();
        }

        // Canonical paths are compared, so a name whose .. segments or symbolic links resolve
        // outside both directories is refused.
        if (!isInsideDir(mContext.getFilesDir().toString(), filePath) && !isInsideDir(STORE_DIR, filePath)) {
            Log.e(TAG, "receiveFile(), file path is outside the target dir : " + filePath);
            return;
        }

        if (mSAFileTransfer != null) {
            try {
                mSAFileTransfer.receive(transactionId, filePath);
            } catch (Exception fc) {
                Log.e(TAG, "fc e :" + fc.getMessage());
                Log.e(TAG, "transId : " + transactionId + ", filePath :  " + filePath);
            }
        } else {
            Log.e(TAG, "mSAFileTransfer is null");
        }
        // Recorded even if receive threw, so a later failed completion deletes this path.
        mFileNamePath = filePath;
    }

    /**
     * Requires the target strictly below dir, with base plus separator as the prefix: dir itself,
     * and a sibling such as files2 next to files, both fail. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Keeps the text after the last slash: /a/b/c.json gives c.json, and a path with no slash is
     * returned whole, since lastIndexOf gives -1.
     */
    private String stripFileName(String path) {
        Log.d( TAG,"stripFileName from " + path);
        int mLastSlashIndex = path.lastIndexOf("/");
        String filename = path.substring(mLastSlashIndex + 1);
        Log.d( TAG,"stripFileName filename = " + filename);
        return filename;
    }

    /**
     * Both helpers split at the last dot, so photo.tar.gz gives photo.tar and gz; receiveFile
     * calls them only when a dot exists.
     */
    private static String getFileName(String fn) {
        return fn.substring(0, fn.lastIndexOf("."));
    }

    private static String getFileExtension(String fn) {
        return fn.substring(fn.lastIndexOf(".") + 1);
    }

    public void setMessageProviderFtType(String ftType) {
        mFtType = ftType;
    }

    private final BroadcastReceiver mNotiInfoReceiver = new BroadcastReceiver() {
       @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mNotiInfoReceiver - action : " + action);
            // The extras are read before the action check; only ACTION_SEND_SBN_OBJECT on API 26
            // or later is posted, with what 1 matching EVENT_SEND_SBN_OBJECT.
            StatusBarNotification[] sbnData = (StatusBarNotification[]) intent.getExtras().get("sbnData");
            if (ACTION_SEND_SBN_OBJECT.equals(action) && Build.VERSION.SDK_INT >= 26) {
                Message mMessage = sNotificationHandler.obtainMessage(1, sbnData);
                sNotificationHandler.sendMessage(mMessage);
            }
        }
    };
}
