package com.welveza.ui.notification.manager;

/**
 * FOTA notifications that the phone shows.
 */
public enum NotificationType {
    /** A new version can be downloaded: the user confirms the download. */
    XUI_INDICATOR_DOWNLOAD_START_CONFIRM,
    /** The package is on the watch: the user confirms the install. */
    XUI_INDICATOR_FOTA_UPDATE
}
