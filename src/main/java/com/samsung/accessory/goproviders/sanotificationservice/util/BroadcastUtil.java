/*
 * Sends the service's broadcasts: a removal notice to other apps, a launch request after waking
 * the screen, and an in-process hand-off of status-bar notifications.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.notification.util.Utils;

public class BroadcastUtil {
    private static final String TAG = "BroadcastUtil";

    /**
     * On non-Samsung devices, as decided by Utils.isSamsungDevice, this sends nothing. Otherwise
     * the notification's package, id and tag go only to receivers that hold the host-manager
     * permission.
     */
    public static void sendIntent4ProviderApps(Context context,  StatusBarNotification sbn) {
        if (Utils.isSamsungDevice()) {
            Intent callbackIntent = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION");
            callbackIntent.putExtra("packageName", sbn.getPackageName());
            callbackIntent.putExtra("notificationId", sbn.getId());
            callbackIntent.putExtra("notificationTAG", sbn.getTag());
            BroadcastHelper.sendBroadcast(context, callbackIntent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }
    }
    
    public static void sendLaunchNotification(Context context, String deviceId) {
        NSLog.d(TAG, "sendLaunchNotification", ">>> Hit <<<");
        // The screen is woken and the keyguard handled before the launch broadcast goes out.
        CommonUtil.wakeUpScreen(context);
        final Intent intent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_NOTIFICATION");
        intent.putExtra("deviceid", deviceId);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void sendSbnObject(Context context, StatusBarNotification[] statusBarNotification) {
        final Intent intent = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_SEND_SBN_OBJECT");
        intent.putExtra("sbnData", statusBarNotification);
        // LocalBroadcastManager delivers only to receivers registered in this process, so the
        // notification array never leaves the app.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    } // sendSbnObject
}
