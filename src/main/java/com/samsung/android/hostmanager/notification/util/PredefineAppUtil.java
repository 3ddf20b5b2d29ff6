package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Telephony;
import android.telecom.TelecomManager;

import com.samsung.android.hostmanager.notification.define.PredefineAppList;

/**
 * The predefined watch apps that stand for a phone app: calls for the default dialer, messages for
 * the default SMS app.
 */
public class PredefineAppUtil {
    private static final String[] EMAIL_PACKAGES = {"com.samsung.android.email.provider", "com.samsung.android.email"};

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

    /** Whether the phone app is listed under the virtual "email" entry. */
    public static boolean isEmailApp(Context context, String packageName) {
        return "email".equals(convertToVirtualPackageName(context, packageName));
    }

    /** The phone's e-mail app that the "email" entry stands for: the first of them that is installed. */
    public static String getEmailPackageName(Context context) {
        for (String packageName : EMAIL_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return packageName;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return EMAIL_PACKAGES[0];
    }

    /** Whether an app's alerts can be styled: the predefined alert entries (call, alarm, calendar) keep their own. */
    public static boolean isSupportAlertSettingsApp(String packageName) {
        return !PredefineAppList.ALERT_APPS.contains(packageName);
    }

    public static boolean isInvisibleApp(String packageName) {
        return PredefineAppList.INVISIBLE_APPS.contains(packageName);
    }
}
