package com.samsung.android.hostmanager.sharedlib.notification;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether the user has given this app's notification listener access to the phone's notifications.
 */
public class NotificationPermissionUtil {
    private static final String LISTENER_CLASS = "com.samsung.accessory.goproviders.sanotificationservice.NotificationListener";

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getPackageName(), LISTENER_CLASS);
    }

    /** The listener as the secure setting names it: package/class. */
    public static String getNotificationListenerName(Context context) {
        return getComponentName(context).flattenToString();
    }

    public static boolean hasNotificationAccessPermission(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(listeners)) {
            return false;
        }
        ComponentName own = getComponentName(context);
        for (String listener : listeners.split(":")) {
            if (own.equals(ComponentName.unflattenFromString(listener))) {
                return true;
            }
        }
        return false;
    }
}
