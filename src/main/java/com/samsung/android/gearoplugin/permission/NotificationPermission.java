/*
 * Checks whether one specific notification listener component is listed in the system's
 * enabled-notification-listeners secure setting, and tries to add it when it is not.
 * checkAndRequestPermission first calls isEnabledPermission; if that fails,
 * requestNLSAccessPermission returns a code telling the caller what happened. When the listener is
 * found enabled, ServiceHelper.startServiceAfterNotiPermission is called. Only Samsung devices at
 * SDK 26 or lower get the setting written directly; all other devices get code 2.
 */
package com.samsung.android.gearoplugin.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.service.ServiceHelper;

public class NotificationPermission {
    /**
     * These three values match the literal codes that requestNLSAccessPermission returns and that
     * the switch below tests.
     */
    public static final int REQUEST_ON_GOING_NOTI_TYPE_FAIL = 2;
    public static final int REQUEST_ON_GOING_NOTI_TYPE_NORMAL = 0;
    public static final int REQUEST_ON_GOING_NOTI_TYPE_SUCCESS = 1;
    private static final String TAG = NotificationPermission.class.getSimpleName();

    public static void checkAndRequestPermission(Context context) {
        if (!isEnabledPermission(context)) {
            // Case 0 can occur even after isEnabledPermission returned false, because the setting
            // is read a second time. It starts the service just as the already-enabled path does.
            switch (requestNLSAccessPermission(context)) {
                case 0:
                    Log.d(TAG, "It was already have notification access permission");
                    ServiceHelper.startServiceAfterNotiPermission(context);
                    return;
                case 1:
                    Log.d(TAG, "notification access permission requested - success");
                    return;
                case 2:
                    Log.d(TAG, "It must be requested on-going notification for permission");
                    return;
                default:
                    return;
            }
        }
        Log.d(TAG, "createSocket() It was already have notificationListener");
        ServiceHelper.startServiceAfterNotiPermission(context);
    }

    private static int requestNLSAccessPermission(Context context) {
        String enableNotiListenerString = Settings.Secure.getString(context.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        // Treating a null setting as empty lets the contains check and the length test below run
        // without a null check.
        if (enableNotiListenerString == null) {
            Log.d(TAG, "recoveryNLS - ENABLED_NOTIFICATION_LISTENERS is null");
            enableNotiListenerString = "";
        }
        String SANotiInfo = "com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener";
        // A plain substring match, so the component also counts as enabled when it sits inside a
        // longer entry.
        if (enableNotiListenerString.contains("com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener")) {
            return 0;
        }
        if (CommonUtil.isSamsungDevice()) {
            String NLSValue;
            // The setting is a colon-separated list. For example, "a/B" becomes "a/B:" plus the
            // component, while an empty value becomes just the component.
            if (Build.VERSION.SDK_INT <= 26) {
                Log.d(TAG, "recoveryNLS - samsung device under 8.0");
                if (enableNotiListenerString.length() > 0) {
                    NLSValue = enableNotiListenerString + ":com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener";
                } else {
                    NLSValue = SANotiInfo;
                }
                Settings.Secure.putString(context.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS(), NLSValue);
                // Success is reported without checking the result of putString.
                return 1;
            }
            Log.d(TAG, "recoveryNLS - samsung device upper 8.1");
            // Code 2 leaves the caller to request access through an on-going notification.
            return 2;
        }
        Log.d(TAG, "recoveryNLS - non samsung device");
        return 2;
    }

    public static boolean isEnabledPermission(Context context) {
        String pkgName = "com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener";
        String flat = "";
        try {
            flat = Settings.Secure.getString(context.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        } catch (NullPointerException e) {
            android.util.Log.d(TAG, "isEnabledPermission() - A NullPointerException occurred, message : " + e);
        }
        if (flat == null || !flat.contains(pkgName)) {
            android.util.Log.d(TAG, "com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener is NOT enabled for Notification Listening");
            return false;
        }
        android.util.Log.d(TAG, "com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener is enabled for Notification Listening");
        return true;
    }
}
