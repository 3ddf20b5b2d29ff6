package com.samsung.android.hostmanager.notification.apps.util;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/**
 * Copies an app entry, so that a queued database message keeps the values of the moment it was sent.
 */
public class CloneUtil {
    public static NotificationApp clone(NotificationApp app) {
        try {
            return (NotificationApp) app.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
