package com.samsung.android.hostmanager.notification.define;

/**
 * Constants of the notification service.
 */
public class NSConstants {
    /** Which copy of the settings a value is read from: the current one, or the one kept before power saving. */
    public enum SettingsType {
        NORMAL,
        PREVIOUS
    }
}
