package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil;

/**
 * Starts this app's services. The host manager service runs in the foreground while no
 * notification listener of this app keeps the process alive.
 */
public class ServiceHelper {
    private static final String TAG = "ServiceHelper";
    public static final String ACTION_IUHOSTMANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
    public static final String EXTRA_FOREGROUND = "foreground";

    /** Starts the service; a start that the platform refuses in the background is only logged. */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            Log.e(TAG, "startService " + intent.getAction() + ": " + e);
        }
    }

    /**
     * Starts the host manager: plainly when this app's notification listener is enabled, else as a
     * foreground service (API 26 on).
     */
    public static void startServiceAfterNotiPermission(Context context) {
        if (NotificationPermissionUtil.hasNotificationAccessPermission(context)) {
            startService(context, hostManagerIntent(context));
        } else {
            startGearForegroundService(context);
        }
    }

    public static void startGearForegroundService(Context context) {
        Intent intent = hostManagerIntent(context).putExtra(EXTRA_FOREGROUND, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            startService(context, intent);
        }
    }

    public static void stopGearForegroundService(Context context) {
        startService(context, hostManagerIntent(context).putExtra(EXTRA_FOREGROUND, false));
    }

    private static Intent hostManagerIntent(Context context) {
        return new Intent(ACTION_IUHOSTMANAGER).setPackage(context.getPackageName());
    }
}
