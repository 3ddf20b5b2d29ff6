package com.samsung.android.hostmanager.aidl;

/**
 * Constants shared by the host manager and its screens.
 */
public class GlobalConstants {
    /**
     * Parts of the fixed device names that mark a watch rather than a band.
     */
    public static final String[] SUPPORT_DEVICE_LIST = {"Gear", "Watch"};
}
