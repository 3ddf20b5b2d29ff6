/*
 * Remembers the key of the last VoIP notification sent and recognises incoming VoIP calls. After
 * setKey stores a key, isOnGoingVoIPNotificationUpdated reports true once for an ongoing
 * notification with that key, then resets the stored key. A later update with the same key reports
 * false until setKey runs again. A notification counts as VoIP when its category is CATEGORY_CALL
 * and its package is in PackageList.SUPPORT_VOIP_PACKAGES, and as incoming when it also has a
 * full-screen intent.
 */
package com.samsung.accessory.goproviders.sanotificationservice.voip;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.define.constant.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;

public class VoIPManager {

    private static final String TAG = "VoIPManager";

    private static final String KEY_INIT = "";
    private static String sLastSentVoIPNotificationWindowID = KEY_INIT;

    public static boolean isOnGoingVoIPNotificationUpdated(StatusBarNotification sbn) {
        boolean notificationUpdated = false;
        if (CommonUtil.isOnGoingNotification(sbn)) {
            String key = sbn.getKey();

            if ((sLastSentVoIPNotificationWindowID).equals(key)) {
                notificationUpdated = true;
                sLastSentVoIPNotificationWindowID = KEY_INIT;
            }
        }
        return notificationUpdated;
    }

    public static boolean isVoIPInCommingCallNotification(StatusBarNotification sbn) {
        boolean result = isVoIPNotification(sbn)
                && sbn.getNotification().fullScreenIntent != null;

        if (result)
            NSLog.d(TAG, "isVoIPInCommingCallNotification", "return : " + result);

        return result;
    }

    public static void setKey(String key) {
        sLastSentVoIPNotificationWindowID = key;
    }

    private static boolean isVoIPNotification(StatusBarNotification sbn) {
        boolean foundVoIPPackage = false;
        if (Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) {
            for (String pkg : PackageList.SUPPORT_VOIP_PACKAGES) {
                if (pkg.equals(sbn.getPackageName())) {
                    foundVoIPPackage = true;
                    break;
                }
            }
        }
        return foundVoIPPackage;
    }
}
