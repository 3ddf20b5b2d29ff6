/*
 * Invokes the given callback at once and posts nothing itself; a null callback is ignored, and the
 * notification type is not used here.
 */
package com.samsung.accessory.fotaprovider.controller;

import com.welveza.ui.notification.manager.NotificationType;

public class NotificationController {

    protected NotificationCallback notificationCallback;

    public void sendAccessoryNotification(NotificationCallback callback, NotificationType type) {
        if (callback != null) {
            callback.onResponse();
        }
    }

    public void removeAccessoryNotification(NotificationCallback callback) {
        if (callback != null) {
            callback.onResponse();
        }
    }

    public interface NotificationCallback {
        void onResponse();
    }

}
