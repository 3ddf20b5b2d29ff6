package com.samsung.android.gearoplugin.util;

/**
 * Hears the end of a PermissionHelper flow.
 */
public interface PermissionInterface {
    void permissionGranted();

    void permissionDenied();
}
