/*
 * Reports whether a permission is held: on API 22 and lower it is always true, as permissions are
 * granted at install; otherwise it asks checkSelfPermission.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionCheckUtil {

    private PermissionCheckUtil() {
        // do nothing
    }

    public static boolean hasPermission(final Context context, final String permission) {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ||
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
