/*
 * Builds PermissionDialog instances that send the user to a system settings page for a permission
 * the app needs. Each factory fills the dialog's title and description from string resources with
 * a display name inserted, and passes a settings intent action string as the last constructor
 * argument.
 */
package com.samsung.android.gearoplugin.activity.permission;

import android.content.Context;

import com.samsung.android.gearoplugin.R;

/**
 * Utility class for permission
 */
public class PermissionUtil {
    /**
     * The device name goes into both the title and the description, and the action opens the
     * notification listener access settings.
     */
    public static PermissionDialog getNotificationAccessDialog(Context context) {
        String deviceName = context.getString(R.string.samsung_gear);

        return new PermissionDialog(context,
                context.getString(R.string.enable_notification_access, deviceName),
                context.getString(R.string.enable_notification_access_desc, deviceName),
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }

    /**
     * Only the body gets the app name inserted, and the action opens the settings page for drawing
     * over other apps.
     */
    public static PermissionDialog getSystemAllowWindowDialog(Context context) {
        String appName = context.getString(R.string.appmanager_plugin_name);

        return new PermissionDialog(context,
                context.getString(R.string.overlay_permission_title),
                context.getString(R.string.overlay_permission_body, appName),
                "android.settings.action.MANAGE_OVERLAY_PERMISSION");
    }
}
