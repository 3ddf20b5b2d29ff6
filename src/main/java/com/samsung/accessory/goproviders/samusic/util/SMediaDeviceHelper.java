package com.samsung.accessory.goproviders.samusic.util;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * The notification listener through which the media session manager lists the active sessions, and
 * whether the user has granted it.
 */
public final class SMediaDeviceHelper {
    private static final String LISTENER_CLASS = "com.samsung.accessory.goproviders.sanotificationservice.NotificationListener";

    private SMediaDeviceHelper() {
    }

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, LISTENER_CLASS);
    }

    public static boolean serviceEnabled(Context context) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        return nm != null && nm.isNotificationListenerAccessGranted(getComponentName(context));
    }
}
