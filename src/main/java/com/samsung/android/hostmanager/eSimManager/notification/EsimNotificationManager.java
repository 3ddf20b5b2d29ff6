package com.samsung.android.hostmanager.eSimManager.notification;

import android.app.NotificationManager;
import android.content.Context;

/** Removes a watch's eSIM notification (see EsimNotification). */
public class EsimNotificationManager {
    private static final int NOTIFICATION_ID_BASE = 6100;

    static int getNotificationId(String deviceId) {
        return NOTIFICATION_ID_BASE + (deviceId == null ? 0 : deviceId.hashCode() & 0xff);
    }

    public static void hide(Context context, String deviceId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(getNotificationId(deviceId));
    }
}
