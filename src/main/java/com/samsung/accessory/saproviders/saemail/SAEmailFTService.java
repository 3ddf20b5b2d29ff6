/*
 * Stages email attachments as files in the app's private storage, sends them to a connected
 * accessory peer with the accessory file-transfer SDK, and deletes each file when its transfer
 * ends. Callers pass attachments to addFilestoSend, which copies each one into a per-message
 * folder through sendFiles and redirection, downscaling large images first. It then either sends
 * at once over the Bluetooth peer or, for non-image files over 1 MB, first asks the inner Wi-Fi
 * Direct manager to connect. mPaths holds staged paths and mSendId maps transfer ids to paths in
 * flight; both are guarded by the mSendId lock, which sendFilesToPeer and the completion callback
 * share. When the last transfer completes, Wi-Fi Direct is torn down, and a failed Wi-Fi Direct
 * connect falls back to sending over Bluetooth.
 */
package com.samsung.accessory.saproviders.saemail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class SAEmailFTService {
    /**
     * Process states for the Wi-Fi Direct manager, read by its handler after each connection
     * result; IDLE is the starting value.
     */
    private static final int PROCESS_STATE_CANCELING = 2;
    private static final int PROCESS_STATE_IDLE = 1;
    private static final int PROCESS_STATE_RETRY = 3;
    /**
     * Pending command that onServiceConnected replays once the host manager service binds: DEFAULT
     * does nothing, while CONNECT and DISCONNECT re-run the deferred call.
     */
    private static final int WIFI_COMMAND_TYPE_CONNECT = 2;
    private static final int WIFI_COMMAND_TYPE_DEFAULT = 1;
    private static final int WIFI_COMMAND_TYPE_DISCONNECT = 3;
    /**
     * Message codes posted to the Wi-Fi connect handler, carried in msg.what.
     */
    private static final int WIFI_CONNECTION_RESULT_FAILURE = 2;
    private static final int WIFI_CONNECTION_RESULT_SUCCESS = 1;
    private static String TAG = "SAEmailFTService";
    private SAFileTransfer.EventListener mCallback;
    private Context mContext;
    private final SAAgentV2 mSAAgent;
    /**
     * Last non-null peer given to addFilestoSend; it is the target of every Bluetooth send and the
     * fallback peer handed to the Wi-Fi Direct manager.
     */
    private SAPeerAgent mBTPeerAgent;
    private SAPeerAgent mWifiPeerAgent;
    /**
     * Staged file paths that are waiting for a transfer or in one; entries are removed only in
     * onTransferCompleted. Guarded by the mSendId lock.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();
    /**
     * Created lazily by createFileTransfer; it stays null if the SDK cannot initialize, and then
     * sendFilesToPeer sends nothing.
     */
    private SAFileTransfer mSAEmailFileTransfer = null;
    private SAEmailWifiDirectManager mWifiDirectManager;
    private final SAEmailProviderImpl.RequestFindPeerAgentsListener mRequestFindPeerAgentListener;
    /**
     * Maps each transfer id returned by send to its staged path, so the completion callback can
     * find the file to delete and sendFilesToPeer can skip paths already sent. Its monitor also
     * guards mPaths.
     */
    HashMap<Integer, String> mSendId = new HashMap<Integer, String>();


    public SAEmailFTService(SAAgentV2 agent, SAEmailProviderImpl.RequestFindPeerAgentsListener findPeerAgentListener) {
        SAEmailNotiLogs.LogI(TAG, "SAEmailFTService is created");
        mSAAgent = agent;
        mContext = agent.getApplicationContext();
        mRequestFindPeerAgentListener = findPeerAgentListener;
    }

    public void setWifiPeerAgent(SAPeerAgent agent) {
        mWifiPeerAgent = agent;
    }

    /**
     * Builds the transfer object only when none exists: it initializes the SDK, then creates the
     * listener and the SAFileTransfer bound to the agent. Any initialization exception returns
     * early and leaves mSAEmailFileTransfer null.
     */
    private void createFileTransfer() {
        Log.i(TAG, "createFileTransfer");
        if (mSAEmailFileTransfer == null) {
            SAft femail = new SAft();
            try {
                femail.initialize(mContext);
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
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            mCallback = new SAFileTransfer.EventListener() {

                @Override
                public void onTransferRequested(int transactionId, String filename) {

                }

                // Runs for success and failure alike; the error code only changes what is logged,
                // except that 0 drops the transfer object so the next send builds a fresh one.
                @Override
                public void onTransferCompleted(int transactionId, String filename, int errorCode) {
                    Log.i(TAG, "transfer completed for transaction id : " + transactionId);
                    Log.i(TAG, "error code : " + errorCode);
                    switch (errorCode) {
                        case 0:
                            mSAEmailFileTransfer = null;
                            break;
                        case 9:
                            SAEmailNotiLogs.LogE(TAG, "ERROR_PEER_AGENT_REJECTED");
                            break;
                        case 4:
                            SAEmailNotiLogs.LogE(TAG, "ERROR_PEER_AGENT_NO_RESPONSE : " + errorCode);
                            break;
                        case 11:
                            SAEmailNotiLogs.LogE(TAG, "ERROR_SPACE_NOT_AVAILABLE");
                            break;
                        default:
                            SAEmailNotiLogs.LogE(TAG, "onTransferCompleted ErrorCode : " + errorCode);

                    }
                    // The file, its _TEMP sibling made during image resizing, and both bookkeeping
                    // entries are removed together under the lock, so sendFilesToPeer never sees a
                    // half-removed entry. An unknown id gives a null path, which removeFile
                    // ignores.
                    synchronized (mSendId) {
                        String path = mSendId.get(transactionId);

                        removeFile(path);
                        removeFile(path + "_TEMP");

                        int index = mPaths.indexOf(path);
                        if (index != -1) {
                            mPaths.remove(index);
                        }

                        mSendId.remove(transactionId);

                        // Once no transfer is in flight the Wi-Fi Direct link is dropped;
                        // disconnect returns at once when no link was made, so Bluetooth-only
                        // sends are unaffected.
                        if (mSendId.size() <= 0) {
                            disConnectWifiDirect();
                        }
                    }

                }

                @Override
                public void onProgressChanged(int transactionId, int progress) {
                    Log.i(TAG, "progress received : " + progress + " for transaction : " + transactionId);
                }

                @Override
                public void onCancelAllCompleted(int errorCode) {
                    SAEmailNotiLogs.LogE(TAG, "onCancelAllCompleted: Error Code " + errorCode);
                }

            };
            if (mSAAgent != null) {
                Log.i(TAG, "SAEmailProviderImpl.getInstance().getSAAgent() is" + mSAAgent);
                mSAEmailFileTransfer = new SAFileTransfer(mSAAgent, mCallback);
            }
        }
    }

    /**
     * Stages one attachment and starts its delivery. Images always go over the Bluetooth peer,
     * possibly downscaled. Other files go over Bluetooth when they are 1 MB or smaller and over
     * Wi-Fi Direct when larger, and in that case sending waits for the connection result.
     */
    public void addFilestoSend(SAPeerAgent peeridString, String uri, String attName,
            long msgId, long attId, String mimeType, long attachmentSize) {

        String newAttName = attName;
        Log.i(TAG, "addFilestoSend(), attName : " + attName);
        // Slashes are removed so the name cannot add directory levels to the staged path; for
        // example "a/b.png" becomes "ab.png".
        if (attName != null && attName.contains("/")) {
            newAttName = attName.replace("/", "");
            Log.i(TAG, "addFilestoSend(), new attName : " + newAttName);
        }

        // A null peer keeps the previous one, so a call can reuse the peer given by an earlier
        // call.
        if (peeridString != null) {

            Log.i(TAG, "addFilestoSend : " + peeridString);
            mBTPeerAgent = peeridString;

        }
        Log.i(TAG, "addFilestoSend");

        if (mimeType.contains("image")) {
            try {
                Uri parsedUri = Uri.parse(uri);
                SAEmailImageUri imageuri = new SAEmailImageUri(mContext, parsedUri);
                byte[] pngData = imageuri.getOriginalImageData(mContext);

                // images larger than 720 pixels on a side are resized before sending
                if (imageuri.mWidth > 720
                        || imageuri.mHeight > 720) {
                    Log.i(TAG, "resizing image.");
                    // The original data is copied to a _TEMP file only so that its rotation can be
                    // read from a real file; onTransferCompleted deletes that copy along with the
                    // sent file.
                    String copiedfile = redirection(parsedUri, pngData, newAttName + "_TEMP", msgId, attId);
                    int degree = imageuri.getDegree(copiedfile);
                    pngData = imageuri.getResizedImageData(
                            720, mContext, degree);
                }
                sendFiles(uri, newAttName, msgId, attId, pngData);

                Log.i(TAG, "send original image.");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "****resizing failed****");
            }
            // Runs even when staging threw, so files staged by earlier calls still go out.
            sendFilesToPeer(mBTPeerAgent);

        } else {
            sendFiles(uri, newAttName, msgId, attId, null);

            // files over 1 MB go over Wi-Fi Direct
            if (attachmentSize > 1048576L) {
                if (mWifiDirectManager == null) {
                    Log.i(TAG, "mWifiDirectManager is NULL");
                    mWifiDirectManager = new SAEmailWifiDirectManager(mContext);
                }
                mWifiDirectManager.connect(mBTPeerAgent);
            } else {
                sendFilesToPeer(mBTPeerAgent);
            }
        }
    }

    /**
     * Copies the source into the staging folder and reports the outcome to the provider. On
     * success it passes the staged path and true and queues the path in mPaths; on failure it
     * passes an empty path and false and queues nothing. It does not start a transfer.
     */
    public void sendFiles(String Uri, String attName, long msgId, long attachmentId, byte[] pngData) {

        String file = redirection(android.net.Uri.parse(Uri), pngData, attName, msgId, attachmentId);

        Log.i(TAG, "add file path = " + file);

        if (file == null) {
            // The file could not be staged, so the watch is told the download failed.
            SAEmailProviderImpl provider = SAEmailProviderImpl.getInstance();
            if (provider != null) {
                provider.sendAttachmentRes(attachmentId, msgId, "", false);
            }
            return;
        }

        synchronized (mSendId) {
            // Added under the same lock that the transfer loop and the completion callback hold,
            // since those run on other threads.
            mPaths.add(file);
        }

        SAEmailProviderImpl provider = SAEmailProviderImpl.getInstance();

        if (provider != null) {
            provider.sendAttachmentRes(attachmentId, msgId, file, true);
        }

    }

    /**
     * Deletes the staged file; then, if exactly one entry is left in its folder, deletes that
     * entry and the folder. For example, once a message folder holds only its .nomedia marker
     * after its last attachment goes, the marker and the folder are removed. Null or empty paths
     * are ignored.
     */
    private void removeFile(String path) {

        if (path == null) {
            return;
        } else if (path.length() == 0) {
            return;
        } else {
            File file = new File(path);
            file.delete();

            int idx = path.lastIndexOf(File.separatorChar);
            if (idx != -1) {
                Log.i(TAG, "filePath - " + path + " / idx - " + idx);

                String parentDirPath = path.substring(0, idx + 1);
                File dir = new File(parentDirPath);
                File[] list = dir.listFiles();

                if (list != null && list.length == 1)
                {
                    list[0].delete();
                    dir.delete();
                }
            }
        }
    }

    /**
     * Sends each queued path not yet in flight to the given peer and records the returned id, so
     * it can be called again after new files are queued without resending earlier ones. It does
     * nothing when the queue is empty, the peer is null or the transfer object cannot be created.
     */
    public void sendFilesToPeer(SAPeerAgent agent) {

        Log.i(TAG, "sendFilesToPeer");

        if (mPaths != null) {
            if (mPaths.size() > 0) {
                SAEmailNotiLogs.LogI(TAG, "mPaths are : " + mPaths.toString());
                createFileTransfer();
                SAEmailNotiLogs.LogI(TAG, "mSAEmailFileTransfer : " + mSAEmailFileTransfer + ", mPeerAgent : "
                        + agent);
                if (mSAEmailFileTransfer != null && agent != null) {
                    synchronized (mSendId) {
                        for (String path : mPaths) {
                            int id;
                            try {
                                // A path already in flight is skipped, and the loop goes on to
                                // the paths after it.
                                if (mSendId.containsValue(path)) {
                                    Log.i(TAG, "already sending");
                                    continue;
                                } else {
                                    Log.i(TAG, "final sending");
                                    // An IllegalArgumentException from send is caught per path, so
                                    // that path stays unrecorded and the loop goes on to the rest.
                                    id = mSAEmailFileTransfer.send(agent, path);
                                    Log.i(TAG, "send id : " + id);
                                    mSendId.put(id, path);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the staging path as
     * filesDir/SAEmailProviders/FileTransfer/<msgId>/<attachmentId>_<attName>, leaving out the
     * msgId level when msgId is -1. For example, msgId 42, attachment 7 and name a.pdf give
     * .../FileTransfer/42/7_a.pdf. It writes pngData when given, otherwise copies from the URI,
     * and returns the path, or null when the folder or file could not be made.
     */
    public String redirection(android.net.Uri uri, byte[] pngData, String attName, long msgId, long attachmentId) {
        String newFilePath = null;
        String commonPath = mContext.getFilesDir().getAbsolutePath() + "/SAEmailProviders";

        Log.i(TAG, "commonDir = " + commonPath);
        String specificPath = commonPath + File.separatorChar + "FileTransfer" + File.separatorChar;
        if (msgId != -1L) {
            specificPath = specificPath + msgId + File.separatorChar;
        }

        Log.i(TAG, "specificDir = " + specificPath);

        File file = new File(specificPath);
        // mkdirs returns true only when it created the folder, so the .nomedia marker is written
        // once per new folder; a failure to write it is logged and staging goes on.
        if (file.mkdirs()) {
            File noMediaFile = new File(specificPath + ".nomedia");
            try {
                noMediaFile.createNewFile();
                Log.i(TAG, "makeDirectoryToCopyImage, created .nomedia file");
            } catch (IOException e) {
                Log.i(TAG, "makeDirectoryToCopyImage, cannot create .nomedia file");
                e.printStackTrace();
            }
        }

        if (file.exists()) {

            String saveName;

            saveName = String.valueOf(attachmentId) + "_" + attName;

            Log.i(TAG, "fileName = " + saveName);

            File targetfile = new File(specificPath + saveName);

            // An existing file with the same name is reused as it is, so a repeat request for the
            // same attachment is sent without copying again.
            if (!targetfile.exists()) {
                try {
                    if (pngData != null) {
                        copyFilefromByte(pngData, targetfile.getPath());
                        Log.i(TAG, "file backup from resized image to " + targetfile.toString());
                    } else {
                        Log.i(TAG, "file backup from " + uri.toString() + " to " + targetfile.toString());
                        copyFilefromUri(uri, targetfile.getPath());
                    }
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "OutOfMemoryError occured!");
                    return null;
                }
                // Both copy helpers delete a partial file on error, so this existence check is how
                // a failed copy becomes a null result.
                if (!targetfile.exists()) {
                    return null;
                }
            } else {
                Log.i(TAG, "same file already exits, send without saving");
            }
            newFilePath = targetfile.toString();
            Log.i(TAG, "redirection file path = " + newFilePath);
        }
        return newFilePath;
    }

    /**
     * Streams the content from the content resolver in 1024-byte chunks. On any exception the
     * partial target is deleted, and the finally block closes whichever streams were opened. A
     * null URI writes nothing.
     */
    private void copyFilefromUri(android.net.Uri uri, String newPath) {
        FileOutputStream output = null;
        InputStream inputStream = null;

        try {
            if (uri != null) {
                inputStream = mContext.getContentResolver().openInputStream(uri);
                output = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int read;

                while ((read = inputStream.read(buffer, 0, 1024)) != -1) {
                    output.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(newPath).delete();
        } finally {

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException occured!");
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException occured!");
                }
            }
        }
    }

    /**
     * Writes the whole byte array at once; a write failure deletes the partial file, and the
     * stream is closed in finally.
     */
    private void copyFilefromByte(byte[] pngData, String newPath) {
        FileOutputStream output = null;

        try {
            if (pngData != null) {
                try {
                    output = new FileOutputStream(newPath);
                    output.write(pngData);
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(newPath).delete();
                }
            }
        } finally {

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException occured!");
                }
            }
        }
    }

    /**
     * Does nothing when no Wi-Fi Direct manager has been made yet.
     */
    public void disConnectWifiDirect() {
        if (mWifiDirectManager != null) {
            mWifiDirectManager.disconnect();
        }
    }

    /**
     * Drops the transfer object and tears down the Wi-Fi manager, including its handler thread; a
     * later send creates both again.
     */
    public void release() {
        mSAEmailFileTransfer = null;
        if (mWifiDirectManager != null) {
            mWifiDirectManager.release();
            mWifiDirectManager = null;
        }
    }

    /**
     * Connects Wi-Fi Direct to the accessory, and disconnects it, through the host manager
     * service. Calls made before the service is bound are recorded in mCommandType and replayed on
     * bind. Connection results arrive on binder threads and are posted to a dedicated handler
     * thread, which then either asks the listener to find peer agents or falls back to Bluetooth.
     */
    private class SAEmailWifiDirectManager {
        private static final String TAG = "SAEmailWifiDirectManager";
        private Handler mWifiConnectHandler;
        private String mAddress;
        private int mProcessState = PROCESS_STATE_IDLE;
        private int mCommandType = WIFI_COMMAND_TYPE_DEFAULT;
        private boolean mIsConnected = false;
        /**
         * Set when a connect call goes out and cleared by the handler on any result or by a
         * RemoteException, so connect attempts made in between return early.
         */
        private boolean mIsRequestConnect = false; // to prevent from being
                                                   // continuously connected..
        private SAPeerAgent mBTpeerAgent;
        private IUHostManagerInterface mIUHostManager;
        private final Context mContext;

        /**
         * The binder callbacks only log and forward the result as a message, so the connection
         * state changes happen on the handler thread.
         */
        private final ConnectListener.Stub mConnectListener = new ConnectListener.Stub() {

            @Override
            public void onFailure(int errorCode) throws RemoteException {
                if (errorCode == 8) {
                    SAEmailNotiLogs.LogE(TAG, "Wifi P2P Connection is not available");
                } else if (errorCode == 7) {
                    SAEmailNotiLogs.LogE(TAG, "Wifi P2P Connection timeout.");
                } else if (errorCode == 6) {
                    SAEmailNotiLogs.LogE(TAG, "Wifi P2P Connection error");
                }
                SAEmailNotiLogs.LogE(TAG, "connectWifiDirect(onFailure) - wifiDirectManager:");

                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WIFI_CONNECTION_RESULT_FAILURE);
                }
            }

            @Override
            public void onSuccess() throws RemoteException {
                SAEmailNotiLogs.LogI(TAG, "connectWifiDirect(onSuccess) - wifiDirectManager:");

                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WIFI_CONNECTION_RESULT_SUCCESS);
                }
            }
        };

        /**
         * On bind, the binder is kept and the deferred command is replayed only if it still
         * applies: a connect when not connected, a disconnect when connected.
         */
        private final ServiceConnection mHMServiceConn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SAEmailNotiLogs.LogI(TAG, "mHMService connected - mIsConnected :" + mIsConnected + ","
                        + "mCommandType:" + mCommandType);
                mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
                switch (mCommandType) {
                    case WIFI_COMMAND_TYPE_CONNECT:
                        if (mIsConnected == false) {
                            connectWifiDirect();
                        }
                        break;
                    case WIFI_COMMAND_TYPE_DISCONNECT:
                        if (mIsConnected == true) {
                            disconnect();
                        }
                        break;
                    case WIFI_COMMAND_TYPE_DEFAULT:
                    default:
                        break;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                SAEmailNotiLogs.LogI(TAG, "mHMService disconnected");
            }
        };

        public SAEmailWifiDirectManager(Context context) {
            SAEmailNotiLogs.LogI(TAG, "create WifiDirectManager");
            mContext = context;
            initializeHandler();
        }

        /**
         * Starts a new handler thread and a handler for connection results. If the thread dies
         * from an uncaught exception, the stack trace is logged and this method runs again,
         * replacing mWifiConnectHandler with one on a fresh thread.
         */
        private void initializeHandler() {
            HandlerThread handlerThread = new HandlerThread("THR:SAEmailWifiDirectConnectWorker");
            handlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    SAEmailNotiLogs.LogE(TAG, "Unfortunately [WifiDirectConnectWorker]"
                            + " Sub-thread has crashed.");
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);
                    String stacktrace = writer.toString();
                    printWriter.close();
                    SAEmailNotiLogs.LogE(TAG, stacktrace);
                    // restart thread here.
                    initializeHandler();
                }

            });

            handlerThread.start();
            mWifiConnectHandler = new Handler(handlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    SAEmailNotiLogs.LogI(
                            TAG,
                            "mWifiConnectHanlder : handlerMessage - message:"
                                    + (msg.what == WIFI_CONNECTION_RESULT_SUCCESS ? "SUCCESS" : "FAILURE"
                                            + ", this :" + this));

                    // Drops any queued duplicates of this same result, so a burst of repeated
                    // callbacks is handled once.
                    removeMessages(msg.what);

                    if (msg.what == WIFI_CONNECTION_RESULT_SUCCESS) {
                        mIsConnected = true;
                    }

                    // Any result, success or failure, ends the outstanding request so that
                    // connectWifiDirect can issue a new one.
                    mIsRequestConnect = false;

                    switch (mProcessState) {
                        case PROCESS_STATE_CANCELING:
                            SAEmailNotiLogs.LogE(TAG, "connectWifiDirect(onSuccess) - canceling");
                            // A cancel waiting for this result disconnects and stops here, so
                            // neither the listener nor the Bluetooth fallback runs.
                            mProcessState = PROCESS_STATE_IDLE;
                            disconnect();
                            return;
                        case PROCESS_STATE_RETRY:
                            SAEmailNotiLogs.LogE(TAG, "connectWifiDirect(onSuccess) - retry");
                            break;
                        default:
                            break;
                    }

                    mProcessState = PROCESS_STATE_IDLE;

                    // after finishing Connect..
                    if (msg.what == WIFI_CONNECTION_RESULT_SUCCESS) {
                        // A link now exists, so the listener is asked to find peer agents, and
                        // sending continues from there.
                        if (mRequestFindPeerAgentListener != null) {
                            mRequestFindPeerAgentListener.onRequest(1);
                        } else {
                            SAEmailNotiLogs.LogE(TAG, "mRequestFindPeerAgentListener is null");
                        }

                    } else if (msg.what == WIFI_CONNECTION_RESULT_FAILURE) {
                        // connection failed and just switch to BT instead.
                        if (mBTpeerAgent == null) {
                            SAEmailNotiLogs.LogE(TAG, "mWifiConnectHanlder - mBTpeerAgent is null");
                            return;
                        }

                        SAEmailNotiLogs.LogE(TAG, "mWifiConnectHanlder - send via BT instead of wifi direct");
                        // Queued files go over the Bluetooth peer that was given to connect, so a
                        // failed Wi-Fi link still delivers them.
                        sendFilesToPeer(mBTpeerAgent);
                    }

                }
            };
        }

        /**
         * Binds to the host manager action within this app's package; the binder arrives later
         * through mHMServiceConn. The calling thread then sleeps 100 ms.
         */
        private void bindHMService() {
            SAEmailNotiLogs.LogI(TAG, "IU::bindHMService()");
            Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            intent.setPackage(mContext.getPackageName());
            mContext.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                SAEmailNotiLogs.LogE(TAG, "bindHMService sleep error");
            }
        }

        /**
         * Keeps the peer for a later fallback. An existing link skips straight to the peer agent
         * request; otherwise a connect is started, or deferred until the service binds.
         */
        public void connect(SAPeerAgent peerAgent) {

            SAEmailNotiLogs.LogI(TAG, "connect - peerAgent : " + peerAgent + " isConnected : " + mIsConnected);
            mBTpeerAgent = peerAgent;

            if (mIsConnected == true) {
                if (mRequestFindPeerAgentListener != null) {
                    mRequestFindPeerAgentListener.onRequest(1);
                } else {
                    SAEmailNotiLogs.LogE(TAG, "mRequestFindPeerAgentListener is null");
                }
            } else {
                connectWifiDirect();
            }
        }

        /**
         * Without a bound service it records CONNECT and binds, and onServiceConnected calls back
         * in. The accessory's Bluetooth address identifies the device to connect to. A
         * RemoteException posts a failure result, which leads to the Bluetooth fallback.
         */
        private void connectWifiDirect() {
            if (mIUHostManager == null) {
                SAEmailNotiLogs.LogE(TAG, "mIUHostManager IS NULL");
                mCommandType = WIFI_COMMAND_TYPE_CONNECT;
                bindHMService();
                return;
            }

            if (mIsRequestConnect == true) {
                SAEmailNotiLogs.LogE(TAG, "connectWifiDirect - aleady request wifi connect");
                return;
            }

            try {
                mAddress = mBTpeerAgent.getAccessory().getAddress();
                SAEmailNotiLogs.LogI(TAG, "connectWifiDirect - bluetooth address : " + mAddress);

                mIsRequestConnect = true;
                mIUHostManager.connectWifiDirect(mAddress, mConnectListener);
            } catch (RemoteException e) {
                SAEmailNotiLogs.LogE(TAG, "RemoteException");
                mIsRequestConnect = false;
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WIFI_CONNECTION_RESULT_FAILURE);
                }
            }
        }

        /**
         * Acts only when connected, and without a bound service it records DISCONNECT and binds
         * first. After the remote call it clears the connected flag, unbinds, and clears the outer
         * Wi-Fi peer and the binder, so the next connect binds again. If the remote call throws,
         * the flag stays set.
         */
        public void disconnect() {
            SAEmailNotiLogs.LogI(TAG, "disConnect - mIsConnected : " + mIsConnected);
            if (mIsConnected == false) {
                return;
            }

            if (mIUHostManager == null) {
                SAEmailNotiLogs.LogE(TAG, "mIUHostManager IS NULL");
                mCommandType = WIFI_COMMAND_TYPE_DISCONNECT;
                bindHMService();
                return;
            }

            try {
                SAEmailNotiLogs.LogI(TAG, "disConnect - disconnectWifidirect(mAddress)");
                mIUHostManager.disconnectWifiDirect(mAddress);

                mIsConnected = false;

                if (mIUHostManager != null) {
                    mContext.unbindService(mHMServiceConn);
                }

                mWifiPeerAgent = null;

                mIUHostManager = null;

                SAEmailNotiLogs.LogI(TAG, "unbindService");

            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }

        }

        /**
         * Disconnects, then discards pending results and stops the handler thread's looper; the
         * manager is not used after this.
         */
        public void release() {
            disconnect();
            if (mWifiConnectHandler != null) {
                mWifiConnectHandler.removeCallbacksAndMessages(null);
                mWifiConnectHandler.getLooper().quit();
                mWifiConnectHandler = null;
            }
        }
    }
}
