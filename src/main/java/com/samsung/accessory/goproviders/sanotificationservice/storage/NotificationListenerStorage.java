/*
 * Keeps the active NotificationListener in one lazily created, process-wide instance so other
 * components can reach it. The get and set methods synchronize on that instance, and the listener
 * is null until it is set.
 */
package com.samsung.accessory.goproviders.sanotificationservice.storage;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

public class NotificationListenerStorage{

    private static final String TAG = "NotificationListenerStorage";
    private static NotificationListenerStorage sInstance;
    private NotificationListener mNotificationListener = null;

    public static synchronized NotificationListenerStorage getInstance(){
        if (null == sInstance) {
            NSLog.i(TAG, "getInstance", ">>> Create <<<");
            sInstance = new NotificationListenerStorage();
        }
        return sInstance;
    }

    public synchronized NotificationListener getNotificationListener() {
        return mNotificationListener;
    }

    public synchronized void setNotificationListener(NotificationListener notificationListener) {
        mNotificationListener = notificationListener;
    }
}
