/*
 * Checks whether the app holds the storage read and write permissions it needs at launch.
 * hasLaunchPermission passes the fixed group to hasPermission, which checks each entry in turn.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class RuntimePermissionUtil {

    public static final int REQUEST_PERMISSION_CODE_ON_LAUNCH = 106;

    /**
     * This public array is returned directly by getPermissionGroup, so callers get this same array
     * object.
     */
    public static final String[] LAUNCH_PERMISSION_GROUP = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static boolean hasLaunchPermission(Context context) {
        return hasPermission(context, getPermissionGroup());
    }

    public static String[] getPermissionGroup() {
        return LAUNCH_PERMISSION_GROUP;
    }

    /**
     * It skips null entries and stops at the first permission that is not granted, logging its
     * name. An empty array gives true.
     */
    public static boolean hasPermission(Context context, String[] runtimePermissionGroup) {
        for (String permission : runtimePermissionGroup) {
            if (permission != null) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("RuntimePermission", "hasPermission false with " + permission);
                    return false;
                }
            }
        }
        return true;
    }
}
