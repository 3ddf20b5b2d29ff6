/*
 * Checks at runtime whether READ_CONTACTS and READ_CALL_LOG are granted. If either is missing, it
 * posts a notification whose tap and whose Settings action both broadcast
 * GEAR_RUNTIME_PERMISSION_SETTINGS to SAContactB2PermissionReceiver in this package.
 * startNotificationForPermissionCheck is the entry point. The NotificationManager is fetched once
 * and cached in a static field.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SAContactB2PermissionsNoti {
    private static NotificationManager mNotiManager;
    private static final String TAG = "SAContactB2PermissionsNoti";
    public static final String GEAR_RUNTIME_PERMISSION_SETTINGS =
            "GEAR_RUNTIME_PERMISSION_SETTINGS";

    private static String packageName;

    /**
     * Both must be granted; hasPermissions returns false at the first one that is missing.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[] {
        android.Manifest.permission.READ_CONTACTS,
        android.Manifest.permission.READ_CALL_LOG
    };

    private static boolean hasPermissions(Context context) {
        // This also stores the package name in a static field as a side effect.
        packageName = context.getPackageName();
        for (String permission : REQUIRED_PERMISSIONS) {
            int selfPermission = context.checkSelfPermission(permission);
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                SAContactB2LogUtil.secF(TAG, packageName + " need to get the Contacts Permission");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true without checking when isAPIVersionMoreThen22 is false; otherwise returns false
     * only after posting the notification for a missing permission.
     */
    public static boolean startNotificationForPermissionCheck(Context context) {
        if (SAContactB2Utils.isAPIVersionMoreThen22()) {
            if (!hasPermissions(context)) {
                isShowNotification(context);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Always builds and posts the notification; it returns nothing.
     */
    private static void isShowNotification(Context context) {
        Intent intent = new Intent(GEAR_RUNTIME_PERMISSION_SETTINGS);
        intent.setComponent(new ComponentName(context.getPackageName(),
                SAContactB2PermissionReceiver.class.getName()));
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 and this
        // intent, so the notification always carries a fresh one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String AppName = context.getString(R.string.appmanager_plugin_name);
        String desc = context.getString(R.string.permission_not_available, AppName);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.indicator_gear2);
        builder.setContentTitle(AppName);
        builder.setContentText(desc);
        builder.setContentIntent(pi);
        builder.addAction(0, context.getString(R.string.menu_settings), pi);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        // A channel id is set only from Android O on, where notification channels exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }
        String permissionName;
        // Above API 28 a fixed "CONTACTS" label is used; otherwise the group label is looked up.
        // The text then reads desc, a newline, then " - CONTACTS".
        if (Build.VERSION.SDK_INT > 28) {
            permissionName = " - " + "CONTACTS";
        } else {
            permissionName = " - "
                    + getPermissionGroupName(context, android.Manifest.permission.READ_CONTACTS);
        }
        desc = desc + "\n" + permissionName;
        Notification builder_notifications =
                new Notification.BigTextStyle(builder).bigText(desc).build();
        if (mNotiManager == null) {
            mNotiManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotiManager.cancel(11);
        // Posting again with the same tag and id 11 replaces the earlier notification instead of
        // stacking a new one.
        mNotiManager.notify("Sacontacts Permission",
                11, builder_notifications);
    }

    /**
     * Returns the permission string itself if the package manager cannot find the permission or
     * its group.
     */
    private static String getPermissionGroupName(Context appContext, String permission) {
        String groupName = permission;
        PackageManager pm = appContext.getPackageManager();
        try {
            PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
            if (permissionInfo != null) {
                PermissionGroupInfo pgi = pm.getPermissionGroupInfo(permissionInfo.group, 0);
                groupName = pgi.loadLabel(pm).toString();
                SAContactB2LogUtil.secI(TAG, "getPermissionGroupName " + groupName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return groupName;
    }

    private static String getContactsPackageName() {
        String packageName = "com.android.contacts";
        if (SharedCommonUtils.isSamsungDevice()) {
            packageName = FloatingFeatureFactory.get()
                    .getString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME", "com.android.contacts");
            if ("com.andorid.contacts".equals(packageName)) {
                packageName = "com.andorid.contacts";
            }
        } else {
            packageName = "com.andorid.contacts";
        }
        return packageName;
    }

}
