package com.samsung.android.app.watchmanager.plugin.libinterface.notificationmanager;

import android.content.Context;

/**
 * Whether a package may post notifications.
 */
public interface NotificationManagerInterface {
    boolean semAreNotificationsEnabledForPackage(Context context, int uid, String packageName);
}
