package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.os.Environment;

import com.samsung.android.hostmanager.notification.define.NotificationDbConstants;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;

/**
 * Where the notification service keeps its per-device app list database and settings preference
 * file, and where their backups go.
 */
public class PathUtil {
    private static final String SETTINGS_SUFFIX = "_NOTI_SETTINGS";

    public static String getPreferenceFolderPath(Context context) {
        return Utils.getEncryptionContext(context).getDataDir().getPath() + File.separator + "shared_prefs";
    }

    public static String getSettingsPreferenceFileName(String deviceId) {
        return deviceId + SETTINGS_SUFFIX + ".xml";
    }

    public static String getSettingsPreferenceFilePath(Context context, String deviceId) {
        return getPreferenceFolderPath(context) + File.separator + getSettingsPreferenceFileName(deviceId);
    }

    public static String getSettingsPreferenceFilePathForPowerSavingMode(Context context, String deviceId) {
        return getPreferenceFolderPath(context) + File.separator + "PREVIOUS_" + getSettingsPreferenceFileName(deviceId);
    }

    public static String getBackUpSettingsPreferenceFilePath(Context context) {
        return getPreferenceFolderPath(context) + File.separator + "BACKUP" + SETTINGS_SUFFIX + ".xml";
    }

    public static String getSettingsXmlPath(Context context, String deviceId, String packageName) {
        return getPreferenceFolderPath(context) + File.separator + deviceId + "_" + packageName + "_settings.xml";
    }

    public static String getXmlPath(Context context, String deviceId, String packageName, int type) {
        return getPreferenceFolderPath(context) + File.separator + deviceId + "_" + packageName + "_" + type + ".xml";
    }

    public static String getAppListDatabaseFileName(String deviceId) {
        return deviceId + NotificationDbConstants.NotificationAppData.DATABASE_NAME;
    }

    public static String getAppListDatabaseFilePath(Context context, String deviceId) {
        return Utils.getEncryptionContext(context).getDatabasePath(getAppListDatabaseFileName(deviceId)).getPath();
    }

    public static String getBackUpAppListDatabaseFilePath(Context context) {
        return Utils.getEncryptionContext(context).getDatabasePath("BACKUP" + NotificationDbConstants.NotificationAppData.DATABASE_NAME).getPath();
    }

    public static String getBackUpAppListDatabaseFilePathForSmartSwitch(Context context, String deviceId) {
        return SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, deviceId) + File.separator + getAppListDatabaseFileName(deviceId);
    }

    public static String getBackUpSettingsPreferenceFilePathForSmartSwitch(Context context, String deviceId) {
        return SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, deviceId) + File.separator + getSettingsPreferenceFileName(deviceId);
    }

    public static String getNotificationHistoryDatabaseFilePath(Context context) {
        return Utils.getEncryptionContext(context).getDatabasePath(NotificationDbConstants.History.DATABASE_NAME).getPath();
    }

    public static String getNotificationHistoryDumpExportPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "log" + File.separator + NotificationDbConstants.History.DATABASE_NAME;
    }
}
