/*
 * Fetches watch-face resource archives from a connected wearable and unpacks them into folders
 * keyed by device address and model. sendRequestWatchFaceResource compares stored and reported
 * versions and, if they differ, sends a request and arms a timeout. The wearable then offers a
 * file through fileTransferListener, which accepts only known archive names while idle, saves the
 * file to a temp path and, on completion, unzips either a single preview archive or a full archive
 * that holds a nested one. Every outcome goes through sendResponseWatchFaceResource and
 * updatePref, which store the status in the "FileLoadedStatus" preferences, broadcast it and, on
 * wearables with full-resource support, re-request after a failure until three unzip failures. The
 * idle flag, transaction id, unzip failure counter and one main-looper timer are state shared by
 * these callbacks, while incoming JSON messages mostly trigger a bezel-type request whose reply
 * records the bezel and the last connected device.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.Log;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Decompress;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.messenger.WatchFaceResourceMessengerBase;
import com.samsung.android.hostmanager.watchfacecategory.CategoryFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Singleton receiver for the watch-face resource flow: it both reacts to JSON messages and acts as
 * the file-transfer listener for the device socket.
 */
public class WatchFaceJSONReceiver extends WatchFaceResourceMessengerBase {

    private static final String TAG = WatchFaceJSONReceiver.class.getSimpleName();

    private static final String RES_FILE_EXT = ".zip";
    /**
     * Together with RES_FILE_EXT this forms versioned archive names "resource_<version>.zip",
     * which isValidName accepts and getFileVersionName parses.
     */
    private static final String RES_FILE_NAME = "resource_";
    private static final String PREVIEW_FOLDER = "clock_preview" + File.separator;
    private static final String TEMP_DIR_FOLDER = "tmp_resource_dir" + File.separator;
    private static final String JSON_BEZEL_TYPE = "bezel_type";
    private static final String BEZEL_REQUEST_TYPE_DEFAULT = "watch-bezel-type";
    /**
     * Fixed name under which every incoming archive is saved; onTransferComplete unzips only a
     * file with exactly this name.
     */
    private static final String RES_FILE_NAME_FOR_SAVE = "resource.arch";
    /**
     * Preferences file and key holding the address of the last device whose bezel type was stored;
     * requestWatchfaceBezel skips a device that matches it.
     */
    private static final String PREF_LATEST_CONNECTED_DEVICE = "PREF_LATEST_CONNECTED_DEVICE";
    private static final String BT_ADDRESS = "bluetooth_address";
    /**
     * Unzip failures at or above this count end the retry loop in both decompress methods.
     */
    private static final int MAX_UNZIP_FAIL_RETRIES = 3;

    private static final String FULL_RES_FILE_NAME = "full_resource.zip";
    private static final String OLD_RES_FILE_NAME = "resource.zip";

    /**
     * Status values stored under "<deviceId>_isFileLoadedStatus" and, for wearables without
     * full-resource support, sent back as the transfer result.
     */
    private static final String STATE_FT_INPROGRESS = "progress";
    private static final String STATE_FT_SUCCESS = "success";
    private static final String STATE_FT_FAILED = "failure";

    /**
     * Created lazily and guarded by the class lock in getInstance.
     */
    private static JSONReceiver2 instance = null;
    /**
     * Re-armed on every progress callback, so it bounds the time between progress reports rather
     * than the total transfer time; the request timeout bounds the wait for the wearable to offer
     * the file.
     */
    private static final int FILE_TRANSFER_TIMEOUT = 600000; // 10 minutes
    private static final int FILE_REQUEST_TIMEOUT = 120000; // 2 minutes

    private String mDeviceId;
    private Context mContext;
    /**
     * Posts the single timeout task on the main looper; onDestroy sets it to null, after which
     * setTimer and cancelTimer do nothing.
     */
    private Handler mFileRequestTimerHandler = null;
    private FileRequestTimerTask mFileRequestTimerTask = null;
    private String mDeviceType = null;
    /**
     * Version chosen by isRequiredToUpdateWatchfaceResources; updatePref stores it as the loaded
     * version only when the result is success.
     */
    private String mVersionToInstall = null;
    /**
     * In-memory copy of the last-device preference, read in onCreate and set in
     * handleBezelResponse.
     */
    private String mLastConnectedDeviceID = null;

    /**
     * False from the moment a file offer is accepted until a response is sent or a reset happens;
     * while false, new offers are refused and sendRequestWatchFaceResource sends nothing.
     */
    private boolean isidle = true;
    /**
     * -1 means no transfer in flight; transfer callbacks carrying any other id are ignored.
     */
    private int mTransactionId = -1;
    /**
     * Consecutive unzip failures; zeroed on connect, disconnect and each request, but kept across
     * the automatic re-request in sendResponseWatchFaceResource.
     */
    private int mUnzipFailCounter = 0;

    /**
     * Builds the timer on the main looper so timeouts always run on the main thread, whichever
     * thread arms them.
     */
    private WatchFaceJSONReceiver() {
        mFileRequestTimerHandler = new Handler(Looper.getMainLooper());
        mFileRequestTimerTask = new FileRequestTimerTask();
    }

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static WatchFaceJSONReceiver getInstance() {
        synchronized (WatchFaceJSONReceiver.class) {
            if (instance == null) {
                instance = new WatchFaceJSONReceiver();
            }
            return (WatchFaceJSONReceiver) instance;
        }
    }

    /**
     * Clears any transaction id and loads the last connected device from preferences only if none
     * is held in memory yet.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mTransactionId = -1;
        mContext = HMApplication.getAppContext();
        if (mLastConnectedDeviceID == null) {
            mLastConnectedDeviceID = PrefUtils.getPreferenceWithFilename(mContext, null, PREF_LATEST_CONNECTED_DEVICE, BT_ADDRESS);
        }
    }

    /**
     * Registers each watch-face message id this receiver handles, all with the CURRENT_THREAD work
     * type.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        JSONController.WorkType currentThread = JSONController.WorkType.CURRENT_THREAD;
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_REQ.getMsgId(), currentThread);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RECOVERY_NOTIFY.getMsgId(), currentThread);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_RESOURCE_SEND_REQ.getMsgId(), currentThread);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_RESOURCE_SEND_RES.getMsgId(), currentThread);

        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCHFACE_PACKAGE_RESOURCE_RES.getMsgId(), currentThread);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES.getMsgId(), currentThread);

        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCHFACE_BEZEL_RES.getMsgId(), currentThread);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), currentThread);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId(), currentThread);

        return mMessageMap;
    }

    /**
     * Dispatches on the message id; the id matches at most one branch, and most branches only ask
     * for the bezel type, which requestWatchfaceBezel skips for the last connected device.
     */
    @Override
    public void onDataAvailable(String deviceId, String msgId, String umsDeviceId, JSONObject obj) {

        String filePath = null;

        // Stores the requesting device so later transfer callbacks and responses target it; the
        // file path is only logged.
        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_REQ.getMsgId())) {
            filePath = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_REQ, obj, "filePath");
            WFLog.dw(TAG, "onDataAvailable() MGR_WATCH_FACE_RESOURCE_SEND_REQ " + filePath);
            mDeviceId = deviceId;
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, deviceId);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RECOVERY_NOTIFY.getMsgId())) {
            WFLog.dw(TAG, "onDataAvailable() MGR_WATCH_FACE_RESOURCE_SEND_RECOVERY_NOTIFY isidle " + isidle + " mTransactionId " + mTransactionId);
            // When no transfer is in flight, the request timeout is armed so that a recovery
            // notice followed by no offer still ends in a failure.
            if (mTransactionId == -1) {
                setTimer(FILE_REQUEST_TIMEOUT);
            }
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, deviceId);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_RESOURCE_SEND_RES.getMsgId())) {
            String version = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WATCH_RESOURCE_SEND_RES, obj, "version");
            WFLog.dw(TAG, "onDataAvailable() MGR_WATCH_RESOURCE_SEND_RES " + version);
            mDeviceId = deviceId;
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, mDeviceId);
        }


        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCHFACE_PACKAGE_RESOURCE_RES.getMsgId())) {
            WFLog.dw(TAG, "onDataAvailable() MGR_WATCHFACE_PACKAGE_RESOURCE_RES");
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, deviceId);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES.getMsgId())) {
            WFLog.dw(TAG, "onDataAvailable() MGR_WATCH_FACE_RESOURCE_SEND_RES");
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, deviceId);
        }

        // The bezel reply carries the bezel type to be stored for this device.
        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCHFACE_BEZEL_RES.getMsgId())) {
            WFLog.dw(TAG, "onDataAvailable() MGR_WATCHFACE_BEZEL_RES");
            handleBezelResponse(deviceId, obj);
        }

        // Refreshes category data for the device once the wearable reports that it is ready for
        // restore.
        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            WFLog.dw(TAG, "onDataAvailable() MGR_WEARABLE_READY_FOR_RESTORE_RES ");
            copyToTargetPathCategoryData(deviceId);
        }
    }

    /**
     * Cancels any pending timeout before dropping the handler, so no timeout can fire after
     * destruction.
     */
    @Override
    public void onDestroy() {
        if (mFileRequestTimerHandler != null) {
            mFileRequestTimerHandler.removeCallbacks(mFileRequestTimerTask);
        }
        mFileRequestTimerHandler = null;
        mFileRequestTimerTask = null;
    }

    /**
     * Clears per-connection state so a new connection starts with no failure history or pending
     * version.
     */
    @Override
    public void onWearableConnected(String deviceId) {
        mDeviceType = null;
        mVersionToInstall = null;
        mUnzipFailCounter = 0;
    }

    /**
     * An interrupted transfer is recorded as failure unless the last stored status was already
     * success, so the status never stays at "progress".
     */
    @Override
    public void onWearableDisconnected(String deviceId, int cause) {
        WFLog.dw(TAG, "onWearableDisconnected " + isidle);
        if (isResourceFileLoaded(deviceId) == false) {
            updatePref(STATE_FT_FAILED);
        }
        cancelTimer();
        setIsIdle(true);  // reset
        mDeviceType = null;
        mVersionToInstall = null;
        mUnzipFailCounter = 0;
    }

    /**
     * Callbacks from the device socket for the file the wearable pushes; each callback acts only
     * when its transaction id matches mTransactionId, except the offer, which sets it.
     */
    private final HMSAPSASocket.FileTransfer fileTransferListener = new HMSAPSASocket.FileTransfer() {

        @Override
        public void onProgressChanged(int transId, int progress) {
            // Logs only when the progress is a multiple of 30, for example 0, 30, 60 and 90.
            if (progress % 30 == 0){
                WFLog.dw(TAG, "onProgressChanged ::progress received : " + progress + " for transaction : " + transId + "mTransactionId : " + mTransactionId);
            }
            // Each matching progress re-arms the 10-minute timeout and forwards the value to the
            // app under request code 4044.
            if (mTransactionId == transId) {
                setTimer(FILE_TRANSFER_TIMEOUT);
                IUHostManager.getInstance().sendWearableRequestToAppWithIntData(mDeviceId, 4044, progress);
            }
        }

        @Override
        public void onFileTransferFailed(int transId, String filename, String reason) {

            // A failed matching transfer stops the timer, reports failure (which may re-request)
            // and frees the transaction slot.
            if (mTransactionId == transId) {
                WFLog.dw(TAG, "File Transfer Failed - Reason: " + reason + " " + transId);
                cancelTimer();
                sendResponseWatchFaceResource(STATE_FT_FAILED);
                mTransactionId = -1;
            }
        }

        @Override
        public void onFileRequested(int transId, String path) {
            WFLog.dw(TAG, "onFileRequested " + path + " " + transId + " " + isidle);
            String savePath;
            File saveFile;
            File dataDir;

            //===========================================================================
            //start to check validity before file requesting
            File requestedFile = new File(path);
            // The socket is looked up by mDeviceId, the device of the last request or message, not
            // by anything in the offered path.
            HMSAPSASocket socket = SAPHolder.getSocketByDeviceId(mDeviceId);

            //disallow for other file name, disconnected socket or busy state
            if (socket == null || !isValidName(requestedFile) || !isidle) {
                return;
            }
            //===========================================================================

            setTimer(FILE_TRANSFER_TIMEOUT);
            // The target path lies in the encryption context's files dir under the device address
            // path: tmp_resource_dir/resource.arch.
            savePath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath() + File.separator
                    + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + TEMP_DIR_FOLDER + RES_FILE_NAME_FOR_SAVE;
            WFLog.dw(TAG, "onFileRequested Save as " + savePath);
            saveFile = new File(savePath);
            dataDir = saveFile.getParentFile();

            // Busy is set before any file work; each abort path below sets it back to idle.
            setIsIdle(false);
            if (dataDir == null) {
                WFLog.dw(TAG, "dataDir is null. Shouldn't be here. Aborting...");
                setIsIdle(true);
                return;
            }
            // A missing folder cannot hold an old file; otherwise a leftover resource.arch from an
            // earlier transfer is removed before receiving.
            if (!dataDir.exists()) {
                boolean status = dataDir.mkdirs();

                WFLog.dw(TAG, "Create temp folder " + dataDir.getPath() + " Created = " + status);
            } else {
                if (saveFile.exists()) {
                    saveFile.delete();
                }
            }
            // The id is stored before receiveFile so progress and completion callbacks for this
            // transfer match it.
            mTransactionId = transId;
            try {
                socket.receiveFile(null, savePath, transId);
            } catch (IllegalArgumentException e) {
                WFLog.dw(TAG, "IllegalArgumentException - happens when Gear is disconnected");
                setIsIdle(true);
                mTransactionId = -1;
            }
        }

        @Override
        public void onTransferComplete(String filePath, int transId, String path, int status) {
            File resourceFile = new File(path);
            WFLog.dw(TAG, "onTransferComplete() - mTransactionId : " + mTransactionId + ", transId : " + transId + ", path : " + path + ", result : " + status);

            // Completions for other transactions leave the current state untouched.
            if (mTransactionId != transId) {
                return;
            }

            // Timer and transaction are cleared before unzipping; the idle flag stays false until
            // sendResponseWatchFaceResource or the retry-limit branch sets it.
            cancelTimer();
            mTransactionId = -1;
            if (resourceFile.exists() && RES_FILE_NAME_FOR_SAVE.equals(resourceFile.getName())) {
                final String deviceType = StatusUtils.getDeviceType(mDeviceId);
                // Wearables with this feature send the full archive with a nested preview zip;
                // others send only the preview archive.
                if (StatusUtils.isSupportFeatureWearable(mDeviceId, "support.fullresource.request")) {
                    decompressFullResourceFile(path, deviceType);
                } else {
                    decompressResourceFile(path, deviceType);
                }
            } else {
                WFLog.dw(TAG, RES_FILE_NAME_FOR_SAVE + " isn't found in " + path  + " send FAIL");
                sendResponseWatchFaceResource(STATE_FT_FAILED);
            }
        }
    };

    @Override
    public HMSAPSASocket.FileTransfer getFileTransferListener() {
        return fileTransferListener;
    }

    /**
     * Reads bezel_type from the reply; an empty or "default" value normally clears the last-device
     * preference and stops, so the next message from this device asks again, while for one model
     * name the value is stored as null and processing goes on.
     */
    private void handleBezelResponse(String deviceId, JSONObject obj) {
        String resource = (String) JSONUtil.fromJSON(obj, JSON_BEZEL_TYPE);

        if (TextUtils.isEmpty(resource) || "default".equalsIgnoreCase(resource)) {
            String btName = CommonUtils.getBTName(deviceId);
            WFLog.dw(TAG, "handleBezelResponse() - bezel type is wrong : " + resource + ", model : " + btName);
            if ("Gear Sport".equalsIgnoreCase(btName)) {
                WFLog.dw(TAG, "handleBezelResponse() - Gear Sport issue exception case");
                resource = null;
            } else {
                PrefUtils.setPreferenceWithFilename(mContext, mDeviceId, PREF_LATEST_CONNECTED_DEVICE, BT_ADDRESS, null);
                return;
            }
        }

        WFLog.dw(TAG, "handleBezelResponse() - save bezel_type : " + resource);
        String filename = ClockUtils.getWatchfacePrefFileName(deviceId);

        // Stores the bezel type in the device's watch-face preference file, then records this
        // device as last connected, which suppresses further bezel requests to it.
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, filename, "bezel_image_file_name", resource);
        PrefUtils.setPreferenceWithFilename(mContext, mDeviceId, PREF_LATEST_CONNECTED_DEVICE, BT_ADDRESS, deviceId);
        mLastConnectedDeviceID = deviceId;

        // Passes the device id to the setup handler as message code 1309.
        Message msg = HMSetupHandler.getInstance().obtainMessage(1309);
        Bundle data = new Bundle();
        data.putString("deviceId", deviceId);
        msg.setData(data);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Unpacks the single preview archive into <address>/<model>/clock_preview/; a null model fails
     * at once without touching the failure counter.
     */
    private void decompressResourceFile(String path, String deviceType) {
        WFLog.dw(TAG, "decompressResourceFile() - path : " + path);
        String state = null;

        if (deviceType == null) {
            sendResponseWatchFaceResource(STATE_FT_FAILED);
            return;
        }

        String defaultExtractPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator + PREVIEW_FOLDER;

        File packageFile = new File(path);
        if (packageFile.exists()) {
            // Clears the old preview folder first so files from an earlier version do not remain;
            // cleanupPreviewFolder resolves the model from mDeviceId.
            cleanupPreviewFolder();
            if (new Decompress(path, defaultExtractPath).unzip()) {
                WFLog.dw(TAG, "unzip successful at : " + defaultExtractPath + " " + STATE_FT_SUCCESS);
                state = STATE_FT_SUCCESS;
            } else {
                WFLog.dw(TAG, "unzip Unsuccessful " + STATE_FT_FAILED);
                state = STATE_FT_FAILED;
                mUnzipFailCounter++;
            }
            // The temp folder holding the received archive is removed whether or not unzipping
            // succeeded.
            boolean isDeleted = deleteDir(packageFile.getParentFile());
            WFLog.dw(TAG, "temp resource folder is deleted " + isDeleted);
        } else {
            state = STATE_FT_FAILED;
        }

        // check the status of unzip at the third retry

        if (mUnzipFailCounter >= MAX_UNZIP_FAIL_RETRIES) {
            Log.e(TAG, "unzip is unsuccessful after 3 retries. Send success to gear to stop transmission and battery drain.");
            JSONObject responseObj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES, mDeviceId, STATE_FT_SUCCESS);
            JSONSender.getInstance().sendNotSecureMessage(responseObj.toString());
            updatePref(STATE_FT_FAILED);
            setIsIdle(true);
        } else {
            sendResponseWatchFaceResource(state);
        }
    }

    /**
     * Unpacks the full archive into <address>/<model>/, then the nested zip into clock_preview/,
     * then moves app_icons and thumbnail entries up into the model folder.
     */
    private void decompressFullResourceFile(String path, String deviceType) {
        WFLog.dw(TAG, "decompressResourceFile() - path : " + path);
        String state = null;
        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());

        // Without an encryption context there is no target folder, so the method returns with no
        // response.
        if (context == null) {
            Log.d(TAG, "decompressResourceFile() - encryptionContext == null");
            return;
        }

        // A missing model leads to a fresh request instead of a failure; that request also zeroes
        // the failure counter.
        if (deviceType == null) {
            WFLog.dw(TAG, "decompressResourceFile() - deviceType == null");
            sendRequestWatchFaceResource(mDeviceId);
            return;
        }


        String defaultExtractPath = context.getFilesDir().getPath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;

        File packageFile = new File(path);
        if (packageFile.exists()) {
            cleanupPreviewFolder();
            // The nested unzip and the moves run only after the outer archive was extracted,
            // because they work on its contents.
            if (new Decompress(path, defaultExtractPath).unzip()) {
                WFLog.dw(TAG, "unzip 1st successful at : " + defaultExtractPath + " " + STATE_FT_SUCCESS);
                decompressInternalResource(deviceType);
                moveResourcesToParentPath(deviceType, "app_icons");
                moveResourcesToParentPath(deviceType, "thumbnail");
                state = STATE_FT_SUCCESS;
            } else {
                WFLog.dw(TAG, "unzip Unsuccessful " + STATE_FT_FAILED);
                state = STATE_FT_FAILED;
                mUnzipFailCounter++;
            }
            boolean isDeleted = deleteDir(packageFile.getParentFile());
            WFLog.dw(TAG, "temp resource folder is deleted " + isDeleted);
        } else {
            state = STATE_FT_FAILED;
        }

        // check the status of unzip at the third retry
        if (mUnzipFailCounter >= MAX_UNZIP_FAIL_RETRIES) {
            Log.e(TAG, "unzip is unsuccessful after 3 retries. Send success to gear to stop transmission and battery drain.");
            updatePref(STATE_FT_FAILED);
            setIsIdle(true);
            WFLog.dw(TAG, "Sending message (failed) : WATCH_RESOURCE_TRANSFER_COMPLETE");
            HMApplication.getAppContext().sendBroadcast(new Intent("OOBE_FLOW_CONTINUE_REQUEST"));
        } else {
            // On failure with full-resource support this re-requests with the counter kept, so
            // failures 1 and 2 retry and failure 3 reaches the branch above.
            sendResponseWatchFaceResource(state);
        }
    }

    /**
     * Moves each entry of <model>/<folderName> up into <model>/ and then deletes the folder, which
     * only succeeds once it is empty, that is when every rename worked.
     */
    private void moveResourcesToParentPath(String deviceType, String folderName) {
        String defaultExtractPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath()
                + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator + folderName;

        final String nextDefaultExtractPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath()
                + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;

        File target = new File(defaultExtractPath);
        if (target.isDirectory()) {
            for (File file : target.listFiles()) {
                file.renameTo(new File(nextDefaultExtractPath + file.getName()));
            }
        } else {
            WFLog.dw(TAG, "Resource files move failed : " + target.getPath() + " not found");
        }
        target.delete();
    }

    /**
     * Picks the first entry in the model folder whose name contains "zip" anywhere, unzips it into
     * clock_preview and deletes it whether or not unzipping succeeded.
     */
    private void decompressInternalResource(String deviceType) {
        File resource = null;
        File target = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath()
                + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator);

        if (!target.isDirectory()) {
            WFLog.dw(TAG, "Current folder access error");
            return;
        }
        // listFiles gives no fixed order, so if several names contain "zip" the one chosen is not
        // fixed.
        for (File file : target.listFiles()) {
            if (file.getName().contains("zip")) {
                resource = file;
                break;
            }
        }

        if (resource == null) {
            WFLog.dw(TAG, "internal zip not found");
            return;
        }

        String defaultExtractPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator + PREVIEW_FOLDER;
        if (new Decompress(resource.getAbsolutePath(), defaultExtractPath).unzip()) {
            WFLog.dw(TAG, "unzip 2nd successful at : " + resource.getAbsolutePath() + " " + STATE_FT_SUCCESS);
        }else{
            WFLog.dw(TAG, "unzip 2nd failed at : " + resource.getAbsolutePath() + " " + STATE_FT_SUCCESS);
        }
        resource.delete();
    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted; a null or
     * unlistable directory returns false, and a plain file is simply deleted.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Removes <address>/<model>/clock_preview/ for the model of mDeviceId; with no model known
     * nothing is deleted.
     */
    private void cleanupPreviewFolder() {
        final String deviceType = StatusUtils.getDeviceType(mDeviceId);
        if (deviceType == null || deviceType.isEmpty()) {
            WFLog.dw(TAG, "cleanupPreviewFolder deviceType is Null");
        } else {
            File dataDir = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath() + File.separator
                    + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator + PREVIEW_FOLDER);
            if (dataDir.exists()) {
                WFLog.dw(TAG, "File already exists at location : " + dataDir);
                if (deleteDir(dataDir)) {
                    WFLog.dw(TAG, "File deleted before requesting");
                }
            }
        }
    }

    /**
     * Returns true only when the device check passes and the enterprise restriction policy reports
     * Wi-Fi Direct as not allowed; classes are resolved by reflection, so any lookup or call
     * failure yields false.
     */
    private boolean checkMDMenabled(Context ctx) {
        if (!SharedCommonUtils.isSamsungDevice()) {
            WFLog.dw(TAG, "Non-Samsung Device");
            return false;
        }

        Class<?> edm = null;
        Object result = null;
        try {
            edm = Class.forName("com.samsung.android.knox.EnterpriseDeviceManager");
            Method mgetInstance = edm.getMethod("getInstance", Context.class);
            Object dpm = mgetInstance.invoke(edm, ctx);
            if (dpm != null) {
                Method mgetRest = edm.getMethod("getRestrictionPolicy");
                Object restPolicy = mgetRest.invoke(dpm);
                Class<?> restPolicy_edm = null;
                restPolicy_edm = Class.forName("com.samsung.android.knox.restriction.RestrictionPolicy");
                Method mgetWifiDirectAllowed = restPolicy_edm.getMethod("isWifiDirectAllowed");

                if (mgetWifiDirectAllowed != null) {
                    result = mgetWifiDirectAllowed.invoke(restPolicy);
                    if ((Boolean) result == false) {
                        WFLog.dw(TAG, "MDM is ON");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Zeroes the failure counter, then sends nothing if the stored version is current, except that
     * full-resource wearables get the continue broadcast so setup is not left waiting.
     */
    @Override
    public void sendRequestWatchFaceResource(String deviceId) {
        final boolean scsConnection = ICHostManager.getInstance().isSCSConnection(deviceId);
        mDeviceId = deviceId;
        WFLog.dw(TAG, "sendRequestWatchFaceResource() - isIdle : " + isidle + ", isSCSConnection : " + scsConnection);
        mUnzipFailCounter = 0;

        boolean supportFullResourceRequest = StatusUtils.isSupportFeatureWearable(deviceId, "support.fullresource.request");

        // The version check has side effects: it sets mVersionToInstall and copies category files
        // even when the request below is then skipped.
        if (!isRequiredToUpdateWatchfaceResources()) {
            WFLog.dw(TAG, "sendRequestWatchFaceResource() - No need to update resource");
            if (supportFullResourceRequest) {
                WFLog.dw(TAG, "Sending message (success) : WATCH_RESOURCE_TRANSFER_COMPLETE");
                HMApplication.getAppContext().sendBroadcast(new Intent("OOBE_FLOW_CONTINUE_REQUEST"));
            }
            return;
        }

        // A request goes out only when idle and the connection is not an SCS one; each path marks
        // progress and arms the 2-minute request timeout.
        if (isidle && !scsConnection) {
            if (supportFullResourceRequest) {
                // The full-resource request carries the enterprise-restriction flag from
                // checkMDMenabled.
                JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_RESOURCE_SEND_REQ, deviceId, checkMDMenabled(HMApplication.getAppContext()));
                JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                updatePref(STATE_FT_INPROGRESS);
                setTimer(FILE_REQUEST_TIMEOUT);
            } else { // back-compatible
                // The older request carries a name built from RES_FILE_NAME and RES_FILE_EXT.
                JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_REQ, deviceId, RES_FILE_NAME + "XX" + RES_FILE_EXT);
                JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                updatePref(STATE_FT_INPROGRESS);
                setTimer(FILE_REQUEST_TIMEOUT);
            }
        }
    }

    /**
     * Central outcome handler: it frees the idle flag first, then notifies by feature type, stores
     * the status and asks for the bezel on success.
     */
    @Override
    public void sendResponseWatchFaceResource(final String value) {
        WFLog.dw(TAG, "sendResponseWatchFaceResource() - value : " + value);
        // Must come before the re-request below, since sendRequestWatchFaceResource sends nothing
        // while busy.
        setIsIdle(true);
        if (StatusUtils.isSupportFeatureWearable(mDeviceId, "support.fullresource.request")) {
            if (STATE_FT_FAILED.equals(value)) {
                // sendRequestWatchFaceResource zeroes the counter, so it is saved and restored
                // around the call to keep counting toward MAX_UNZIP_FAIL_RETRIES.
                int failCount = mUnzipFailCounter;
                sendRequestWatchFaceResource(mDeviceId);
                mUnzipFailCounter = failCount;
            } else if (STATE_FT_SUCCESS.equals(value)) {
                WFLog.dw(TAG, "Sending message (success) : WATCH_RESOURCE_TRANSFER_COMPLETE");
                HMApplication.getAppContext().sendBroadcast(new Intent("OOBE_FLOW_CONTINUE_REQUEST"));
            }
        } else {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES, mDeviceId, value);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
        }
        updatePref(value);
        if (STATE_FT_SUCCESS.equals(value)) {
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, mDeviceId);
        }
    }

    private void setIsIdle(boolean idle) {
        WFLog.dw(TAG, "setIsIdle() - idle : " + idle);
        isidle = idle;
    }

    /**
     * The model comes from the device status, falling back to mDeviceType when that is null.
     */
    private void updatePref(final String value) {
        String deviceType = StatusUtils.getDeviceType(mDeviceId);
        if (deviceType == null) {
            if (mDeviceType != null) {
                deviceType = mDeviceType;
            }
        }

        WFLog.dw(TAG, "updatePref() - mDeviceId : " + mDeviceId + ", value : " + value + ", mVersionToInstall : " + mVersionToInstall);
        final SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("FileLoadedStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (mDeviceId == null || mDeviceId.isEmpty()) {
            Log.e(TAG, "deviceId is null");
            // For example, model "M1" and device "dev1" write "M1_dev1_isFileLoaded", holding
            // mVersionToInstall on success and "" otherwise, plus "dev1_isFileLoadedStatus"
            // holding the state.
            editor.putString(deviceType + "_isFileLoaded", value.equalsIgnoreCase(STATE_FT_SUCCESS) ? mVersionToInstall : "");
        } else {
            editor.putString(deviceType + "_" + mDeviceId + "_isFileLoaded", value.equalsIgnoreCase(STATE_FT_SUCCESS) ? mVersionToInstall : "");
        }
        editor.putString(mDeviceId + "_isFileLoadedStatus", value);
        editor.apply();
        // Only failure and success are broadcast to the app; "progress" is stored silently.
        if (value.equalsIgnoreCase(STATE_FT_FAILED)) {
            WFLog.dw(TAG, "updatePref() - Sending FT failed message:JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED to app");
            Intent i = new Intent("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
        } else if (value.equalsIgnoreCase(STATE_FT_SUCCESS)) {
            WFLog.dw(TAG, "updatePref() - Sending FT Successs  message:JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE to app");
            Intent i = new Intent("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
        }
    }

    /**
     * At most one timeout is pending: arming again replaces any earlier one.
     */
    private void setTimer(int time) {
        WFLog.dw(TAG, "setTimer() - time : " + time + ", mFileRequestTimerHandler : " + mFileRequestTimerHandler);
        if (mFileRequestTimerHandler != null) {
            mFileRequestTimerHandler.removeCallbacks(mFileRequestTimerTask);
            mFileRequestTimerHandler.postDelayed(mFileRequestTimerTask, time);
        }
    }

    private void cancelTimer() {
        WFLog.dw(TAG, "cancelTimer()");
        if (mFileRequestTimerHandler != null) {
            mFileRequestTimerHandler.removeCallbacks(mFileRequestTimerTask);
        }
    }

    /**
     * Compares the version stored as loaded for this model and device with the version parsed from
     * the wearable's reported resource name in "bnr_deviceinfo".
     */
    private boolean isRequiredToUpdateWatchfaceResources() {
        String currentVersion = "";
        String deviceType = StatusUtils.getDeviceType(mDeviceId);
        final SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_deviceinfo", 0);
        String gearSwVersion = (mDeviceId != null && !mDeviceId.isEmpty()) ?
                preferences.getString(mDeviceId + "_WATCHFACE_VERSION", "") : preferences.getString("_WATCHFACE_VERSION", "");

        // With no known model, the model saved under "MODEL" in "bnr_deviceinfo" is used for the
        // key.
        if (deviceType == null || deviceType.isEmpty()) {
            deviceType = preferences.getString("MODEL", "");
            Log.e(TAG, "isRequiredToUpdateWatchfaceResources() - deviceType was NULL. deviceType : " + deviceType);
        }

        boolean isUpdateRequired = false;
        final SharedPreferences spref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("FileLoadedStatus", 0);
        if (mDeviceId == null || mDeviceId.isEmpty()) {
            WFLog.e(TAG, "deviceId is null");
            currentVersion = spref.getString(deviceType + "_isFileLoaded", "");
        } else {
            currentVersion = spref.getString(deviceType + "_" + mDeviceId + "_isFileLoaded", "");
        }

        String gearVersion = getFileVersionName(gearSwVersion);

        WFLog.dw(TAG, "isRequiredToUpdateWatchfaceResources() " + "currentVersion =" + currentVersion + ", gearVersion = " + gearVersion);

        // For example, stored "20" and reported "resource_21.zip" give gearVersion "21", so an
        // update is needed and "21" becomes the version to install; a stored "" always needs an
        // update.
        if (currentVersion.isEmpty() || (!gearVersion.isEmpty() && !gearVersion.equals(currentVersion))) {
            isUpdateRequired = true;
            mVersionToInstall = gearVersion;
        }

        // Old gear SW reports no resource version
        if (gearVersion.isEmpty() && !isResourceFileLoaded(mDeviceId)) {
            WFLog.dw(TAG, "isRequiredToUpdateWatchfaceResources() old gear SW is connected");
            isUpdateRequired = true;
            mVersionToInstall = "";
        }

        WFLog.dw(TAG, "isRequiredToUpdateWatchfaceResources() " + isUpdateRequired);

        if (isUpdateRequired) {
            //Update category lists when resource is updated
            copyCategoryFilesToPlugin(mDeviceId, deviceType);
        }
        return isUpdateRequired;
    }

    private void copyCategoryFilesToPlugin(String deviceId, String deviceType) {
        WFLog.dw(TAG, "copyCategoryFilesToPlugin");
        String categoryTargetFolder = ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), mDeviceId);
        WFLog.dw(TAG,"copyCategoryFilesToPlugin targetPath:"+categoryTargetFolder);
        if(categoryTargetFolder == null) {
            WFLog.dw(TAG, "targetPath: targetPath is null");
            return;
        }

        Category categoryFactory = new CategoryFactory().getCategoryInstance(deviceId, HMApplication.getAppContext());
        ClockUtils.CopyCategoryListAssetFile(HMApplication.getAppContext(), categoryFactory.getCategoryAssetFolder(), "CategoryLists.xml",
                categoryTargetFolder);
        ClockUtils.CopyCategoryListAssetFile(HMApplication.getAppContext(), categoryFactory.getCategoryAssetFolder(), "CategoryListVersion.txt",
                categoryTargetFolder);
    }

    /**
     * Accepts "resource.zip", "full_resource.zip", or "resource_<v>.zip" whose version is at least
     * two characters: "resource_12.zip" leaves 15-9-4=2 and passes, "resource_1.zip" leaves 1 and
     * fails.
     */
    private boolean isValidName(File file) {
        String name;

        if (file == null) {
            return false;
        }

        name = file.getName();
        if (name.isEmpty()) {
            return false;
        } else if (name.startsWith(RES_FILE_NAME) && name.endsWith(RES_FILE_EXT) && name.length() - RES_FILE_NAME.length() - RES_FILE_EXT.length() > 1) {
            return true;
        } else if (OLD_RES_FILE_NAME.equals(name)) {
            return true;
        } else if (FULL_RES_FILE_NAME.equals(name)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the part between the prefix and the extension, for example "resource_21.zip" gives
     * "21"; a name that isValidName rejects, including an empty path, gives "".
     */
    private String getFileVersionName(String path) {
        String version = "";
        File f = new File(path);
        String name;

        if (isValidName(f)) {
            name = f.getName();
            version = name.substring(RES_FILE_NAME.length(), name.length() - RES_FILE_EXT.length());
        }
        WFLog.dw(TAG, "getFileVersionName " + version);
        return version;
    }

    /**
     * True only when the stored status equals "success" ignoring case; a missing entry reads as ""
     * and gives false.
     */
    private boolean isResourceFileLoaded(String deviceId) {
        String ftState;
        final SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("FileLoadedStatus", Context.MODE_PRIVATE);

        ftState = preferences.getString(deviceId + "_isFileLoadedStatus", "");
        WFLog.dw(TAG, "ftState:" + ftState);
        return STATE_FT_SUCCESS.equalsIgnoreCase(ftState);
    }

    /**
     * Sends the bezel request unless this device matches, ignoring case, the last device whose
     * bezel type was stored.
     */
    private void requestWatchfaceBezel(String type, String deviceId) {
        if (mLastConnectedDeviceID != null && mLastConnectedDeviceID.equalsIgnoreCase(deviceId)) {
            WFLog.dw(TAG, "requestWatchfaceBezel() - is last connected device : " + mDeviceId);
            return;
        }
        WFLog.dw(TAG, "requestWatchfaceBezel() - type : " + type);
        JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCHFACE_BEZEL_REQ, deviceId, type);
        JSONSender.getInstance().sendNotSecureMessage(obj.toString());
    }

    /**
     * Runs when a request or transfer timeout expires: it records failure, routes it through
     * sendResponseWatchFaceResource (which may re-request) and resets the idle flag and
     * transaction id.
     */
    private class FileRequestTimerTask implements Runnable {
        @Override
        public void run() {
            WFLog.dw(TAG, "Timeout!");
            updatePref(STATE_FT_FAILED);
            sendResponseWatchFaceResource(STATE_FT_FAILED);
            setIsIdle(true);  // reset
            mTransactionId = -1;
        }
    }

    /**
     * Parses the first entry of the category list info as the asset version and throws if it is
     * not a decimal integer.
     */
    private void copyToTargetPathCategoryData(String deviceId) {
        WFLog.dw(TAG, "CopyToTargetPathCategoryData() - deviceId : " + deviceId);
        Category categoryFactory = new CategoryFactory().getCategoryInstance(deviceId, HMApplication.getAppContext());
        int versionValue = Integer.parseInt(categoryFactory.getCategoryListInfo(HMApplication.getAppContext()).get(0));
        String deviceType = StatusUtils.getDeviceType(deviceId);

        WFLog.d(TAG, "categoryDataInit : Asset Category Version : versionValue" + versionValue);
        WFLog.d(TAG, "categoryDataInit : Plugin Category version : " + ClockUtils.getCategoryListVersion(HMApplication.getAppContext(), deviceId));

        // Only when it differs from the version stored for this device are the list, the version
        // file and the asset folder copied into <address>/<model>/ and the new version recorded.
        if (versionValue != ClockUtils.getCategoryListVersion(HMApplication.getAppContext(), deviceId)) {
            String destPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath()
                    + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;
            ClockUtils.CopyCategoryListAssetFile(HMApplication.getAppContext(), categoryFactory.getCategoryAssetFolder(), "CategoryLists.xml", destPath);
            ClockUtils.CopyCategoryListAssetFile(HMApplication.getAppContext(), categoryFactory.getCategoryAssetFolder(), "CategoryListVersion.txt", destPath);
            ClockUtils.copyFolder(HMApplication.getAppContext(), categoryFactory.getCategoryAssetFolder(), destPath);
            ClockUtils.setCategoryListVersion(HMApplication.getAppContext(), versionValue, deviceId);
        }

    }
}
