/*
 * Thin wrappers over the permission checks in SAOsUtil that return the same answer. Some outcomes
 * are logged: the SMS read result on every call, and a denied phone-state or external messaging
 * API permission.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SAMessagePermissionCheck {

    private static final String TAG = "SAMessagePermissionCheck";

    public static boolean hasSMSReadPermissionCheck() {
        boolean hasSMSReadPermissionCheck = SAOsUtil.hasSMSReadPermissions();
        Log.d(TAG, "hasSMSReadPermissionCheck = "+hasSMSReadPermissionCheck);
        return hasSMSReadPermissionCheck;
    }

    public static boolean hasPhonePermission() {
        if (SAOsUtil.hasPhonePermission()) {
            return true;
        } else {
            Log.d(TAG, "hasPhonePermission false");
            return false;
        }
    }

    /**
     * Contact and call log results pass through without logging; on releases before API 23,
     * SAOsUtil reports every permission as held.
     */
    public static boolean hasContactPermissionCheck(){
        if (!SAOsUtil.hasContactPermission()) {
            return false;
        }
        return true;
    }

    public static boolean hasCallLogPermissionCheck(){
        if (!SAOsUtil.hasCallLogPermission()) {
            return false;
        }
        return true;
    }

    public static boolean hasExternalMessagingApiPermissionCheck() {
        if (SAOsUtil.hasExternalMessagingApiPermission()) {
            return true;
        } else {
            Log.e(TAG, "EXTERNAL_MESSAGING_API not granted");
            return false;
        }
    }
}
