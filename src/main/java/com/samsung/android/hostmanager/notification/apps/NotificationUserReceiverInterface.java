package com.samsung.android.hostmanager.notification.apps;

/**
 * Phone user (work profile) changes.
 */
public interface NotificationUserReceiverInterface {
    void onUserUpdated(int id);

    void onUserRemoved(int id);
}
