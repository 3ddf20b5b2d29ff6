package com.samsung.android.hostmanager.exception;

/**
 * Thrown when a watch id has no device manager, that is when the watch is not (or no longer) connected.
 */
public class DeviceNotSupportedException extends Exception {
    public DeviceNotSupportedException(String deviceId) {
        super("device not supported: " + deviceId);
    }
}
