package com.samsung.android.hostmanager.notification.apps;

/**
 * What the app list needs from the device's notification settings.
 */
public interface NotificationAppListManagerInterface {
    /** The phone's MCC when the watch first connected; it chooses the default-on apps. */
    String getMccOnFirstConnection();

    /** Whether newly found apps start on. */
    boolean getTurnOnForNewApps();
}
