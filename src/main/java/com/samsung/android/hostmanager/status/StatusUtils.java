package com.samsung.android.hostmanager.status;

import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

/**
 * What the phone knows of each watch's kind and capabilities.
 */
public class StatusUtils {
    /** The type of a connected watch ("Gear"), or null for one that is not connected. */
    public static String getDeviceType(String deviceId) {
        return WearableDeviceFactory.getInstance().getDeviceType(deviceId);
    }
}
