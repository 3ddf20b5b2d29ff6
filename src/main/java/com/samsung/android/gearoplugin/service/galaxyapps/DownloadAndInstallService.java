/*
 * Downloads an app package from a URL, checks and installs it, and reports progress through
 * notifications and local broadcasts. It handles one request at a time on the IntentService worker
 * thread. onStartCommand records each URL in a static pending list and refuses a URL already
 * there; onHandleIntent turns the intent extras into a DownloadItem and calls download. download
 * broadcasts a downloading status, fetches the file, validates and installs APKs, waits for the
 * installer callback, then removes the URL and broadcasts the outcome. The service stops itself
 * once the pending list is empty, checked both at the end of each download and by a five-second
 * timer.
 */
package com.samsung.android.gearoplugin.service.galaxyapps;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Log;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.service.Util.FileDownloader;
import com.samsung.android.gearoplugin.service.Util.NotificationMgr;
import com.samsung.android.gearoplugin.service.Util.SpayCaProviderHelper;
import com.samsung.android.gearoplugin.service.Util.SpayPackageInstaller;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadAndInstallService extends IntentService {
    public static final String ACTION_DOWNLOAD_INSTALL = "DownloadAndInstallService.download.install";
    public static final String ACTION_INSTALLING_STATUS = "ACTION_INSTALLING_STATUS";
    private static final int CONNECT_TIMEOUT = 5000;
    public static final String EXTRA_APP_TYPE = "AppType";
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_FILE_SIZE = "file_size";
    public static final String EXTRA_NEW_INSTALL = "new_install";
    public static final String EXTRA_SIGNATURE = "signature";
    public static final String EXTRA_STATUS_ID = "status_id";
    public static final String EXTRA_STATUS_MSG = "status_msg";
    public static final String EXTRA_TITLE = "mTitle";
    public static final String EXTRA_URL = "url";
    /**
     * Status ids sent in EXTRA_STATUS_ID; sendBroadcastStatus maps 1 to "Downloading", 3 to
     * "Failed" and any other value to "Success".
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_SUCCESS = 2;
    private static final String TAG = "DownloadAndInstallService";
    /**
     * Rising counter passed to each downloading notification; it is static, so it keeps counting
     * across service instances in the same process.
     */
    private static int sDownloadIconIndex = 0;
    /**
     * URLs accepted by onStartCommand and not yet finished; an empty list is what lets the service
     * stop. The list is touched from the main thread, the worker thread and the timer thread, so
     * every access goes through mQueueSyncObj.
     */
    private static List<String> mDownloadList = new ArrayList<>();
    private static Object mQueueSyncObj = new Object();
    private DownloadItem mCurrentDownloadItem;
    /**
     * Set by the installer callback and polled by the wait loop in download; both flags are reset
     * at the start of each download.
     */
    private boolean mIsInstallCompleted = false;
    private boolean mIsInstallSuccessful = false;
    /**
     * Latest start id from onStartCommand; stopSelf(startId) stops the service only if no newer
     * start has arrived since, so a request queued in the meantime is not dropped.
     */
    private volatile int mLastStartId;
    private Timer mTimer;

    public DownloadAndInstallService() {
        super("DownloadAndInstallService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so downloads never overlap.
     * Intents with any other action are only logged.
     */
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            Log.d(TAG, "onHandleIntent is called - action: " + intent.getAction());
            if (intent.getAction().equals(ACTION_DOWNLOAD_INSTALL)) {
                String title = intent.getStringExtra(EXTRA_TITLE);
                String file = intent.getStringExtra(EXTRA_FILE);
                String url = intent.getStringExtra(EXTRA_URL);
                long fileSize = intent.getLongExtra(EXTRA_FILE_SIZE, 0);
                // Goes to the foreground with notification id 512 before the long download; the
                // progress listener later replaces the notification under that same id.
                startForeground(512, new NotificationMgr(this).showAppDownloadingNotification(title, sDownloadIconIndex++, 0, 0));
                // AppType.valueOf throws for a null or unknown type name, and that happens here,
                // outside download's try block.
                this.mCurrentDownloadItem = new DownloadItem(title, file, url, fileSize, intent.getStringExtra(EXTRA_SIGNATURE), intent.getBooleanExtra(EXTRA_NEW_INSTALL, false), intent.getStringExtra(EXTRA_APP_TYPE));
                download(this.mCurrentDownloadItem);
            }
        }
    }

    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate is called");
        DownloadAndInstallStatusProvider.setUpdating(true);
        this.mTimer = new Timer("DownloadAndInstallService");
        // Every 5 s, starting 5 s after creation, sets the updating flag again and, when the
        // pending list is empty, runs the same stop sequence used at the end of download.
        this.mTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                Log.i(DownloadAndInstallService.TAG, "Updating status...");
                DownloadAndInstallStatusProvider.setUpdating(true);
                // The start id is read before the list is checked, so the stop targets the latest
                // start seen at that moment.
                int startId = DownloadAndInstallService.this.mLastStartId;
                if (DownloadAndInstallService.isCompleted()) {
                    DownloadAndInstallService.this.saveDestroyedState(startId);
                }
            }
        }, 5000, 5000);
    }

    /**
     * Runs on the main thread before the intent is queued for onHandleIntent. The duplicate check
     * and the add happen under one lock, so two starts for the same URL cannot both pass.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(EXTRA_URL);
        synchronized (mQueueSyncObj) {
            this.mLastStartId = startId;
            if (isDownloading(url)) {
                Log.e(TAG, url + " is in download pending list");
                // 2 is Service.START_NOT_STICKY. Returning without calling super keeps the
                // duplicate intent out of the IntentService queue, so only the pending download
                // for that URL runs.
                return 2;
            }
            Log.i(TAG, "Add " + url + " to download pending list");
            mDownloadList.add(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy is called");
        this.mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Shared stop sequence: removes the foreground notification, clears the updating flag and asks
     * to stop for the given start id.
     */
    private void saveDestroyedState(int startId) {
        stopForeground(true);
        DownloadAndInstallStatusProvider.setUpdating(false);
        stopSelf(startId);
    }

    private static boolean isDownloading(String url) {
        synchronized (mQueueSyncObj) {
            for (String item : mDownloadList) {
                if (item.equals(url)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static void removeUrl(String url) {
        synchronized (mQueueSyncObj) {
            mDownloadList.remove(url);
        }
    }

    /**
     * True when no URL is pending; this is the condition for stopping the service.
     */
    private static boolean isCompleted() {
        synchronized (mQueueSyncObj) {
            return mDownloadList.size() == 0;
        }
    }

    /**
     * Downloads and renames one item and, for APKs, installs it; the finally block then removes
     * its URL and broadcasts a final status. That status depends on isBackgroundInstall and
     * mIsInstallSuccessful. For example, an exception during the download leaves
     * isBackgroundInstall true and success false, which gives STATUS_FAIL, while a TPK sets
     * isBackgroundInstall false, which gives STATUS_SUCCESS.
     */
    private void download(final DownloadItem downloadItem) {
        Log.i(TAG, "download() - " + downloadItem.file);
        final NotificationMgr notificationManager = new NotificationMgr(getApplicationContext());
        boolean isBackgroundInstall = true;
        int installTimeout = 0;
        int sendingStatus = STATUS_FAIL;
        try {
            this.mIsInstallCompleted = false;
            this.mIsInstallSuccessful = false;
            // Downloads into a temporary name so a partial file never sits under the final name;
            // the name is the file name plus its SHA-1 hex, e.g. "a.apk" becomes "a.apk_" followed
            // by 40 hex digits.
            String filename = downloadItem.file + "_" + makeSHA1Hash(downloadItem.file);
            Log.d(TAG, "download() - file: " + filename);
            sendBroadcastStatus(1, downloadItem.appType.toString());
            File destDir = GearPayUpdateUtils.getDownloadingFolder(this);
            if (!destDir.exists() || destDir.isFile()) {
                destDir.mkdirs();
            }
            File downloadFile = new File(destDir, filename);
            FileDownloader downloader = new FileDownloader(this);
            // Seeds the throttle so the first progress refresh waits at least 500 ms.
            downloadItem.progressUpdateTime = System.currentTimeMillis();
            downloader.download(downloadItem.uri, downloadFile, CONNECT_TIMEOUT, 5000, new FileDownloader.OnProgressUpdatedListener() {
                public void onProgressDownloadListener(long totalDownloadLength, long currentDownloadLength) {
                    NotificationMgr mgr = new NotificationMgr(DownloadAndInstallService.this.getApplicationContext());
                    // Lengths outside 0..total are ignored. The percentage uses integer math, e.g.
                    // 2,500,000 of 10,000,000 bytes gives 25. The notification is refreshed only
                    // when the percentage changes and 500 ms have passed since the last refresh.
                    if (currentDownloadLength >= 0 && currentDownloadLength <= totalDownloadLength) {
                        int percent = (int) ((100 * currentDownloadLength) / totalDownloadLength);
                        if (percent != downloadItem.downloadPercent && System.currentTimeMillis() - downloadItem.progressUpdateTime >= 500) {
                            Log.i(DownloadAndInstallService.TAG, "onProgressDownloadListener - percent: " + percent);
                            downloadItem.downloadPercent = percent;
                            downloadItem.progressUpdateTime = System.currentTimeMillis();
                            // Sizes are shown in thousands of bytes, truncated by integer division
                            // before rounding, e.g. 2,500,499 becomes 2500.
                            notificationManager.notify(512, mgr.showAppDownloadingNotification(downloadItem.title, DownloadAndInstallService.sDownloadIconIndex++, Math.round((float) (currentDownloadLength / 1000)), Math.round((float) (totalDownloadLength / 1000))));
                        }
                    }
                }
            }, false);
            // Reaching here means FileDownloader.download returned without throwing; a throw jumps
            // to the catch and its failure notification.
            Log.i(TAG, "download() - success for " + filename);
            GearPayPluginService.setBlockedByWrongVersion(this, false);
            notificationManager.cancelAppDownloadingNotification();
            // Any existing file at the final name is deleted first, then the temporary file is
            // renamed onto it.
            File destFile = new File(destDir, downloadItem.file);
            if (destFile.exists()) {
                destFile.delete();
            }
            downloadFile.renameTo(destFile);
            Log.i(TAG, "download() - file: " + destFile.toString() + " existed: " + destFile.exists());
            if (downloadItem.isApk) {
                // An APK is installed only if ApkUtils.validateSignature accepts the expected
                // signature for this app type. Otherwise a failure notification is shown, and
                // because isBackgroundInstall stays true with no success, STATUS_FAIL is
                // broadcast.
                boolean valid = ApkUtils.validateSignature(getApplicationContext(), destFile.toString(), downloadItem.signature, downloadItem.appType);
                Log.i(TAG, "download() - valid" + valid);
                if (valid) {
                    Log.i(TAG, "download - installing apk...");
                    // The return value picks the path: true makes this thread wait for the
                    // callback below, while false skips the wait and leads to STATUS_SUCCESS in
                    // finally.
                    isBackgroundInstall = ApkUtils.install(getApplicationContext(), destFile, downloadItem.appType, new SpayPackageInstaller.Listener() {
                        // Marks completion and success for the wait loop, deletes the file
                        // returned by GearPayUpdateUtils.getFileCAAPK if it exists, and chooses
                        // the completion notification. A successful CA install gets the CA
                        // notifications, with the extra one only on SDK 32 and above; every other
                        // case gets the generic one.
                        public void onResult(boolean bSuccess, int value) {
                            notificationManager.cancelAppDownloadingNotification();
                            if (!bSuccess) {
                                Log.e(DownloadAndInstallService.TAG, "Installing failed - errorCode: " + value);
                            } else {
                                Log.i(DownloadAndInstallService.TAG, "Installing successful");
                                DownloadAndInstallService.this.mIsInstallSuccessful = true;
                            }
                            DownloadAndInstallService.this.mIsInstallCompleted = true;
                            File caapk = GearPayUpdateUtils.getFileCAAPK(DownloadAndInstallService.this.getApplicationContext());
                            Log.d(DownloadAndInstallService.TAG, caapk.getAbsolutePath() + " : " + caapk.exists() + " : " + caapk.getName());
                            if (caapk.exists()) {
                                caapk.delete();
                            }
                            if (downloadItem.appType == AppType.CA && DownloadAndInstallService.this.mIsInstallSuccessful) {
                                if (downloadItem.appType == AppType.CA) {
                                    SpayCaProviderHelper.showInstallCANotification(DownloadAndInstallService.this.getApplicationContext());
                                    if (Build.VERSION.SDK_INT >= 32) {
                                        notificationManager.showInstallCompleteNotificationForCA(downloadItem.title, downloadItem.isNewInstall, DownloadAndInstallService.this.mIsInstallSuccessful, DownloadAndInstallService.this.getApplicationContext());
                                    }
                                }
                            } else {
                                notificationManager.showInstallCompleteNotification(downloadItem.title, downloadItem.isNewInstall, DownloadAndInstallService.this.mIsInstallSuccessful);
                            }
                        }
                    });
                    Log.i(TAG, "download() - isBackgroundInstall: " + isBackgroundInstall);
                    if (isBackgroundInstall) {
                        // Foreground notification id 1280 keeps the service in the foreground
                        // while this thread waits.
                        startForeground(1280, notificationManager.showInstallingNotification(downloadItem.title, downloadItem.isNewInstall));
                        // Wait up to about 90 seconds for the installer callback
                        while (!this.mIsInstallCompleted) {
                            // Counts 1-second sleeps, and the check before each sleep allows at
                            // most 90. After the loop ends, the final status comes from whatever
                            // mIsInstallSuccessful holds at that moment.
                            int i = installTimeout + 1;
                            if (installTimeout >= 90) {
                                break;
                            }
                            Thread.sleep(1000);
                            installTimeout = i;
                        }
                    }
                } else {
                    Log.e(TAG, "APK file is invalid");
                    notificationManager.showAppDownloadFailedNotification(downloadItem.title);
                }
            } else {
                isBackgroundInstall = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notificationManager.showAppDownloadFailedNotification(downloadItem.title);
        } finally {
            // Removing the URL first lets isCompleted see an empty list and stop the service when
            // this was the last pending download.
            removeUrl(downloadItem.uri);
            if (isBackgroundInstall) {
                if (this.mIsInstallSuccessful) {
                    sendingStatus = STATUS_SUCCESS;
                }
                sendBroadcastStatus(sendingStatus, downloadItem.appType.toString());
            } else {
                sendBroadcastStatus(STATUS_SUCCESS, downloadItem.appType.toString());
            }
            int startId = this.mLastStartId;
            if (isCompleted()) {
                saveDestroyedState(startId);
            }
            Log.d(TAG, "download - end");
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app's process get
     * it.
     */
    private void sendBroadcastStatus(int statusId, String appType) {
        Intent statusIntent = new Intent(ACTION_INSTALLING_STATUS);
        statusIntent.putExtra(EXTRA_STATUS_ID, statusId);
        statusIntent.putExtra(EXTRA_APP_TYPE, appType);
        String statusMsg;
        if (statusId == 1) {
            statusMsg = "Downloading";
        } else if (statusId == STATUS_FAIL) {
            statusMsg = "Failed";
        } else {
            statusMsg = "Success";
        }
        statusIntent.putExtra(EXTRA_STATUS_MSG, statusMsg);
        Log.i(TAG, "sendBroadcastStatus(" + statusMsg + ", " + appType + ")");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(statusIntent);
    }

    /**
     * Returns the SHA-1 of the ISO-8859-1 bytes as lowercase hex. Each byte gets 256 added and its
     * leading digit cut, which pads it to two digits, e.g. 0x0a gives "10a" and then "0a". If SHA1
     * or the charset is unavailable, it falls back to the decimal value of hash.
     */
    private String makeSHA1Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(input.getBytes("iso-8859-1"));
            byte[] buffer = md.digest();
            String hexStr = "";
            for (int i = 0; i < buffer.length; i++) {
                hexStr = hexStr + Integer.toString((buffer[i] & 255) + 256, 16).substring(1);
            }
            return hexStr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.valueOf(hash(input));
    }

    /**
     * Polynomial hash with multiplier 31 over the characters, kept in a long that wraps on
     * overflow.
     */
    private static long hash(String string) {
        int len = string.length();
        long h = 1125899906842597L;
        for (int i = 0; i < len; i++) {
            h = (31 * h) + ((long) string.charAt(i));
        }
        return h;
    }

    /**
     * Holds the fields copied from the start intent plus progress state that the progress listener
     * updates. isApk is false only for AppType.TPK; every other type goes through signature
     * validation and install.
     */
    static class DownloadItem {
        public AppType appType;
        public boolean isApk = true;
        public boolean isNewInstall = false;
        public String signature;
        public String title;
        public String file;
        public long fileSize;
        public String uri;
        public int downloadPercent = 0;
        public long progressUpdateTime = 0;

        public DownloadItem(String title, String file, String uri, long fileSize, String signature, boolean isNewInstall, String appType) {
            this.title = title;
            this.file = file;
            this.uri = uri;
            this.fileSize = fileSize;
            this.signature = signature;
            this.isNewInstall = isNewInstall;
            this.appType = AppType.valueOf(appType);
            if (this.appType == AppType.TPK) {
                this.isApk = false;
            } else {
                this.isApk = true;
            }
        }
    }
}
