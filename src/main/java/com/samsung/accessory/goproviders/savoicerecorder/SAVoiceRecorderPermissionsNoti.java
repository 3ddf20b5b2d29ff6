/*
 * Posts a notification saying the auto transfer feature lacks a permission, with the permission's
 * group label on a bullet line. A Settings action opens this app's details page in system
 * settings.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderPermissionsNoti {

    private final static String TAG = SAVoiceRecorderPermissionDialogFragment.class.getSimpleName();

    /**
     * A fixed id, so a repeated call replaces the permission notification already shown.
     */
    private final static int VRPROVIDER_NOTIFICATION = 1015;

    private static String msgText = "";

    public static void isShowNotification(Context context, String permission) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // FLAG_UPDATE_CURRENT updates an existing pending intent with request code 0 instead of
        // making a new one, and FLAG_IMMUTABLE stops others from changing it.
        PendingIntent package_permission_intent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String getPerList = getPermissionGroupName(context, permission);

        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.indicator_gear2);
        notificationBuilder.setContentTitle(context.getString(R.string.permission_noti_title,  context.getString(R.string.auto_transfer)));

        // Holds the last message built; the same text goes into the big text style so the bullet
        // line can show when the notification is expanded.
        msgText = context.getString(R.string.permission_noti_body, context.getString(R.string.auto_transfer))
                + "\n - " + getPerList;
        notificationBuilder.setContentText(msgText);
        notificationBuilder.addAction(0, context.getString(R.string.action_settings), package_permission_intent);
        notificationBuilder.setAutoCancel(true);
        // Priority applies below API 26; from 26 on, importance comes from the channel set on the
        // next line.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= 26) notificationBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(notificationBuilder);
        bigTextStyle.bigText(msgText);

        Notification notification = bigTextStyle.build();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(VRPROVIDER_NOTIFICATION, notification);
    }

    /**
     * Returns the user-visible label of the permission's group; if the lookup throws
     * NameNotFoundException, the raw permission string is returned.
     */
    private static String getPermissionGroupName(Context context, String permission) {
        String permissionName = permission;

        PackageManager pm = context.getPackageManager();
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            if (info != null) {
                permissionName = pm.getPermissionGroupInfo(info.group, 0).loadLabel(pm).toString();
                Log.i(TAG, "getPermissionGroupName " + permissionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return permissionName;
    }
}
