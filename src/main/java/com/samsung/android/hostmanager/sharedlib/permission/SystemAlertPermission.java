/*
 * Static helpers that check whether the app may draw over other apps and react when it may not.
 * Callers can force the overlay op to allowed through the plugin factory. They can also post a
 * notification whose tap opens the overlay settings screen, or cancel it. Posting and cancelling
 * share one fixed notification ID, so one cancel removes whatever warning was posted.
 */
package com.samsung.android.hostmanager.sharedlib.permission;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.appsoperation.AppOpsManagerFactory;
import com.samsung.android.hostmanager.sharedlib.R;

public class SystemAlertPermission {
    private static final String TAG = SystemAlertPermission.class.getSimpleName();
    /**
     * Compared with a strict greater-than, so only SDK 29 and above post the warning.
     */
    public static final int SUPPORT_OS_VERSION = 28;
    /**
     * Used by both notify and cancel; changing it in one place only would leave warnings that
     * never clear.
     */
    private static final int SYSTEM_ALERT_WINDOW_PERMISSION_NOTI_ID = 3501;

    public static boolean isEnabledPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    private static AppOpsManager getOpsManager(Context context) {
        return (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    /**
     * Writes nothing when overlays are already allowed. Otherwise it sets the op to MODE_ALLOWED
     * for this app's own uid and the given package name.
     */
    public static void checkAndrRequestPermissionForce(Context context, String packageName) {
        boolean isAlert = SystemAlertPermission.isEnabledPermission(context);

        if (!isAlert) {
            Log.w(TAG, "checkAndrRequestPermissionForce - enable forcely");
            AppOpsManagerFactory.get().setModeWriteSystemAlertWindow(getOpsManager(context), context.getApplicationInfo().uid, packageName,
                    AppOpsManager.MODE_ALLOWED);
        }
    }

    /**
     * @return true if the permission is missing and a warning notification was posted
     */
    public static boolean checkAndRequestPermissionViaNoti(Context context) {
        boolean notified = false;
        // On SDK 28 and below this returns false without checking the permission.
        if (Build.VERSION.SDK_INT > SUPPORT_OS_VERSION) {
            if (!SystemAlertPermission.isEnabledPermission(context)) {
                Log.w(TAG, "checkAndRequestPermissionViaNoti - No Permission");
                makeWarnningSystemAlertNotification(context);
                notified = true;
            }
        }
        return notified;
    }

    protected static void makeWarnningSystemAlertNotification(Context context) {
        Log.w(TAG, "makeWarnningSystemAlertNotification");
        String title = context.getString(R.string.overlay_permission_title);
        String body = String.format(context.getString(R.string.overlay_permission_body),
                    context.getApplicationInfo().loadLabel(context.getPackageManager()));
        Notification noti = getNotification(context, title, body).build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under the same ID replaces the earlier warning rather than stacking a
        // second one.
        notificationManager.notify(SYSTEM_ALERT_WINDOW_PERMISSION_NOTI_ID, noti);
    }

    private static Notification.Builder getNotification(Context context, String title, String text) {

        Notification.Builder mBuilder = new Notification.Builder(context);

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 1 and the same
        // intent. FLAG_IMMUTABLE stops the receiver from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentTitle(title)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(false);

        mBuilder.setStyle(new Notification.BigTextStyle().bigText(text));

        mBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");

        return mBuilder;
    }

    public static void clearWarningSystemAlertNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an ID that is not showing has no effect, so this can be called whenever the
        // permission is found enabled.
        notificationManager.cancel(SYSTEM_ALERT_WINDOW_PERMISSION_NOTI_ID);
    }
}
