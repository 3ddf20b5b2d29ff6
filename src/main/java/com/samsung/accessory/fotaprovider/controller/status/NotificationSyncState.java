package com.samsung.accessory.fotaprovider.controller.status;

/**
 * Whether the watch shows the phone's FOTA notifications.
 */
public enum NotificationSyncState {
    NOT_SUPPORT(0),
    SUPPORT(1);

    private final int value;

    NotificationSyncState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
