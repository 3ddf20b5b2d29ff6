package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.JSONSender;

/**
 * Tells the phone's notification screens (DataRepositoryReceiver) about list and setting changes,
 * and the watch about changed notification settings.
 */
public class BroadcastUtil {
    private static final String TAG = "BroadcastUtil";

    public static final String ACTION_APP_LIST_UPDATED = "com.samsung.android.hostmanager.notification.ACTION_APP_LIST_UPDATED";
    public static final String ACTION_HISTORY_UPDATED = "com.samsung.android.hostmanager.notification.ACTION_HISTORY_UPDATED";
    public static final String ACTION_SETTING_CHANGED = "com.samsung.android.hostmanager.notification.ACTION_SETTING_CHANGED";

    private static void notify(Context context, Intent intent) {
        NSLog.d(TAG, "notify", intent.getAction());
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    public static void notifyListUpdated(Context context) {
        notify(context, new Intent(ACTION_APP_LIST_UPDATED));
    }

    /** To the screens, and to the notification service (NotiSAPService), which then syncs the phone's panel to the watch. */
    public static void notifyListCreated(Context context) {
        notify(context, new Intent(ACTION_APP_LIST_UPDATED).putExtra("created", true));
        notify(context, new Intent("android.intent.hostmanager.action.NOTIFICATION_LIST_CREATED"));
    }

    public static void notifyAppNameUpdated(Context context) {
        notify(context, new Intent(ACTION_APP_LIST_UPDATED).putExtra("nameUpdated", true));
    }

    public static void notifyHistoryUpdated(Context context) {
        notify(context, new Intent(ACTION_HISTORY_UPDATED));
    }

    public static void notifySettingChanged(Context context) {
        notify(context, new Intent(ACTION_SETTING_CHANGED));
    }

    public static void notifyPowerSavingModeChanged(Context context, boolean isOn) {
        notify(context, new Intent(ACTION_SETTING_CHANGED).putExtra("powerSavingMode", isOn));
    }

    public static void sendBroadcastMuteConnectedPhoneSetting(Context context) {
        notify(context, new Intent(ACTION_SETTING_CHANGED).putExtra("muteConnectedPhone", true));
    }

    /** The watch's wear detection state (PrefUtils' gear wear value) to the message and e-mail providers. */
    public static void notifyGearWearOnOffChanged(Context context, int value) {
        notify(context, new Intent("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE").putExtra("value", value));
    }

    public static void notifyWatchAppMarkStateUpdated(Context context, String packageName, boolean isChecked) {
        notify(context, new Intent(ACTION_APP_LIST_UPDATED).putExtra("packageName", packageName).putExtra("marked", isChecked));
    }

    public static void sendBroadcastMarkedWatchApp(Context context, NotificationApp app) {
        notifyWatchAppMarkStateUpdated(context, app.getPackageName(), app.getMark());
    }

    /** The app's on/off state for the watch. */
    public static void sendAppMarkedMessage(String deviceId, NotificationApp app) {
        send(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_APP_IND, deviceId, app.getPackageName(), app.getAppId(), app.getMark()).toString());
    }

    public static void sendAlertSettingsMessage(String deviceId, AlertSettings settings) {
        send(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_ALERT_SETTINGS_IND, deviceId, settings.getPackageName(),
                settings.isAppIsOnOff(), settings.isNotificationStyleOnWatch(), settings.getAlertStyle(),
                settings.getSound(), settings.getVibration()).toString());
    }

    private static void sendSetting(String deviceId, String item, boolean value) {
        send(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_SETTING_IND, deviceId, item, value).toString());
    }

    private static void send(String json) {
        NSLog.d(TAG, "send", json);
        JSONSender.getInstance().sendSecureMessage(json);
    }

    public static void sendScreenSetMessage(String deviceId, boolean value) {
        sendSetting(deviceId, "turnOnScreen", value);
    }

    public static void sendDetailGestureSetMessage(String deviceId, boolean value) {
        sendSetting(deviceId, "showWithDetails", value);
    }

    public static void sendNotificationSetMessage(String deviceId, boolean value) {
        sendSetting(deviceId, "notificationOnOff", value);
    }

    public static void sendShowWhileWearSetMessage(String deviceId, boolean value) {
        sendSetting(deviceId, "showOnlyWhileWearing", value);
    }

    public static void setAutoOpenAppsOnPhoneSetMessage(String deviceId, boolean value) {
        sendSetting(deviceId, "autoOpenAppsOnPhone", value);
    }

    public static void sendNotificationIndicatorSetMessage(String deviceId, boolean value) {
        sendSetting(deviceId, "notificationIndicator", value);
    }

    public static void sendAllSettingsMessage(Context context, String deviceId, NotificationSettings settings) {
        sendScreenSetMessage(deviceId, settings.getTurnOnScreen());
        sendDetailGestureSetMessage(deviceId, settings.getShowWithDetails());
        sendNotificationSetMessage(deviceId, settings.isOn());
        sendShowWhileWearSetMessage(deviceId, settings.getShowOnlyWhileWearing());
        setAutoOpenAppsOnPhoneSetMessage(deviceId, settings.getAutoOpenAppsOnPhone());
        sendNotificationIndicatorSetMessage(deviceId, settings.getNotificationIndicator());
    }
}
