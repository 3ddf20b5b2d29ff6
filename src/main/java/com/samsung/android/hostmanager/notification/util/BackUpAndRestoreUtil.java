/*
 * Copies one device's notification app-list database and settings preference file between their
 * live paths and backup paths built by PathUtil, and deletes those backups and per-package xml
 * files when they are no longer needed. The live paths depend on the deviceId, but the plain
 * backup paths do not, so restore reads whatever the last backUp call for any device wrote there.
 * Each restore deletes the live file before copying the backup over it. For Smart Switch, live
 * files are handed to SharedCommonUtils for export. On return, each file in the restore folder is
 * routed by name to a restore helper, and the folder is then deleted.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;

/**
 * Back up &amp; Restore Utility class
 * <p>Contains: all Backup &amp; Restore related utilities including Smart Switch
 *
 */
public class BackUpAndRestoreUtil {
    private static final String TAG = "BackUpAndRestoreUtil";

    /**
     * The backup path takes no deviceId, so backups made for different devices all go to the same
     * file.
     */
    public static void backUpDatabaseFile(Context context, String deviceId) {
        String originPath = PathUtil.getAppListDatabaseFilePath(context, deviceId);
        String backUpPath = PathUtil.getBackUpAppListDatabaseFilePath(context);
        NSLog.d(TAG, "backUpDatabaseFile", backUpPath);
        Utils.fileCopy(originPath, backUpPath, "databases");
    }

    public static void restoreDatabaseFile(Context context, String deviceId) {
        String backUpPath = PathUtil.getBackUpAppListDatabaseFilePath(context);
        String originPath = PathUtil.getAppListDatabaseFilePath(context, deviceId);
        NSLog.d(TAG, "restoreDatabaseFile", originPath);
        // Removes the live database by name through getEncryptionContext, which falls back to the
        // given context when no encryption context exists, before copying the backup into place.
        Utils.getEncryptionContext(context).deleteDatabase(deviceId + "_" + "notiAppData.db");
        Utils.fileCopy(backUpPath, originPath, "databases");
    }

    public static void backUpPreferenceFile(Context context, String deviceId) {
        String originPath = PathUtil.getSettingsPreferenceFilePath(context, deviceId);
        String backUpPath = PathUtil.getBackUpSettingsPreferenceFilePath(context);
        NSLog.d(TAG, "backUpPreferenceFile", backUpPath);
        Utils.fileCopy(originPath, backUpPath, "preferences");
    }

    /**
     * Unlike the database restore, this removes the live file by path; Utils.deleteFile only logs
     * when the file is missing.
     */
    public static void restorePreferenceFile(Context context, String deviceId) {
        String backUpPath = PathUtil.getBackUpSettingsPreferenceFilePath(context);
        String originPath = PathUtil.getSettingsPreferenceFilePath(context, deviceId);
        NSLog.d(TAG, "restorePreferenceFile", originPath);
        Utils.deleteFile(originPath);
        Utils.fileCopy(backUpPath, originPath, "preferences");
    }

    /**
     * Targets both plain backups, four getXmlPath variants (1, 2, 4 and 8) and the package
     * settings xml.
     */
    public static void removeBackUpOrOldFiles(Context context, String deviceId, String packageName) {
        String[] paths = {
                PathUtil.getBackUpAppListDatabaseFilePath(context),
                PathUtil.getBackUpSettingsPreferenceFilePath(context),
                PathUtil.getXmlPath(context, deviceId, packageName, 1),
                PathUtil.getXmlPath(context, deviceId, packageName, 2),
                PathUtil.getXmlPath(context, deviceId, packageName, 4),
                PathUtil.getXmlPath(context, deviceId, packageName, 8),
                PathUtil.getSettingsXmlPath(context, deviceId, packageName)
        };

        // Each path is handled on its own: missing files are skipped, failed deletes are only
        // logged, and exceptions are printed, so one bad path does not stop the rest.
        for(String path : paths) {
            try {
                File mfile = new File(path);
                if (!mfile.exists()) {
                    continue;
                }
                if (mfile.delete()) {
                    NSLog.i(TAG, "removeBackUpOrOldFiles", "Remove success: " + path);
                } else {
                    NSLog.d(TAG, "removeBackUpOrOldFiles", "Remove failed: " + path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // For Smart Switch
    // #region
    public static void appListBackupForSmartSwitch(Context context, String originDeviceId, boolean isForceBackUp) {
        String backupPath = PathUtil.getBackUpAppListDatabaseFilePathForSmartSwitch(context, originDeviceId);
        // Copies only when this device has no Smart Switch backup yet, or when isForceBackUp is
        // set; for example, an existing backup with isForceBackUp false does nothing.
        if (!(new File(backupPath).exists()) || isForceBackUp) {
            NSLog.v(TAG, "appListBackupForSmartSwitch", "Copy Backup file");
            String originPath = PathUtil.getAppListDatabaseFilePath(context, originDeviceId);

            SharedCommonUtils.backupNotificationDataForSmartSwitch(context, originDeviceId, originPath,
                    PathUtil.getAppListDatabaseFileName(originDeviceId));
        }
    }

    public static void settingsPreferenceBackupForSmartSwitch(Context context, String originDeviceId, boolean isForceBackUp) {
        // save xml backup for smartswitch
        String backupPath = PathUtil.getBackUpSettingsPreferenceFilePathForSmartSwitch(context, originDeviceId);
        // Same rule as the app-list backup: skip if a backup exists, unless forced.
        if(!(new File(backupPath).exists()) || isForceBackUp) {
            NSLog.v(TAG, "settingsPreferenceBackupForSmartSwitch", "Copy Backup file");

            String sourcePath = PathUtil.getSettingsPreferenceFilePath(context, originDeviceId);
            SharedCommonUtils.backupNotificationDataForSmartSwitch(context, originDeviceId, sourcePath,
                    PathUtil.getSettingsPreferenceFileName(originDeviceId));
        }
    }

    /**
     * Checks the device-independent path that backUpPreferenceFile writes to.
     */
    public static boolean isExistBackUpPreferenceFile(Context context) {
        String backUpPreferenceFilePath = PathUtil.getBackUpSettingsPreferenceFilePath(context);
        boolean exist = new File(backUpPreferenceFilePath).exists();
        NSLog.d(TAG, "isExistBackUpPreferenceFile", "exist: " + exist);
        return exist;
    }

    /**
     * Checks the device-independent path that backUpDatabaseFile writes to.
     */
    public static boolean isExistBackUpDatabaseFile(Context context) {
        String backUpDatabaseFilePath = PathUtil.getBackUpAppListDatabaseFilePath(context);
        boolean exist = new File(backUpDatabaseFilePath).exists();
        NSLog.d(TAG, "isExistBackUpDatabaseFile", "exist: " + exist);
        return exist;
    }

    public static void checkRestoreDataFromSmartSwitch(Context context, String originDeviceId) {
        // Check to restore
        String path = SharedCommonUtils.getNotificationDataRestorePathForSmartSwitch(context, originDeviceId);
        // A null restore path is only logged as an error; nothing is restored.
        if(path != null) {
            NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", path);
            try {
                File file = new File(path);
                // If the path is not a readable directory, listFiles gives null, and the exception
                // on length is caught below and logged as "No backup data".
                File[] fileList = file.listFiles();
                if (fileList.length > 0) {

                    NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", "have backup data");
                    // Restore settings and app list files
                    for (File tmp : fileList) {
                        // Routing is by substring of the file name, with the settings name tested
                        // first. A file matching neither name is not restored, but is still
                        // removed with the folder.
                        if(tmp.getName().contains("_NOTI_SETTINGS")) {
                            restoreSettingsDataFromSmartSwitch(context, originDeviceId, tmp);
                        } else if(tmp.getName().contains("_notiAppData")) {
                            restoreAppListDataFromSmartSwitch(context, originDeviceId, tmp);
                        }
                    }
                    // The folder is deleted only when it held at least one entry; an empty folder
                    // is left in place.
                    Utils.deleteFolder(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", "No backup data");
            }
        }else {
            NSLog.e(TAG, "checkRestoreDataFromSmartSwitch", "path error");
        }
    }

    /**
     * Copies over the live database path without deleting it first, unlike restoreDatabaseFile.
     */
    private static void restoreAppListDataFromSmartSwitch(Context c, String originDeviceId, File file) {
        // Restore Applist Data
        NSLog.d(TAG, "restoreAppListDataFromSmartSwitch", "Restore app list database data from smart switch");
        File restoreFile = new File(PathUtil.getAppListDatabaseFilePath(c, originDeviceId));
        Utils.fileCopy(file.getPath(), restoreFile.getPath(), "databases");
    }

    private static void restoreSettingsDataFromSmartSwitch(Context c, String originDeviceId, File file) {
        // Restore Settings Xml Data
        NSLog.d(TAG, "restoreSettingsDataFromSmartSwitch", "Restore settings xml data from smart switch");
        String xmlPath = PathUtil.getSettingsPreferenceFilePath(c, originDeviceId);
        // Logs whether the live settings file exists before the delete below.
        NSLog.d(TAG, "restoreSettingsDataFromSmartSwitch", "file exist ? " + (new File(PathUtil.getSettingsPreferenceFilePath(c, originDeviceId))).exists());
        // The live file is deleted before the copy, so the restored content fully replaces it.
        Utils.deleteFile(xmlPath);
        Utils.fileCopy(file.getPath(), xmlPath, "preferences");
    }

    // #endregion
}
