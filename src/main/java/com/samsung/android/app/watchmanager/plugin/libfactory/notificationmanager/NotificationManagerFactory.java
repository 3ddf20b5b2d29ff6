package com.samsung.android.app.watchmanager.plugin.libfactory.notificationmanager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.notificationmanager.NotificationManagerInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class NotificationManagerFactory {
    public static NotificationManagerInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.notificationmanager.NotificationManager();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.notificationmanager.NotificationManager();
    }
}
