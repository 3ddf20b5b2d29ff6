/*
 * Holds a process-wide flag saying whether the accessory supports notification sync. It starts
 * false, is set from an integer state code, and SapNotificationController checks it before
 * sending.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import com.samsung.accessory.fotaprovider.controller.status.NotificationSyncState;

public final class SapEnvironments {
    private static boolean isSupportNotificationSync = false;

    private static final int SUPPORT = NotificationSyncState.SUPPORT.getValue();

    public static void setSupportNotificationSync(int state) {
        // Only a code equal to the value of NotificationSyncState.SUPPORT sets true; any other
        // code, including an unknown one, sets false.
        isSupportNotificationSync =
                (state == SUPPORT) ? true : false;
    }

    public static boolean isSupportNotificationSync() {
        return isSupportNotificationSync;
    }
}
