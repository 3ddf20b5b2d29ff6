package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.provider.Telephony;
import android.telecom.TelecomManager;

import com.samsung.android.hostmanager.notification.define.PredefineAppList;

/**
 * The predefined watch apps that stand for a phone app: calls for the default dialer, messages for
 * the default SMS app.
 */
public class PredefineAppUtil {

    /** The name the watch knows the app by, or null when it is no predefined app. */
    public static String getVirtualPackageName(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null && packageName.equals(telecomManager.getDefaultDialerPackage())) {
            return "call";
        }
        if (packageName.equals(Telephony.Sms.getDefaultSmsPackage(context))) {
            return "messages";
        }
        return null;
    }

    /** The virtual entry a phone app is listed under (call, messages, email, alarm, calendar, reminder), or null. */
    public static String convertToVirtualPackageName(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        switch (packageName) {
            case "com.samsung.android.email.provider":
            case "com.samsung.android.email":
                return "email";
            case "com.sec.android.app.clockpackage":
                return "alarm";
            case "com.samsung.android.calendar":
                return "calendar";
            case "com.samsung.android.app.reminder":
                return "reminder";
            default:
                return getVirtualPackageName(context, packageName);
        }
    }

    public static boolean isInvisibleApp(String packageName) {
        return PredefineAppList.INVISIBLE_APPS.contains(packageName);
    }
}
