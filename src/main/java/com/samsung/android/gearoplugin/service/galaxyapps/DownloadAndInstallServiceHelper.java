/*
 * Lets other code start DownloadAndInstallService and ask whether an update is running. The
 * download entry points pack their arguments into an explicit intent under the service's EXTRA_
 * keys and start it through ServiceHelper. isUpdating reads an updating flag from a content
 * provider URI.
 */
package com.samsung.android.gearoplugin.service.galaxyapps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.gearoplugin.service.Log;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.hostmanager.service.ServiceHelper;

public class DownloadAndInstallServiceHelper {
    static final String TAG = "DownloadAndInstallServiceHelper";

    /**
     * Reads the first column of every row, keeps the last value, and returns true only when that
     * value is 1. A null cursor, no rows or a query failure give false unless a 1 was already
     * read, and every path closes the cursor.
     */
    public static boolean isUpdating(Context context) {
        int ret = 0;
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.samsung.android.samsungpay.GearN.download/UPDATING_STATUS"), null, null, null, null);
            if (cursor == null) {
                Log.e(TAG, "isUpdating - cursor = null");
            } else {
                while (cursor.moveToNext()) {
                    ret = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isUpdating - " + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            if (ret == 1) {
                result = true;
            }
            Log.d(TAG, "isUpdating = " + result);
            return result;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (ret == 1) {
                result = true;
            }
            Log.d(TAG, "isUpdating = " + result);
            return result;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (ret == 1) {
            result = true;
        }
        Log.d(TAG, "isUpdating = " + result);
        return result;
    }

    /**
     * Does nothing unless ApkUtils.needSelfInstall returns true. A versionCode of 0 marks the
     * request as a new install rather than an update.
     */
    public static void startDownload(Context context, AppStoreVersionManager.AppInfo appInfo) {
        if (ApkUtils.needSelfInstall(context)) {
            startDownload(context, appInfo.getAppName(), appInfo.getFileName(), appInfo.downloadUri, appInfo.getFileSize(), appInfo.getSignature(), appInfo.versionCode == 0, appInfo.appType);
        }
    }

    public static void startDownload(Context context, String title, String file, String url, long fileSize, String signature, boolean isNewInstall, AppType appType) {
        Log.i(TAG, "startDownload(" + title + ", " + file + ", isNewInstall: " + isNewInstall + ")");
        ServiceHelper.startService(context, createDownloadIntent(context, title, file, url, fileSize, signature, isNewInstall, appType));
    }

    /**
     * The extras use the keys that onHandleIntent reads. The app type is sent as its string form
     * and parsed back with AppType.valueOf, so that form must match an enum constant name.
     */
    public static Intent createDownloadIntent(Context context, String title, String file, String url, long fileSize, String signature, boolean isNewInstall, AppType appType) {
        Log.i(TAG, "createDownloadIntent(" + title + ", " + file + ", isNewInstall: " + isNewInstall + ")");
        Intent i = new Intent(context, DownloadAndInstallService.class);
        i.setAction(DownloadAndInstallService.ACTION_DOWNLOAD_INSTALL);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(DownloadAndInstallService.EXTRA_TITLE, title);
        i.putExtra(DownloadAndInstallService.EXTRA_FILE, file);
        i.putExtra(DownloadAndInstallService.EXTRA_FILE_SIZE, fileSize);
        i.putExtra(DownloadAndInstallService.EXTRA_URL, url);
        i.putExtra(DownloadAndInstallService.EXTRA_SIGNATURE, signature);
        i.putExtra(DownloadAndInstallService.EXTRA_NEW_INSTALL, isNewInstall);
        i.putExtra(DownloadAndInstallService.EXTRA_APP_TYPE, appType.toString());
        return i;
    }
}
