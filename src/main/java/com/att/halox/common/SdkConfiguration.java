package com.att.halox.common;

import com.att.halox.common.conf.ReleaseID;

/**
 * Build-wide settings of the SDK.
 */
public class SdkConfiguration {
    public static ReleaseID make_Release = ReleaseID.DROID_SMART_DEVICE;
}
