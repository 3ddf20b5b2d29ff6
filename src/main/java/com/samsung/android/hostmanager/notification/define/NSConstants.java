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

    /** Which history rows are read: every notification, or the latest one of each app. */
    public enum NotificationHistoryType {
        ALL,
        RECENTLY
    }

    /** The app list types in lookup order: 1 alert, 4 normal, 2 more, 8 watch app. */
    public static final int[] NotificationTypes = {1, 4, 2, 8};

    public static String getTypeString(int type) {
        switch (type) {
            case 1:
                return "ALERT";
            case 2:
                return "MORE";
            case 4:
                return "NORMAL";
            case 8:
                return "WATCH";
            default:
                return "UNKNOWN(" + type + ")";
        }
    }
}
