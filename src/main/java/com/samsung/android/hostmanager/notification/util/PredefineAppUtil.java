package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.provider.Telephony;
import android.telecom.TelecomManager;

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
}
