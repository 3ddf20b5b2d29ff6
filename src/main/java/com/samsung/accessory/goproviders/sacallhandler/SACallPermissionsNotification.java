/*
 * Posts one notification saying that a phone permission is missing, and turns the permission name
 * into a group label for its text. showPermissionNotification builds the notification and calls
 * getPermissionGroupName. On Android 10 and later that method maps the permission by keyword
 * through setStringsForPermissionAndroidQ; on older releases it asks PackageManager for the
 * group's label. A tap on the notification or on its Settings action sends the same broadcast to
 * SACallHandlerEventReceiver.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;

/**
 * This is to show notification when there is a permission issue for Call Manager.
 */
public class SACallPermissionsNotification {

    /**
     * Fixed id passed to both cancel and notify, so each new post replaces the previous one.
     */
    private static final int CALL_PROVIDER_NOTIFICATION = 1103;
    private static final String TAG = "SACallPermissionsNotification";
    /**
     * Action on the explicit broadcast that both the content tap and the Settings button deliver
     * to SACallHandlerEventReceiver.
     */
    private static final String GEAR_RUNTIME_PERMISSION_FOR_CALL = "GEAR_RUNTIME_PERMISSION_FOR_CALL";

    public static void showPermissionNotification(Context context, String permission) {
        String name = context.getString(R.string.plugin_name);
        Intent intent = new Intent(GEAR_RUNTIME_PERMISSION_FOR_CALL);
        intent.setComponent(new ComponentName(context.getPackageName(),
                SACallHandlerEventReceiver.class.getName()));
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this intent before making a
        // new one, and FLAG_IMMUTABLE stops the sender from filling in the intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.indicator_gear2);
        notificationBuilder.setContentTitle(name);
        // The text is the formatted "permission not available" line for the phone feature, a
        // newline, then " - " and the group label. For example, for ANSWER_PHONE_CALLS on Android
        // 10 or later the second line reads " - PHONE".
        String bigText = context.getString(R.string.permission_not_available, context.getString(R.string.phone)) + "\n" + " - " + getPermissionGroupName(context, permission);
        notificationBuilder.setContentText(bigText);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.addAction(0, context.getString(R.string.action_settings), pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(2);
        // setChannelId exists only from Android 8.0 (API 26), where notification channels were
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }
        // BigTextStyle lets the expanded notification show both lines instead of the collapsed
        // one-line text.
        Notification notification = (new Notification.BigTextStyle(notificationBuilder))
                .bigText(bigText).build();
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any earlier copy under the same id before posting the new one.
        mNotificationManager.cancel(CALL_PROVIDER_NOTIFICATION);
        mNotificationManager.notify(CALL_PROVIDER_NOTIFICATION, notification);
    }

    /**
     * Matches by substring, so both "READ_SMS" and "android.permission.READ_SMS" hit. The groups
     * are checked in order and the first match wins. A permission outside the table, such as
     * CAMERA, returns an empty string, and the notification line then ends after " - ".
     */
    private static String setStringsForPermissionAndroidQ(String permission) {
        CSLog.i(TAG, "setStringsForPermissionAndroidQ: " + permission);
        String permissionGroup = "";

        if (permission.contains("RECEIVE_SMS") ||
                permission.contains("SEND_SMS") ||
                permission.contains("READ_SMS") ||
                permission.contains("RECEIVE_WAP_PUSH") ||
                permission.contains("RECEIVE_MMS")) {
            permissionGroup = "SMS";
        } else if (permission.contains("READ_PHONE_STATE") ||
                permission.contains("READ_CALL_LOG") ||
                permission.contains("WRITE_CALL_LOG") ||
                permission.contains("CALL_PHONE") ||
                permission.contains("ADD_VOICEMAIL") ||
                permission.contains("USE_SIP") ||
                permission.contains("PROCESS_OUTGOING_CALLS") ||
                permission.contains("ANSWER_PHONE_CALLS")) {
            permissionGroup = "PHONE";
        } else if (permission.contains("WRITE_EXTERNAL_STORAGE")) {
            permissionGroup = "STORAGE";
        } else if (permission.contains("WRITE_CALENDAR") ||
                permission.contains("READ_CALENDAR")) {
            permissionGroup = "CALENDAR";
        } else if (permission.contains("READ_CONTACTS") ||
                permission.contains("WRITE_CONTACTS")) {
            permissionGroup = "CONTACTS";
        } else if (permission.contains("ACCESS_COARSE_LOCATION") ||
                permission.contains("ACCESS_FINE_LOCATION") ||
                permission.contains("ACCESS_BACKGROUND_LOCATION")) {
            permissionGroup = "LOCATION";
        }
        return permissionGroup;
    }
    private static String getPermissionGroupName(Context context, String permission) {
        String result = permission;
        // Above Android 9 (P) the label comes from the fixed keyword table instead of
        // PackageManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            CSLog.i(TAG, "Permissions for Android Q");
            result = setStringsForPermissionAndroidQ(permission);
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);

                if (permissionInfo != null) {
                    result =  (packageManager.getPermissionGroupInfo
                            (permissionInfo.group, 0).loadLabel(packageManager)).toString();
                    CSLog.i(TAG, "getPermissionGroupName " + result);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
