package com.samsung.android.gearoplugin.service.Util;

import android.content.Context;

/**
 * Tells the user that the watch's payment plug-in app (CA) was installed.
 */
public class SpayCaProviderHelper {
    public static void showInstallCANotification(Context context) {
        new NotificationMgr(context).showInstallCompleteNotification(GearPayStringProvider.getAppNameString(context), true, true);
    }
}
