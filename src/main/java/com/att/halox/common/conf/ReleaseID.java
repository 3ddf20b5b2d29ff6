package com.att.halox.common.conf;

/**
 * Platform that the SDK is built for.
 */
public enum ReleaseID {
    DROID_SMART_DEVICE,
    PC
}
