package com.samsung.accessory.fotaprovider.controller.status;

/**
 * Whether the watch reports an update running in the background.
 */
public enum RunBgUpdateState {
    NO_UPDATE(0),
    EXIST_UPDATE(1);

    private final int value;

    RunBgUpdateState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
