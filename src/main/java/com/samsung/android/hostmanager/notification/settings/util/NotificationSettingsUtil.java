/*
 * Stores each device's notification settings as boolean keys in a SharedPreferences file named
 * from the device id, opened on the context from Utils.getEncryptionContext. Single-key saves use
 * apply, saveAllSettings uses commit, and reads fall back to a default for each key. A file with a
 * "PREVIOUS_" prefix holds a raw file copy taken before power-saving values are forced.
 * readPreviousSettingsForPowerSavingMode takes six of its nine fields from that copy. Existence
 * checks look at PathUtil file paths, not at SharedPreferences.
 */
package com.samsung.android.hostmanager.notification.settings.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.util.CscUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PathUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.io.File;

public class NotificationSettingsUtil {
    private static final String TAG = "NotificationSettingsUtil";

    /**
     * For deviceId "abc" this gives "abc_NOTI_SETTINGS"; the power-saving copy is read as
     * "PREVIOUS_abc_NOTI_SETTINGS". A null id yields "null_NOTI_SETTINGS" by string concatenation.
     */
    private static String getPrefixFileName(String deviceId){
        return deviceId + "_NOTI_SETTINGS";
    }

    public static void removeSettingsPreference(Context context, String deviceId) {
        removePreference(context, getPrefixFileName(deviceId));
    }

    private static void removePreference(Context context, String fileName) {
        Context deContext = Utils.getEncryptionContext(context);

        // deleteSharedPreferences exists only from API 24. Older releases delete the XML file
        // directly, using a folder path built from the original context rather than the encryption
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deContext.deleteSharedPreferences(fileName);
        } else {
            Utils.deleteFile(PathUtil.getPreferenceFolderPath(context) + File.separator + fileName + ".xml");
        }

        NSLog.v(TAG, "removePreference", fileName);
    }

    public static NotificationSettings readAllSettings(Context context, String deviceId) {
        // Keep this argument order identical to readPreviousSettingsForPowerSavingMode, since both
        // feed the same constructor positionally.
        return new NotificationSettings(
                getNotificationOnOff(context, deviceId),
                getShowWhileUsingPhone(context, deviceId),
                getTurnOnScreen(context, deviceId),
                getShowWithDetails(context, deviceId),
                getNotificationIndicator(context, deviceId),
                getShowOnlyWhileWearing(context, deviceId),
                getMuteConnectedPhone(context, deviceId),
                getAutoOpenAppsOnPhone(context, deviceId),
                getTurnOnForNewApps(context, deviceId));
    }

    public static NotificationSettings readPreviousSettingsForPowerSavingMode(Context context, String deviceId) {
        // On/off, indicator and new-apps come from the normal file because the power-saving switch
        // never changes them; the other six come from the PREVIOUS copy.
        return new NotificationSettings(
                getNotificationOnOff(context, deviceId),
                getShowWhileUsingPhone(context, NSConstants.SettingsType.PREVIOUS, deviceId),
                getTurnOnScreen(context, NSConstants.SettingsType.PREVIOUS, deviceId),
                getShowWithDetails(context, NSConstants.SettingsType.PREVIOUS, deviceId),
                getNotificationIndicator(context, deviceId),
                getShowOnlyWhileWearing(context, NSConstants.SettingsType.PREVIOUS, deviceId),
                getMuteConnectedPhone(context, NSConstants.SettingsType.PREVIOUS, deviceId),
                getAutoOpenAppsOnPhone(context, NSConstants.SettingsType.PREVIOUS, deviceId),
                getTurnOnForNewApps(context, deviceId));
    }

    /**
     * All nine keys are written in one edit and committed synchronously, and the boolean result is
     * only logged. Key names must match those used by the getters below. The MCC key is left
     * untouched.
     */
    public static void saveAllSettings(Context context, String deviceId, NotificationSettings settingsValue) {
        NSLog.d(TAG, "saveAllSettings", settingsValue.toString());

        Context deContext = Utils.getEncryptionContext(context);
        SharedPreferences sharedPref = deContext.getSharedPreferences(getPrefixFileName(deviceId), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean("IS_ENABLED", settingsValue.isOn());
        editor.putBoolean("SCREEN_ONOFF", settingsValue.getTurnOnScreen());
        editor.putBoolean("DETAIL_GESTURE", settingsValue.getShowWithDetails());
        editor.putBoolean("NOTIFICATION_INDICATION", settingsValue.getNotificationIndicator());
        editor.putBoolean("SHOW_WHILE_USING_PHONE", settingsValue.getShowWhileUsingPhone());
        editor.putBoolean("SHOW_WHILE_WEARING_GEAR", settingsValue.getShowOnlyWhileWearing());
        editor.putBoolean("SILENT_PHONE_ALERT", settingsValue.getMuteConnectedPhone());
        editor.putBoolean("SMART_RELAY", settingsValue.getAutoOpenAppsOnPhone());
        editor.putBoolean("APPS_INSTALLED_IN_THE_FUTURE", settingsValue.getTurnOnForNewApps());

        try {
            boolean result = editor.commit();
            NSLog.d(TAG, "saveAllSettings", "result : " + result);
        } catch (Exception e) {
            NSLog.e(TAG, "saveAllSettings", "Failed save");
        }
    }

    public static boolean isExistSettingsPreference(Context context, String deviceId) {
        // Existence is judged from the file on disk at the PathUtil path, not from any
        // SharedPreferences instance.
        File file = new File(PathUtil.getSettingsPreferenceFilePath(context, deviceId));
        boolean result = file.exists();

        NSLog.v(TAG, "isExistSettingsPreference", "result: " + result);

        return result;
    }

    private static boolean getNotificationOnOff(Context context, String deviceId) {
        // Each getter supplies its own default when the key was never saved: true here, for the
        // wearing and detail flags, and for the indicator; false for screen, mute, auto-open and
        // new-apps.
        return getBooleanData(context, NSConstants.SettingsType.NORMAL, deviceId, "IS_ENABLED", true);
    }

    public static void saveNotificationOnOff(Context context, String deviceId, boolean value) {
        saveBooleanData(context, deviceId, "IS_ENABLED", value);
    }

    private static boolean getShowOnlyWhileWearing(Context context, String deviceId) {
        return getShowOnlyWhileWearing(context, NSConstants.SettingsType.NORMAL, deviceId);
    }
    /**
     * The type picks the normal file or the PREVIOUS copy; the two-argument overloads always read
     * the normal file.
     */
    private static boolean getShowOnlyWhileWearing(Context context, NSConstants.SettingsType type, String deviceId) {
        return getBooleanData(context, type, deviceId,
                "SHOW_WHILE_WEARING_GEAR", true);
    }

    public static void saveShowOnlyWhileWearing(Context context, String deviceId, boolean value) {
        saveBooleanData(context, deviceId, "SHOW_WHILE_WEARING_GEAR", value);
    }

    private static boolean getMuteConnectedPhone(Context context, String deviceId) {
        return getMuteConnectedPhone(context, NSConstants.SettingsType.NORMAL, deviceId);
    }
    private static boolean getMuteConnectedPhone(Context context, NSConstants.SettingsType type, String deviceId) {
        return getBooleanData(context, type, deviceId,
                "SILENT_PHONE_ALERT", false);
    }

    public static void saveMuteConnectedPhone(Context context, String deviceId, boolean value) {
        saveBooleanData(context, deviceId, "SILENT_PHONE_ALERT", value);
    }

    private static boolean getNotificationIndicator(Context context, String deviceId) {
        return getBooleanData(context, NSConstants.SettingsType.NORMAL, deviceId, "NOTIFICATION_INDICATION", true);
    }

    private static boolean getShowWhileUsingPhone(Context context, String deviceId) {
        return getShowWhileUsingPhone(context, NSConstants.SettingsType.NORMAL, deviceId);
    }

    private static boolean getShowWhileUsingPhone(Context context, NSConstants.SettingsType type, String deviceId) {
        // The default is computed on every call, even when the key is present, so CscUtil is
        // consulted on each read.
        return getBooleanData(context, type, deviceId, "SHOW_WHILE_USING_PHONE",
                getShowWhileUsingPhoneDefaultValue(context, deviceId));
    }

    private static boolean getShowWhileUsingPhoneDefaultValue(Context context, String deviceId) {
        // Shows as on by default only when CscUtil.isAttWatchCsc returns true; otherwise off.
        if (CscUtil.isAttWatchCsc(context, deviceId)) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveShowWhileUsingPhone(Context context, String deviceId, boolean showWhileUsingPhone) {
        saveBooleanData(context, deviceId, "SHOW_WHILE_USING_PHONE", showWhileUsingPhone);
    }

    private static boolean getShowWithDetails(Context context, String deviceId) {
        return getShowWithDetails(context, NSConstants.SettingsType.NORMAL, deviceId);
    }
    private static boolean getShowWithDetails(Context context, NSConstants.SettingsType type, String deviceId) {
        return getBooleanData(context, type, deviceId, "DETAIL_GESTURE", true);
    }

    public static void saveShowWithDetails(Context context, String deviceId, boolean value) {
        saveBooleanData(context, deviceId, "DETAIL_GESTURE", value);
    }

    private static boolean getTurnOnScreen(Context context, String deviceId) {
        return getTurnOnScreen(context, NSConstants.SettingsType.NORMAL, deviceId);
    }
    private static boolean getTurnOnScreen(Context context, NSConstants.SettingsType type, String deviceId) {
        return getBooleanData(context, type, deviceId, "SCREEN_ONOFF", false);
    }

    public static void saveTurnOnScreen(Context context, String deviceId, boolean value) {
        saveBooleanData(context, deviceId, "SCREEN_ONOFF", value);
    }

    private static boolean getAutoOpenAppsOnPhone(Context context, String deviceId) {
        return getAutoOpenAppsOnPhone(context, NSConstants.SettingsType.NORMAL, deviceId);
    }

    private static boolean getAutoOpenAppsOnPhone(Context context, NSConstants.SettingsType type, String deviceId) {
        return getBooleanData(context, type, deviceId, "SMART_RELAY", false);
    }

    public static void saveAutoOpenAppsOnPhone(Context context, String deviceId, boolean value) {
        saveBooleanData(context, deviceId, "SMART_RELAY", value);
    }

    private static boolean getTurnOnForNewApps(Context context, String deviceId) {
        return getBooleanData(context, NSConstants.SettingsType.NORMAL, deviceId, "APPS_INSTALLED_IN_THE_FUTURE", false);
    }

    public static void saveTurnOnForNewApps(Context context, String deviceId, boolean isOn) {
        saveBooleanData(context, deviceId, "APPS_INSTALLED_IN_THE_FUTURE", isOn);
    }

    public static String getMccOnFirstConnection(Context context, String deviceId) {
        // Returns null when nothing was saved, which the manager treats as a first connection.
        return getStringData(context, deviceId, "SETTING_MCC_ON_FIRST_CONNECTION", null);
    }

    public static void saveMccOnFirstConnection(Context context, String deviceId, String mcc) {
        saveStringData(context, deviceId, "SETTING_MCC_ON_FIRST_CONNECTION", mcc);
    }

    private static void saveBooleanData(Context context, String deviceId, String key, boolean value) {
        NSLog.v(TAG, "saveBooleanData", "key: " + key + ", value: " + value);

        Context deContext = Utils.getEncryptionContext(context);
        SharedPreferences sharedPref = deContext.getSharedPreferences(getPrefixFileName(deviceId),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);

        try {
            // apply writes to disk asynchronously, so a disk failure is not reported; the catch
            // only covers exceptions thrown by the call itself.
            editor.apply();
        } catch (Exception e) {
            NSLog.e(TAG, "saveBooleanData", "Failed key: " + key + ", " + e.getMessage());
        }
    }

    private static boolean getBooleanData(Context context, NSConstants.SettingsType type, String deviceId, String key, boolean defValue) {
        String settingsFileName = getPrefixFileName(deviceId);
        // PREVIOUS adds the prefix; NORMAL and any other value use the plain name. A file or key
        // that does not exist yields defValue.
        switch (type) {
            case PREVIOUS:
                settingsFileName = "PREVIOUS_" + settingsFileName;
                break;
            case NORMAL:
            default:
                break;
        }
        Context deContext = Utils.getEncryptionContext(context);
        SharedPreferences sharedPref = deContext.getSharedPreferences(settingsFileName, Context.MODE_MULTI_PROCESS);

        return sharedPref.getBoolean(key, defValue);
    }

    /**
     * Strings live in the same per-device file as the booleans, so removeSettingsPreference
     * deletes the saved MCC too.
     */
    private static void saveStringData(Context context, String deviceId, String key, String value) {
        NSLog.v(TAG, "saveStringData", "key: " + key + ", value: " + value);

        Context deContext = Utils.getEncryptionContext(context);
        SharedPreferences sharedPref = deContext.getSharedPreferences(getPrefixFileName(deviceId),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        try {
            editor.apply();
        } catch (Exception e) {
            NSLog.e(TAG, "saveStringData", "Failed key: " + key + ", " + e.getMessage());
        }
    }

    private static String getStringData(Context context, String deviceId, String key, String defValue) {
        Context deContext = Utils.getEncryptionContext(context);
        SharedPreferences sharedPref = deContext.getSharedPreferences(getPrefixFileName(deviceId),
                Context.MODE_MULTI_PROCESS);

        return sharedPref.getString(key, defValue);
    }

    public static void backUpPreviousSettingsForPowerSavingMode(Context context, String deviceId) {
        // Copies the raw preference file from the normal path to the power-saving path; the copy
        // then holds the values stored at the moment of the call.
        Utils.fileCopy(
                PathUtil.getSettingsPreferenceFilePath(context, deviceId),
                PathUtil.getSettingsPreferenceFilePathForPowerSavingMode(context, deviceId),
                "preferences");

    }

    public static boolean isExistPreviousSettingsForPowerSavingMode(Context context, String deviceId) {
        // The presence of this copy is the marker the manager uses to decide that power-saving
        // values are in force.
        boolean exist = new File(PathUtil.getSettingsPreferenceFilePathForPowerSavingMode(context, deviceId)).exists();
        NSLog.d(TAG, "isExistPreviousSettingsForPowerSavingMode", "exist: " + exist);
        return exist;
    }

    public static void removePreviousSettingsForPowerSavingMode(Context context, String deviceId) {
        // Deletes only when the copy exists, so calling it twice is harmless.
        if (isExistPreviousSettingsForPowerSavingMode(context, deviceId)) {
            removePreference(context, "PREVIOUS_" + getPrefixFileName(deviceId));
        }
    }
}
