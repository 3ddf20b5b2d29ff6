package com.samsung.android.hostmanager.notification.apps;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/**
 * Phone and watch app installs, removals and updates.
 */
public interface NotificationPackageReceiverInterface {
    void onPackageAdded(NotificationApp app, String action);

    void onPackageRemoved(int userId, String packageName, String action);

    void onChangedDefaultDialerPackage(String newDialerPackageName);

    void onWatchPackageIconReceived();

    void onWatchPackageLocalUpdated();
}
