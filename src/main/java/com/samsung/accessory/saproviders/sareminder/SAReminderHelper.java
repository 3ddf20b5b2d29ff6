/*
 * Stateless helpers for the reminder sync between phone and watch: they read message ids from
 * received JSON, map them to the numeric types that SAReminderHandler uses for resends, turn
 * request ids into response ids, and reach the reminder app through ContentResolver.call on
 * SAReminderConstants.AUTHORITY_URI_REMINDER. Provider calls catch IllegalArgumentException and
 * then return false or do nothing, and the ones guarded by a package check end in the
 * NameNotFoundException catch when the reminder app is missing. One method instead sends a local
 * broadcast naming the reminder package to the notification history provider.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.saproviders.sareminder.utils.SAJsonUtils;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAReminderHelper {
    private static final String TAG = "SAReminderHelper";

    public static String getMessageId(String receiveJson) {
        return SAJsonUtils.getString(receiveJson, "msgId");
    }

    /**
     * Forwards the watch's specVersion to the reminder app, returning without a call when sync is
     * unsupported, the JSON does not parse, or specVersion is absent.
     */
    public static void sendSpecVersionToPhoneApp(Context context, String receiveJson, boolean isSyncSupported) {
        if (!isSyncSupported) {
            SALog.e(TAG, "sendSpecVersionToPhoneApp: isSyncSupported false");
            return;
        }

        JSONObject jsonObj = SAJsonUtils.createJsonObject(receiveJson);
        if (jsonObj == null) {
            SALog.e(TAG, "sendSpecVersionToPhoneApp: jsonObj is null");
            return;
        }

        Bundle data = new Bundle();
        // -1 marks a missing field; optInt also gives -1 when the value cannot be read as a
        // number, so such input is treated as missing too.
        int watchSpecVersion = jsonObj.optInt("specVersion", -1);
        if (watchSpecVersion == -1) {
            SALog.i(TAG, "sendSpecVersionToPhoneApp: Received watchSpecVersion is empty");
            return;
        } else {
            data.putInt("specVersion", watchSpecVersion);
        }

        SALog.i(TAG, "sendSpecVersionToPhoneApp: " + watchSpecVersion);
        context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command", "gear-update-gear-info", data);
    }

    /**
     * Maps acknowledgements and the watch update indication to type codes, with 0 for an unknown
     * msgId. Unlike extractTypeFromMessageId it parses before any check, so empty input or a
     * missing msgId throws JSONException.
     */
    public static int extractTypeFromGearMessage(String receiveJson) throws JSONException {
        JSONObject jsonObj = new JSONObject(receiveJson);
        String messageId = jsonObj.getString("msgId");
        int type = 0;

        switch(messageId) {
            case "reminder-gear-update-ind":
                // 7 is not one of the types SAReminderHandler resends.
                type = 7;
                break;
            case "reminder-notification-ack":
                type = 4;
                break;
            case "reminder-mobile-update-ack":
                type = 3;
                break;
            case "reminder-sort-option-updated-ack":
                type = 6;
                break;
            case "reminder-mobile-notiaction-ack":
                type = 5;
                break;
            case "reminder-space-category-mobile-update-ack":
                type = 8;
                break;
        }

        return type;
    }

    /**
     * Maps indications to the same codes extractTypeFromGearMessage gives their acknowledgements,
     * e.g. "reminder-mobile-update-ind" and "reminder-mobile-update-ack" both give 3. Empty input
     * returns 0 without parsing, but a missing msgId still throws.
     */
    public static int extractTypeFromMessageId(String receiveJson) throws JSONException {
        int typeValue = 0;

        if (TextUtils.isEmpty(receiveJson)) {
            return typeValue;
        }

        JSONObject jsonObj = new JSONObject(receiveJson);
        String messageId = jsonObj.getString("msgId");

        switch(messageId) {
            case "reminder-notification-ind":
                typeValue = 4;
                break;
            case "reminder-mobile-update-ind":
                typeValue = 3;
                break;
            case "reminder-sort-option-updated-ind":
                typeValue = 6;
                break;
            case "reminder-mobile-notiaction-ind":
                typeValue = 5;
                break;
            case "reminder-space-category-mobile-update-ind":
                typeValue = 8;
                break;
        }

        return typeValue;
    }

    /**
     * Turns a request or indication id into the id of its reply, e.g. "reminder-list-req" into
     * "reminder-list-rsp"; any other id is returned as it is.
     */
    public static String transferMessageId(String receivedMessageId) {
        String responseMessageId = receivedMessageId;

        switch (receivedMessageId) {
            case "reminder-synctime-req":
                responseMessageId = "reminder-synctime-rsp";
                break;
            case "reminder-list-req":
                responseMessageId = "reminder-list-rsp";
                break;
            case "reminder-gear-update-ind":
                responseMessageId = "reminder-gear-update-ack";
                break;
            case "reminder-space-category-req":
                responseMessageId = "reminder-space-category-rsp";
                break;
            case "reminder-sync-supported-req":
                responseMessageId = "reminder-sync-supported-rsp";
                break;
        }

        return responseMessageId;
    }

    /**
     * True only when "list" holds more than 100 entries, so exactly 100 stays uncompressed. The
     * string check skips parsing when the key is missing or empty; a "list" that is present but
     * not an array makes getJSONArray throw.
     */
    public static boolean needToCompression(String data) throws JSONException {
        boolean compression = false;

        if (!TextUtils.isEmpty(SAJsonUtils.getString(data, "list"))) {
            JSONObject messageObj = new JSONObject(data);
            JSONArray receivedList = messageObj.getJSONArray("list");
            if (receivedList.length() > 100)
                compression = true;
        }

        return compression;
    }

    /**
     * Returns the negation of the provider's "firstLaunch" flag, so it is true only when the
     * provider reports firstLaunch as false; a null bundle or a failed call gives false.
     */
    public static boolean getReminderLaunched(Context context) {
        boolean firstLaunch = false;
        try {
            Bundle result = context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "firstLaunch", null, null);
            if (result != null) {
                firstLaunch = result.getBoolean("firstLaunch");
                return !firstLaunch;
            } else {
                SALog.e(TAG, "getReminderLaunched: bundle is null");
            }
        } catch (IllegalArgumentException e) {
            SALog.e(TAG, "getReminderLaunched: " + e);
        }

        return false;
    }

    /**
     * A failed call, a null bundle or an absent key all leave the answer false.
     */
    public static boolean getReminderIsSyncSupported(Context context) {
        boolean isGearSyncSupported = false;

        try {
            Bundle result = context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "getIsGearSyncSupported", null, null);
            if (result != null) {
                isGearSyncSupported = result.getBoolean("is_gear_sync_supported");
            } else {
                SALog.e(TAG, "getReminderIsSyncSupported: bundle is null");
            }
        } catch (IllegalArgumentException e) {
            SALog.e(TAG, "getReminderIsSyncSupported: " + e);
        }

        return isGearSyncSupported;
    }

    public static boolean getDataCompressionAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean isCompressionSyncAvailable = false;

        try {
            // Checked before the call so an uninstalled app ends in the NameNotFoundException
            // catch and the method returns false.
            if (packageManager.getPackageInfo("com.samsung.android.app.reminder", 0) != null) {
                Bundle result = context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "getIsCompressionSyncAvailable", null, null);
                if (result != null) {
                    isCompressionSyncAvailable = result.getBoolean("is_compression_sync_available", false);
                } else {
                    SALog.e(TAG, "getDataCompressionAvailable: bundle is null");
                }
            } else {
                SALog.e(TAG, "getDataCompressionAvailable: Reminder package not found");
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            SALog.e(TAG, "getDataCompressionAvailable: " + e);
        }

        return isCompressionSyncAvailable;
    }

    /**
     * Passes the flag in the extras under is_compression_available with a null arg; when the
     * package is missing or the call fails it only logs.
     */
    public static void setDataCompressionAvailable(Context context, boolean isSupportedCompression) {
        PackageManager packageManager = context.getPackageManager();

        try {
            if (packageManager.getPackageInfo("com.samsung.android.app.reminder", 0) != null) {
                Bundle data = new Bundle();
                data.putBoolean("is_compression_available", isSupportedCompression);
                context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "SetIsCompressionAvailable", null, data);
            } else {
                SALog.e(TAG, "setDataCompressionAvailable: Reminder package not found");
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            SALog.e(TAG, "setDataCompressionAvailable: " + e);
        }
    }

    public static void sendActionProviderRecentlyReceivedHistoryWrite(Context context) {
        Intent notiHistoryProviderIntent = new Intent();
        int userId = UserHandleFactory.get().myId();
        long time = System.currentTimeMillis();

        SALog.i(TAG, "sendActionProviderRecentlyReceivedHistoryWrite - packageName: com.samsung.android.app.reminder, userId: " + userId + ", currentSystemTime: " + time);

        notiHistoryProviderIntent.setAction("com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE");
        notiHistoryProviderIntent.putExtra("packageName", "com.samsung.android.app.reminder");
        notiHistoryProviderIntent.putExtra("userId", userId);
        notiHistoryProviderIntent.putExtra("timeStamp", time);

        // LocalBroadcastManager delivers only to receivers registered with it inside this process,
        // so the notification history provider has to be listening there.
        LocalBroadcastManager.getInstance(context).sendBroadcast(notiHistoryProviderIntent);
    }

    public static void initGmIgnore(Context context, String deviceName) {
        try {
            SALog.i(TAG, "initGmIgnore: deviceName: " + deviceName);
            // Acts only for a non-empty name found in REMINDER_NOT_SUPPORT_DEVICE_LIST, and then
            // only if the reminder package is installed; the clear command travels as the arg of
            // the gear-method-command call with empty extras.
            if (!TextUtils.isEmpty(deviceName) && SAReminderConstants.REMINDER_NOT_SUPPORT_DEVICE_LIST.contains(deviceName)) {
                SALog.w(TAG, "initGmIgnore: " + deviceName + " does not support Reminder app");
                PackageManager packageManager = context.getPackageManager();
                if (packageManager.getPackageInfo("com.samsung.android.app.reminder", 0) != null) {
                    SALog.w(TAG, "initGmIgnore: Reminder exists but custom notification not supported (gm_ignore X)");
                    context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command", "gear-update-clear-gm-ignore", new Bundle());
                }
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            SALog.e(TAG, "initGmIgnore: onReceive: " + e);
        }
    }
}
