/*
 * Looks up download metadata for a batch of packages on a remote server, downloads each package
 * file into a local folder and reports progress and results to a listener Handler as Message
 * codes. A caller sets the listener, MCC/MNC and account country value, then calls startDownload,
 * which posts a DownloadRunnable to the single background thread. The runnable drops packages that
 * need no download, checks the network and calls startDownloadInternal. That method builds the
 * query URL, fetches and parses the XML reply with retries, picks the entries to fetch, checks
 * storage and hands them to startDownloadFile. Every report passes through sendMessage, which
 * shares the isRunning and cancel flags with startDownload and stopDownload under one lock.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.service.samsungaccount.SATokenHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Process-wide singleton that fetches download metadata, downloads package files on one background
 * HandlerThread and reports each step to a listener Handler as a message code. Codes 708, 709,
 * 711, 713, 714, 716 and 719 end a run, and 707 and 710 are also sent.
 */
public class EsimDownloadManager {
    private static final String TAG = ("tEsim:" + EsimDownloadManager.class.getSimpleName());
    /**
     * Prefix that getDownloadCheckServerURL removes once from Build.MODEL before sending it as
     * deviceId.
     */
    private static final String NEED_TO_SUBSTRING = "SAMSUNG-";
    /**
     * Folder used by getDownloadPath on non-Samsung devices below Android R; it is computed once,
     * when the class loads.
     */
    private static final String PATH_FOR_EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getPath() + File.separator + "Gear";
    /**
     * Base address of the metadata query; getDownloadCheckServerURL appends every parameter to it.
     */
    private static final String DOWNLOAD_SERVER_URL = "https://vas.samsungapps.com/stub/stubDownload.as";
    /**
     * Number of attempts getDownloadMetaData makes, so the server is asked at most three times per
     * run.
     */
    private static final int RETRY_MAX_LIMIT = 3;

    /**
     * Lock shared by startDownload, stopDownload, setListenerHandler and sendMessage, so the
     * isRunning check-and-set, the listener swap and message forwarding do not interleave.
     */
    private final Object downloadMonitor = new Object();

    private final Context mContext;
    /**
     * Sent as the cc query parameter (NONE when empty) and logged when the server rejects the
     * country with result 2005 or 2006.
     */
    private String samsungAccountCCValue;
    /**
     * Held weakly so the manager does not keep the listener's Handler alive; once it is collected,
     * reports are dropped.
     */
    private WeakReference<Handler> mListenerHandlerWeaKRef;
    /**
     * Used as mcc/mnc in the query only when getPD() isn't "1"; both are set through setMccMnc.
     */
    private String selectedSlotMcc;
    private String selectedSlotMnc;

    /**
     * Written by stopDownload on the caller's thread and read by the download loop and
     * sendMessage; volatile makes the write visible to the worker thread without taking the lock.
     */
    private volatile boolean cancel = false;
    /**
     * True from the post in startDownload until a run-ending code passes through sendMessage or
     * stopDownload clears it.
     */
    private volatile boolean isRunning;
    /**
     * One worker thread serves all runs, so runs posted to it execute one after another.
     */
    private HandlerThread mDownloadThread;
    private final Handler mDownloadThreadHandler;

    /**
     * The worker thread is started here because getLooper blocks until that thread has a Looper,
     * which the handler needs.
     */
    private EsimDownloadManager() {
        mContext = HostManagerApplication.getAppContext();
        mDownloadThread = new HandlerThread("DOWNLOAD_THREAD", 5);
        mDownloadThread.start();
        mDownloadThreadHandler = new Handler(mDownloadThread.getLooper());
    }

    /**
     * Returns the one instance; the holder class delays its creation to the first call, and JVM
     * class initialisation makes that creation thread-safe.
     */
    public static EsimDownloadManager getInstance() {
        Log.i(TAG, "getInstance()");
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns the folder for downloaded files, or null when context is null. On Samsung devices
     * this is the app-private PluginDownload directory, with mode 0775 applied where possible and
     * a failure only logged. Elsewhere it is the Gear folder on external storage, or from Android
     * R on the app's external files folder, created if missing. It is static and takes a context,
     * so it works without the singleton.
     */
    public static String getDownloadPath(Context context) {
        String path = null;
        Log.i(TAG, " getDownloadPath() ");
        if (context != null) {
            if (SharedCommonUtils.isSamsungDevice()) {
                path = context.getDir("PluginDownload", Context.MODE_PRIVATE).getAbsolutePath();
                try {
                    InstallationUtils.changeFilePermission(path, 0775);
                } catch (Exception e) {
                    EsimLog.e(TAG, "Exception : " + e.toString());
                }
            } else {
                File mDownloadFolder;
                Log.i(TAG, "Internal memory not supported");
                mDownloadFolder = new File(PATH_FOR_EXTERNAL_STORAGE);
                // From R on, the app's own external files folder replaces the shared Gear path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Log.i(TAG, "Set directory for ROS and later");
                    mDownloadFolder = new File(context.getExternalFilesDir("")
                            + File.separator);
                }
                path = mDownloadFolder.getAbsolutePath();

                // if no directory exists, create the directory
                if (!mDownloadFolder.exists()) {
                    // A failed mkdirs is only logged; the path is returned anyway, and
                    // startDownloadFile checks and creates the folder again.
                    boolean success = mDownloadFolder.mkdirs();
                    path = mDownloadFolder.getAbsolutePath();
                    Log.i(TAG, path + " External folder created: " + success);
                }
            }
        } else {
            Log.i(TAG, "context is null, can't get path for storing providers.");
        }
        return path;
    }

    /**
     * The Message is obtained on the worker handler only as a carrier; sendMessage copies its
     * fields into a Message for the listener.
     */
    private void sendEmptyMessage(int what) {
        Message message = mDownloadThreadHandler.obtainMessage(what);
        sendMessage(message);
    }

    /**
     * Forwards a status to the listener. Fields and data are copied into a Message obtained from
     * the listener's Handler, because reply belongs to the worker handler and would be delivered
     * there. Nothing is sent while cancel is set or when no listener is alive.
     */
    private void sendMessage(Message reply) {
        synchronized (downloadMonitor) {
            // These statuses end the current download sequence
            switch (reply.what) {
                // Code 715 also ends a run here. isRunning is cleared before the listener check,
                // so a run that ends while cancelled or with no live listener still lets the next
                // startDownload through.
                case 708:
                case 709:
                case 711:
                case 713:
                case 714:
                case 715:
                case 716:
                case 719:
                    // Fall through
                    isRunning = false;
                    break;
                default:
                    break;
            }

            // Copied to a local so one reference is used for the whole null check and send.
            WeakReference<Handler> weakRefInstance = mListenerHandlerWeaKRef;
            if (weakRefInstance != null) {
                Handler mListenerHandler = weakRefInstance.get();
                if (mListenerHandler != null) {
                    if (!cancel) {
                        Message message = mListenerHandler.obtainMessage();
                        message.what = reply.what;
                        message.obj = reply.obj;
                        message.arg1 = reply.arg1;
                        message.arg2 = reply.arg2;
                        message.setData(reply.getData());
                        mListenerHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Replaces the listener, so later reports go to the new Handler. A null argument leaves a
     * reference whose get() is null, and reports are then dropped.
     */
    public void setListenerHandler(Handler mListenerHandler) {
        synchronized (downloadMonitor) {
            mListenerHandlerWeaKRef = new WeakReference<Handler>(mListenerHandler);
        }
    }

    /**
     * Both values are read on the worker thread when the query URL is built, so they must be set
     * before startDownload.
     */
    public void setMccMnc(String mcc, String mnc) {
        selectedSlotMcc = mcc;
        selectedSlotMnc = mnc;
    }

    /**
     * Read on the worker thread when the URL is built; a null or empty value is sent as NONE.
     */
    public void setSamsungAccountCCValue(String samsungAccountCC) {
        this.samsungAccountCCValue = samsungAccountCC;
    }

    /**
     * Wraps one name in a one-element list and takes the list path; a null name does nothing.
     */
    public void startDownload(String packageName) {
        EsimLog.dw(TAG, "startDownload package :" + packageName);
        if (null != packageName) {
            ArrayList<EsimPackageInfo> packageList = new ArrayList<>(1);
            packageList.add(new EsimPackageInfo(packageName, false));
            startDownload(packageList);
        }
    }

    /**
     * A call is ignored while isRunning is set, and isRunning is set here before the run is
     * posted. cancel is reset when the run starts so that an earlier stopDownload does not mute
     * the new run.
     */
    public void startDownload(ArrayList<EsimPackageInfo> packageInfoList) {
        // A null list is ignored without touching isRunning.
        if (null != packageInfoList) {
            synchronized (downloadMonitor) {
                EsimLog.dw(TAG, "startDownload packageInfoList :" + packageInfoList);
                if (isRunning) {
                    return;
                }
                isRunning = true;
                DownloadRunnable downloadCheckRunnable = new DownloadRunnable(packageInfoList);
                // The run is posted, not executed here, so this returns at once and results reach
                // the caller only through the listener.
                mDownloadThreadHandler.post(downloadCheckRunnable);
            }
        }
    }

    /**
     * Sets cancel, so the worker's read loop breaks at its next chunk and sendMessage drops all
     * further reports. It then clears isRunning and removes any run still queued on the worker
     * handler. A run already executing keeps going until it checks cancel or finishes.
     */
    public void stopDownload() {
        synchronized (downloadMonitor) {
            cancel = true;
            isRunning = false;
            nullAndVoidHandler(mDownloadThreadHandler);
        }
    }

    /**
     * Interrupts the worker thread, then removes every pending callback and message from handler;
     * a null handler is only logged.
     */
    private void nullAndVoidHandler(Handler handler) {
        EsimLog.dw(TAG, "nullAndVoidHandler(" + handler + ")");
        if (handler != null) {
            releaseThread(mDownloadThread);
            handler.removeCallbacksAndMessages(null);
        } else {
            EsimLog.dw(TAG, "Requested operation can't be carried out on null handler.");
        }
    }

    /**
     * Interrupting only sets the thread's interrupt flag; the Looper keeps running, so later runs
     * can still be posted to the same thread.
     */
    private void releaseThread(HandlerThread thread) {
        EsimLog.dw(TAG, "releaseThread(" + thread + ")");
        if (thread != null) {
            thread.interrupt();
        } else {
            EsimLog.dw(TAG, "Requested operation can't be carried out on null thread.");
        }
    }

    /**
     * Runs on the worker thread. It joins the package names with '@' into one query, keeps the
     * metadata entries that should be fetched and adds up their sizes, checks free storage, then
     * downloads. Each path ends with exactly one of 713, 719, 716, 709, 714 or 708.
     */
    private void startDownloadInternal(ArrayList<EsimPackageInfo> packageList) {
        EsimLog.dw(TAG, " startDownloadInternal() packageList:" + packageList);
        long contentTotal = 0;
        int size = packageList.size();
        StringBuilder appIdBuilder = new StringBuilder();
        ArrayList<DownloadCheckResponse> downloadMetaDataList = null;
        Map<String, EsimPackageInfo> infoMap = new HashMap<>(size);

        EsimPackageInfo esimPackageInfo;
        DownloadCheckResponse downloadMetaData;

        // Example: names a, b, c give the appId value "a@b@c", and infoMap maps each reply's appId
        // back to its request. A name repeated in the list keeps only its last entry in the map.
        for (int i = 0; i < size; i++) {
            esimPackageInfo = packageList.get(i);
            appIdBuilder.append(esimPackageInfo.getPackageName());
            if (i != size - 1) {
                appIdBuilder.append("@");
            }
            infoMap.put(esimPackageInfo.getPackageName(), esimPackageInfo);
        }

        // A null URL (no network while getPD() isn't "1") skips the query and leaves
        // downloadMetaDataList null.
        String downloadCheckServerURL = getDownloadCheckServerURL(appIdBuilder.toString());
        if (null != downloadCheckServerURL) {
            ArrayList<DownloadCheckResponse> downloadMetaDataArrayList = getDownloadMetaData(downloadCheckServerURL);
            if (null != downloadMetaDataArrayList) {
                int listSize = downloadMetaDataArrayList.size();

                for (int i = 0; i < listSize; i++) {
                    downloadMetaData = downloadMetaDataArrayList.get(i);

                    if (downloadMetaData != null) {
                        // A reply whose appId matches no requested name gets no info and is
                        // skipped below.
                        esimPackageInfo = infoMap.get(downloadMetaData.appId);
                    } else {
                        esimPackageInfo = null;
                    }

                    EsimLog.dw(TAG, " EsimPackageInfo:{ " + esimPackageInfo + " } downloadMetaData:{" + downloadMetaData + " }");

                    if (downloadMetaData == null || esimPackageInfo == null) {
                        // Cannot process data without valid download info and meta-data.
                        continue;
                    }

                    // Result "1" means the entry is fetched. Otherwise, "0" ends the run with 713
                    // for a package that isn't optional, "2005" or "2006" end it with 713 for any
                    // package, "3015" ends it with 719 for a package that isn't optional, and
                    // every other case just skips the entry.
                    if (!downloadMetaData.resultCode.equals("1")) {
                        if (downloadMetaData.resultCode.equals("0")) {
                            if (!esimPackageInfo.isOptional()) {
                                EsimLog.dw(TAG, "STATUS_ESSENTIAL_DOWNLOAD_URL_NOT_AVAILABLE");
                                sendEmptyMessage(713);
                                return;
                            }
                        } else if (downloadMetaData.resultCode.equals("2005")
                                || downloadMetaData.resultCode.equals("2006")) {
                            EsimLog.dw(TAG, "SA Account CC value is not allowed. CC: " + samsungAccountCCValue);
                            EsimLog.dw(TAG, "STATUS_ESSENTIAL_DOWNLOAD_URL_NOT_AVAILABLE");
                            sendEmptyMessage(713);
                            return;
                        } else if (downloadMetaData.resultCode.equals("3015")) {
                            if (!esimPackageInfo.isOptional()) {
                                EsimLog.dw(TAG, "STATUS_ESSENTIAL_DOWNLOAD_SA_TOKEN_EXPIRED");
                                sendEmptyMessage(719);
                                return;
                            }
                        }

                        continue;
                    }

                    // Update check: with installed version 10 and server versionCode 12 the entry
                    // is kept; with 12 or more installed it is skipped. Packages that are not
                    // installed or not marked for update are kept without comparing versions.
                    if (esimPackageInfo.isCheckForUpdate() &&
                            SharedCommonUtils.isExistPackage(mContext, esimPackageInfo.getPackageName())) {
                        int currentVersionCode = InstallationUtils.getVersionCode(esimPackageInfo.getPackageName());
                        if (currentVersionCode >= downloadMetaData.versionCode) {
                            EsimLog.dw(TAG, "Installed version of " + esimPackageInfo.getPackageName() + " is higher. lets skip its download");
                            continue;
                        }
                        EsimLog.dw(TAG, "Higher version of " + esimPackageInfo.getPackageName() + " available. Lets update");
                    }

                    // Only kept entries count toward the storage check; the list is created
                    // lazily, so null means nothing was kept.
                    contentTotal += downloadMetaData.contentSize;
                    if (downloadMetaDataList == null) {
                        downloadMetaDataList = new ArrayList<>(size);
                    }
                    downloadMetaDataList.add(downloadMetaData);
                }
            }
        }

        EsimLog.dw(TAG, "downloadMetaDataList :" + downloadMetaDataList);
        if (downloadMetaDataList != null) {
            EsimLog.dw(TAG, "downloadMetaDataList size:" + downloadMetaDataList.size());
        }

        Message message;

        // Runs even when nothing was kept, with contentTotal 0.
        if (!HostManagerUtils.hasEnoughStorage(mContext, contentTotal)) {
            // Whole megabytes, truncated: 5,767,168 bytes (5.5 MB) gives arg1 = 5.
            int sizeInMB = (int) (contentTotal / (1024 * 1024));
            EsimLog.dw(TAG, "startDownloadInternal() sizeInMB:" + sizeInMB);
            message = mDownloadThreadHandler.obtainMessage(716, sizeInMB, 0);
            // Insufficient space available for download and install
            sendMessage(message);
            return;
        }

        boolean doContinue = false;
        if (downloadMetaDataList != null && downloadMetaDataList.size() > 0) {
            EsimLog.dw(TAG, "STATUS_ESSENTIAL_DOWNLOAD_START");
            sendEmptyMessage(707);
            // startDownloadFile returns null unless the whole batch reached 100 percent; that case
            // and a size mismatch fall through to 708.
            ArrayList<InstallPack> downloadedFileDetails = startDownloadFile(downloadMetaDataList);
            if (downloadedFileDetails != null) {
                int downloadedListSize = downloadedFileDetails.size();
                if (downloadedListSize == downloadMetaDataList.size()) {
                    // Relies on startDownloadFile adding packs in metadata order, so index i pairs
                    // each pack with its own signature.
                    for (int i = 0; i < downloadedListSize; i++) {
                        InstallPack currentPackInfo = downloadedFileDetails.get(i);
                        downloadMetaData = downloadMetaDataList.get(i);
                        if (null != downloadMetaData.signature) {
                            currentPackInfo
                                    .setSignature(downloadMetaData.signature);
                        }
                    }
                    message = mDownloadThreadHandler.obtainMessage();
                    // The listener receives the InstallPack list as obj with code 709.
                    message.obj = downloadedFileDetails;

                    EsimLog.dw(TAG, "STATUS_ESSENTIAL_DOWNLOAD_SUCCESS"); // Download
                    // Success
                    message.what = 709;
                    sendMessage(message);
                    return;
                }
            }
        } else if (downloadMetaDataList == null || downloadMetaDataList.size() == 0) {
            for (EsimPackageInfo info: packageList) {
                if (!info.isOptional()) {
                    doContinue = true;
                    break;
                }
            }

            // Only optional packages requested, nothing essential to download
            if (!doContinue) {
                sendEmptyMessage(714);
                return;
            }
        }

        EsimLog.ew(TAG, " startDownloadInternal() Download failed !!!");
        sendEmptyMessage(708);
    }

    /**
     * Downloads each entry in order into the download folder as <appId>.apk and returns one
     * InstallPack per file. It returns null on a folder problem, a null connection, or when
     * overall progress did not end at 100. Progress is measured against the sum of contentSize
     * from the metadata; the HTTP content length is only logged.
     */
    private ArrayList<InstallPack> startDownloadFile(ArrayList<DownloadCheckResponse> downloadList) {
        EsimLog.dw(TAG, "startDownloadFile()  downloadMetaDataList :" + downloadList);
        String downloadPath = getDownloadPath(mContext);
        File downloadFolder = new File(downloadPath);
        if (!downloadFolder.exists()) {
            if (!downloadFolder.mkdirs()) {
                EsimLog.ew(TAG, "Unable to create download directory");
                return null;
            }
        }

        final int numberOfFileCount = downloadList.size();
        int contentTotal = 0;
        // Sum of the server-reported sizes; the percentage below divides by it.
        for (DownloadCheckResponse d: downloadList) {
            contentTotal += d.contentSize;
        }
        HttpURLConnection connection;
        int packageFileLength = 0;
        int progressTotalFileSize = 0;
        ArrayList<InstallPack> downloadedFileDetails = new ArrayList<>(numberOfFileCount);
        // Bytes downloaded over all files, used for overall progress
        long packageSize = 0;
        // Starts at -1 so the first chunk always sends a 710 report.
        int previousProgressValue = -1;
        File downloadedFile;

        for (int t = 0; t < numberOfFileCount; ++t) {
            String fileName = getFileName(downloadList.get(t).appId);
            downloadedFile = new File(downloadPath + File.separator + fileName);
            // If the resolved path of <appId>.apk lies outside the download folder, the whole
            // batch is abandoned.
            if (!isInsideFolder(downloadFolder, downloadedFile)) {
                EsimLog.ew(TAG, "Download file path is outside the download directory");
                return null;
            }
            // A file left from an earlier run is removed first; if it can't be removed, the batch
            // is abandoned.
            if (downloadedFile.exists()) {
                if (!downloadedFile.delete()) {
                    EsimLog.ew(TAG, "Unable to delete previously downloaded file");
                    return null;
                }
            }
            InputStream input = null;
            OutputStream output = null;
            connection = null;
            try {
                connection = getHttpURLConnection(downloadList.get(t).downloadURL);
                EsimLog.dw(TAG, "startDownloadFile() package: " + downloadList.get(t).appId + " Connection :" + connection);
                // Null only when the URL could not be opened; the whole batch is then abandoned.
                if (null == connection) {
                    return null;
                } else {
                    packageFileLength = connection.getContentLength();
                    EsimLog.dw(TAG, " :startDownloadFile() getContentLength(): " + packageFileLength
                            + " contentSize:" + downloadList.get(t).contentSize);
                    input = new BufferedInputStream(connection.getInputStream(), 8192);
                    output = new FileOutputStream(downloadedFile);
                    byte data[] = new byte[1024];
                    int count;

                    // Each chunk adds to one running total over all files, so the percentage
                    // covers the batch. Example: files of 600 and 400 bytes make contentTotal
                    // 1000; after the first file and 200 bytes of the second, progress is 80.
                    while ((count = input.read(data)) != -1) {
                        // On cancel the loop stops before the chunk is written.
                        if (cancel) {
                            break;
                        }
                        packageSize = packageSize + count;
                        progressTotalFileSize = (int) ((packageSize * 100) / contentTotal);

                        // Reports only when the whole-number percentage changes, so at most one
                        // 710 per percent step. The Bundle carries the percent under "5", the
                        // total under "1" and the bytes so far under "2".
                        if (progressTotalFileSize != previousProgressValue) {

                            Message message = mDownloadThreadHandler.obtainMessage(710);

                            Bundle sendData = new Bundle();
                            sendData.putInt("5", progressTotalFileSize);
                            sendData.putLong("1", contentTotal);
                            sendData.putLong("2", packageSize);
                            message.setData(sendData);
                            sendMessage(message);
                            previousProgressValue = progressTotalFileSize;
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                    InstallPack installPack = new InstallPack(fileName, downloadList.get(t).appId,
                            downloadedFile.getAbsolutePath(), false);
                    downloadedFileDetails.add(installPack);
                }
            } catch (Exception e) {
                EsimLog.d(TAG, "Exception : " + e.toString());
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    EsimLog.d(TAG, "Exception : " + e.toString());
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // Success needs the summed bytes to give exactly 100: 995 of 1000 bytes gives 99, and null
        // is returned.
        if (progressTotalFileSize == 100) {
            EsimLog.dw(TAG, "Download completed !!!");
            StringBuffer metaData = new StringBuffer();
            for (int i = 0; i < downloadList.size(); i++) {
                metaData.append("[").append(i + 1).append("]").append("packageName : ")
                        .append(downloadList.get(i).appId).append(", versionCode : ").append(downloadList.get(i).versionCode)
                        .append("\n");
            }
            return downloadedFileDetails;
        } else {
            EsimLog.dw(TAG, "Download not completed !!!");
            return null;
        }
    }

    /**
     * A separator is appended to the base so a sibling such as /d/PluginDownload2 does not pass as
     * inside /d/PluginDownload; with base /d/PluginDownload/, the file /d/PluginDownload/a.apk
     * passes. An IOException while resolving either path counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            EsimLog.d(TAG, "Exception : " + e.toString());
            return false;
        }
    }

    /**
     * A null appId gives null; otherwise "com.a.b" becomes "com.a.b.apk".
     */
    private String getFileName(String packageName) {
        if (packageName != null) {
            return packageName + ".apk";
        }
        return null;
    }

    /**
     * Makes up to RETRY_MAX_LIMIT attempts with no pause between them. An attempt succeeds only
     * when the reply is HTTP 200 and parses into at least one entry; other codes, IOExceptions and
     * empty parses move on to the next attempt. Null comes back after three failures.
     */
    private ArrayList<DownloadCheckResponse> getDownloadMetaData(String downloadCheckServerURL) {
        int retryCount = 0;
        while (retryCount < RETRY_MAX_LIMIT) {
            HttpURLConnection conn = getHttpURLConnection(downloadCheckServerURL);
            EsimLog.dw(TAG, "getDownloadMetaData() HttpURLConnection :" + conn + " retryCount :" + retryCount);
            try {
                if (conn != null && (conn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                    InputStream inputStream = conn.getInputStream();
                    EsimLog.dw(TAG, " getDownloadMetaData() inputStream :" + inputStream);
                    if (inputStream != null) {
                        ArrayList<DownloadCheckResponse> downloadCheckResponse = parserDownloadResponse(inputStream);
                        EsimLog.dw(TAG, " getDownloadMetaData() DownloadCheckResponse :" + downloadCheckResponse);
                        if (downloadCheckResponse != null) {
                            return downloadCheckResponse;
                        }
                    }
                } else if (conn != null) {

                    EsimLog.dw(TAG, " getDownloadMetaData() conn.getResponseCode():" + conn.getResponseCode());

                }
            } catch (IOException io) {
                EsimLog.d(TAG, "Exception : " + io.toString());
            } finally {
                // Each attempt disconnects its own connection, including after a successful
                // return.
                if (null != conn) {
                    conn.disconnect();
                }
            }
            retryCount++;
        }

        return null;
    }

    /**
     * Reads the XML reply and returns its entries, or null when none parse. Two shapes are
     * handled: an appId element read up to a closing result tag, or each appInfo element read up
     * to its own closing tag. On a parse error the entries read so far are still returned, and a
     * non-null stream is closed in every case.
     */
    private ArrayList<DownloadCheckResponse> parserDownloadResponse(InputStream response) {
        XmlPullParserFactory pullFactory;
        ArrayList<DownloadCheckResponse> downloadCheckResponse = new ArrayList<DownloadCheckResponse>();
        try {
            pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(response, null);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                DownloadCheckResponse tempDownloadCheckResponse = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Tag names are matched ignoring case here, while parseAppInfo matches
                        // child names exactly.
                        if ("appId".equalsIgnoreCase(name)) {
                            tempDownloadCheckResponse = parseAppInfo(parser,
                                    "result");
                        } else if ("appInfo".equalsIgnoreCase(name)) {
                            // Steps past the appInfo start tag so parseAppInfo begins at the event
                            // after it.
                            eventType = parser.next();
                            tempDownloadCheckResponse = parseAppInfo(parser,
                                    "appInfo");
                        }

                        if (null != tempDownloadCheckResponse) {
                            downloadCheckResponse.add(tempDownloadCheckResponse);
                        }
                        break;
                    default:
                        break;
                }

                // parseAppInfo leaves the parser on the closing tag it stopped at, so this moves
                // past it.
                eventType = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            if (null != response) {
                try {
                    response.close();
                } catch (IOException io) {
                    EsimLog.d(TAG, "Exception : " + io.toString());
                }
            }
        }
        return downloadCheckResponse.size() > 0 ? downloadCheckResponse : null;
    }

    /**
     * Collects the child values of one entry until an end tag named closingTag, in any case. For
     * each known child it reads the next event and keeps it only when it is text, so an empty
     * element keeps its default. Returns null when appId or resultCode is blank; downloadURL and
     * signature default to "" and the numbers to 0.
     */
    private DownloadCheckResponse parseAppInfo(XmlPullParser parser, String closingTag)
            throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        final boolean parseDone = false;
        String packageName = "";
        String resultCode = "";
        String downloadURL = "";
        String signature = "";
        long contentSize = 0;
        int versionCode = 0;

        while (!parseDone) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("appId")) {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.TEXT) {
                        packageName = parser.getText();
                        EsimLog.dw(TAG, "downloadCheck(), appId = " + packageName);
                    }
                }

                if (name.equals("resultCode")) {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.TEXT) {
                        resultCode = parser.getText();
                        EsimLog.dw(TAG, "downloadCheck(), resultCode = " + resultCode);

                    }
                }
                if (name.equals("downloadURI")) {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.TEXT) {
                        downloadURL = parser.getText();
                        EsimLog.dw(TAG, "downloadCheck(), DownloadURI = " + downloadURL);

                    }
                }

                if (name.equals("signature")) {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.TEXT) {
                        signature = parser.getText();
                        EsimLog.dw(TAG, "Signature exist? : " +
                                (signature != null && !signature.isEmpty()));
                    }
                }

                if (name.equals("contentSize")) {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.TEXT) {
                        contentSize = Long.parseLong(parser.getText());
                        EsimLog.dw(TAG, "contentSize : " + contentSize);
                    }
                }

                if (name.equals("versionCode")) {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.TEXT) {
                        versionCode = Integer.parseInt(parser.getText());
                        EsimLog.dw(TAG, "versionCode : " + versionCode);
                    }
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if (closingTag.equalsIgnoreCase(parser.getName())) {
                    break;
                }
            }
            eventType = parser.next();
        }

        // appId and resultCode are required
        EsimLog.dw(TAG, "DownloadCheckResponse appId =" + packageName + " resultCode=" + resultCode + " downloadURL=" + downloadURL);
        // Example: an entry with only <appId>com.a</appId> has an empty resultCode and is dropped.
        if (packageName.trim().isEmpty() || resultCode.trim().isEmpty()) {
            return null;
        }

        return new DownloadCheckResponse(packageName, resultCode, downloadURL, signature, contentSize, versionCode);
    }

    /**
     * Opens a GET connection with a 15 s connect timeout, a 60 s read timeout and a Connection:
     * close header. When getPD() is "1", three auth headers are added from the stored token
     * bundle, each "" when missing. Null comes back only when the URL can't be parsed or opened;
     * if connect() itself fails, the unconnected object is still returned and the caller's later
     * read throws inside its own try block.
     */
    private HttpURLConnection getHttpURLConnection(String serviceUrl) {
        HttpURLConnection connection = null;
        try {
            URL myURL = new URL(serviceUrl);
            connection = (HttpURLConnection) myURL.openConnection();
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setRequestProperty("Connection", "close");

            String pd = HostManagerUtils.getPD();
            if (pd.equals("1")) {
                Bundle services = SATokenHelper.tokenPrefToBundle();
                connection.setRequestProperty("x-vas-auth-appId", "YOUR_VAS_APP_ID");
                connection.setRequestProperty("x-vas-auth-token", services.getString("access_token", ""));
                connection.setRequestProperty("x-vas-auth-url", services.getString("auth_server_url", ""));
                EsimLog.dw(TAG, "Setting header for PD: " + pd);
            }

            connection.connect();

        } catch (IOException ex) {
            EsimLog.d(TAG, "Exception : " + ex.toString());
        }
        return connection;
    }

    /**
     * Builds the metadata query for the '@'-joined names. Unless getPD() is "1" it needs network
     * and returns null without it. Parameters are appended in the order appId, encImei, deviceId,
     * the four extra fields for getPD() "1", mcc, mnc, cc, csc, sdkVer, pd.
     */
    String getDownloadCheckServerURL(String packageNames) {
        String mcc = "";
        String mnc = "";
        StringBuilder url = new StringBuilder();

        String deviceId = Build.MODEL;
        // Example: model SAMSUNG-SM-X becomes SM-X; only the first occurrence is removed.
        if (deviceId.contains(NEED_TO_SUBSTRING)) {
            deviceId = deviceId.replaceFirst(NEED_TO_SUBSTRING, "");
        }

        String pd = HostManagerUtils.getPD();
        // With getPD() "1" the mcc and mnc are fixed and no network check is made here; otherwise
        // the slot values from setMccMnc are used.
        if (pd.equals("1")) {
            mcc = "000";
            mnc = "00";
        } else {
            if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {
                EsimLog.dw(TAG, "Internet connection failed.");
                return null;
            }
            mcc = selectedSlotMcc;
            mnc = selectedSlotMnc;
        }

        EsimLog.dw(TAG, "mcc = " + "getDownloadCheckServerURL.getMCC()-->" + mcc);
        EsimLog.dw(TAG, "mnc = " + "getDownloadCheckServerURL.getMNC()-->" + mnc);

        url.append(DOWNLOAD_SERVER_URL).append("?appId=").append(packageNames);
        String id;
        // From Android Q on, the Android ID goes into the encImei field; earlier releases send the
        // IMEI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            id = SharedCommonUtils.getAndroidID(mContext);
            EsimLog.dw(TAG, "Android ID = " + id);
        } else {
            id = SharedCommonUtils.getIMEI(mContext);
            EsimLog.dw(TAG, "Device ID = " + id);
        }

        url.append("&").append("encImei").append("=").append(id);

        // Non-Samsung devices report a fixed deviceId in place of their model.
        if (!SharedCommonUtils.isSamsungDevice()) {
            deviceId = "SM-W2018";
        }
        url.append("&").append("deviceId").append("=").append(deviceId);
        if (pd.equals("1")) {
            url.append("&").append("callerId").append("=").append("com.samsung.android.gearnplugin");
            url.append("&").append("extuk").append("=").append(SharedCommonUtils.getAndroidID(mContext));
            url.append("&").append("abiType").append("=").append(SharedCommonUtils.getAbiType());
            // Wall-clock time minus time since boot gives the boot moment in epoch milliseconds:
            // now 1,000,000 and uptime 400,000 give 600,000.
            url.append("&").append("systemId").append("=").append((System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        }
        url.append("&").append("mcc").append("=").append(mcc);
        url.append("&").append("mnc").append("=").append(mnc);
        // cc falls back to NONE and csc to etc when empty, so both parameters are always present.
        url.append("&").append("cc").append("=")
                .append(TextUtils.isEmpty(samsungAccountCCValue) ? "NONE" : samsungAccountCCValue);
        String csc = SharedCommonUtils.getCSC(mContext);
        if (TextUtils.isEmpty(csc)) {
            csc = "etc";
        }
        EsimLog.dw(TAG, "csc = " + csc);
        url.append("&").append("csc").append("=").append(csc);
        url.append("&").append("sdkVer").append("=").append(String.valueOf(Build.VERSION.SDK_INT));

        url.append("&").append("pd").append("=").append(pd);

        return url.toString();
    }

    /**
     * Parsed metadata for one package, as built by parseAppInfo. startDownloadInternal matches
     * appId to the request, branches on resultCode, compares versionCode and sums contentSize, and
     * startDownloadFile fetches downloadURL.
     */
    static class DownloadCheckResponse {
        private final String appId;
        private final String resultCode;
        private final String downloadURL;
        private final String signature;
        private final long contentSize;
        private final int versionCode;

        public DownloadCheckResponse(String appId, String resultCode, String downloadURL, String signature, long contentSize, int versionCode) {
            this.appId = appId;
            this.resultCode = resultCode;
            this.downloadURL = downloadURL;
            this.signature = signature;
            this.contentSize = contentSize;
            this.versionCode = versionCode;
        }

        @Override
        public String toString() {
            // Prints only whether a signature is present, not its text.
            return "appId :" + appId + " resultCode:" + resultCode + " downloadURL:" + downloadURL +
                    " signature exist:" + (signature != null && !signature.isEmpty()) + " contentSize:" + contentSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                // If both objects have same reference then it's clearly equal
                return true;
            }

            if (!(obj instanceof DownloadCheckResponse)) {
                return false;
            }

            DownloadCheckResponse response = (DownloadCheckResponse) obj;
            // Equality looks only at appId, ignoring case; the other fields are not compared.
            return response.appId.equalsIgnoreCase(appId);
        }

        @Override
        public int hashCode() {
            return appId.hashCode();
        }
    }

    /**
     * First step of a run on the worker thread: it drops packages that need no download, reports
     * 714 when none remain or 711 when there is no network, and otherwise calls
     * startDownloadInternal.
     */
    private class DownloadRunnable implements Runnable {

        private ArrayList<EsimPackageInfo> packageInfoList;

        public DownloadRunnable(ArrayList<EsimPackageInfo> packageInfoList) {
            this.packageInfoList = packageInfoList;
        }

        @Override
        public void run() {
            EsimLog.dw(TAG, "DownloadRunnable()");
            cancel = false;
            isRunning = true;

            boolean isPackageExists;
            ArrayList<EsimPackageInfo> updatedList = new ArrayList<>(packageInfoList.size());
            for (EsimPackageInfo info: packageInfoList) {
                isPackageExists = SharedCommonUtils.isExistPackage(mContext, info.getPackageName());
                // Any installed package is enabled, whether or not it is also kept for an update
                // check.
                if (isPackageExists) {
                    HostManagerUtils.enableApplication(mContext, info.getPackageName());
                }

                // Installed packages stay only when marked for update; packages that are not
                // installed always stay.
                if (!info.isCheckForUpdate() && isPackageExists) {
                    continue;
                }
                updatedList.add(info);
            }

            if (updatedList.size() == 0) {
                EsimLog.dw(TAG, "packages already installed. No need to download");
                sendEmptyMessage(714);
                return;
            }

            // The narrowed list replaces the field, so startDownloadInternal sees only the
            // packages still to fetch.
            packageInfoList = updatedList;
            EsimLog.dw(TAG, "Package name for Downloading:" + updatedList);
            if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {
                Message message = mDownloadThreadHandler.obtainMessage(711, 0, 0);
                boolean abort = false;
                // arg1 tells the listener 0 when a package that isn't optional remains and 1 when
                // all remaining packages are optional.
                for (EsimPackageInfo info: packageInfoList) {
                    if (!info.isOptional()) {
                        abort = true;
                        break;
                    }
                }

                if (abort) {
                    message.arg1 = 0;
                } else {
                    // All remaining packages are optional
                    message.arg1 = 1;
                }
                sendMessage(message);
                return;
            }

            EsimLog.dw(TAG, "network is available. Starting download!");
            startDownloadInternal(packageInfoList);
        }
    }

    private static class LazyHolder {
        private static final EsimDownloadManager INSTANCE = new EsimDownloadManager();
    }
}
