/*
 * Treats the two cell broadcast receiver package names as SOS packages, but only on Android 11
 * (API level R) and later; on earlier versions every package returns false.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap.util;

import android.os.Build;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

public class MessageExceptionUtil {
    private static final String TAG = "MessageExceptionUtil";

    private static final String ANDROID_CELLBROADCASTRECEIVER = "com.android.cellbroadcastreceiver";
    private static final String GOOGLE_CELLBROADCASTRECEIVER = "com.google.android.cellbroadcastreceiver";

    public static boolean isSOSPackage(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The constants call equals, so a null package name simply returns false.
            if (GOOGLE_CELLBROADCASTRECEIVER.equals(packageName) ||
                    ANDROID_CELLBROADCASTRECEIVER.equals(packageName)) {
                NSLog.d(TAG, "isSOSPackage", "true");
                return true;
            }
        }
        return false;
    }
}
