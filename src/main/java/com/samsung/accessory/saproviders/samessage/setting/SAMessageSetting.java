/*
 * Routes each messaging setting read to a reader chosen by pkgName, or otherwise returns the
 * caller's own fallback value. The Samsung messaging package, as returned by
 * SAPackageInfo.getMessagePackageName(), gets every setting from SASamsungMessgeSetting. The
 * Google messaging package is recognised only for auto retrieval and group MMS, which come from
 * SAAndroidMessageSetting. Any other package, including null, gets the status argument back
 * unchanged, so callers pass in the value they want when no provider-backed setting applies.
 */
package com.samsung.accessory.saproviders.samessage.setting;

import android.content.Context;

import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

public class SAMessageSetting {
    private static boolean isSamsungMessage(String pkgName) {
        // The null check is needed because equals is called on pkgName here; a null name yields
        // false and falls through to the fallback.
        return (pkgName != null && pkgName.equals(SAPackageInfo.getMessagePackageName()));
    }

    private static boolean isAndroidMessage(String pkgName) {
        // Calling equals on the literal keeps a null pkgName from throwing.
        return "com.google.android.apps.messaging".equals(pkgName);
    }

    /**
     * Checked in order: Samsung, then Google, then the status argument. For example, an unknown
     * package with status false returns false without querying any provider.
     */
    public static boolean getAutoRetreive(Context context, String pkgName, boolean status) {
        return isSamsungMessage(pkgName)
                ? SASamsungMessgeSetting.getAutoRetreive(context)
                : isAndroidMessage(pkgName)
                ? SAAndroidMessageSetting.getAutoRetrieve(context) : status;
    }

    public static boolean getGroupMmsStatus(Context context, String pkgName, boolean status) {
        return isSamsungMessage(pkgName)
                ? SASamsungMessgeSetting.getGroupMmsStatus(context)
                : isAndroidMessage(pkgName)
                ? SAAndroidMessageSetting.getGroupMmsStatus(context) : status;
    }

    /**
     * Unlike auto retrieval and group MMS, this getter and the remaining ones have no Google
     * branch, so for the Google messaging package they return status as given.
     */
    public static boolean getNotificationStatus(Context context, String pkgName, boolean status) {
        return isSamsungMessage(pkgName) ? SASamsungMessgeSetting.getNotificationStatus(context)
                : status;
    }

    public static boolean getVibrateStatus(Context context, String pkgName, boolean status) {
        return isSamsungMessage(pkgName) ? SASamsungMessgeSetting.getVibrateStatus(context)
                : status;
    }

    public static String getRingtoneValue(Context context, String pkgName, String status) {
        return isSamsungMessage(pkgName) ? SASamsungMessgeSetting.getRingtoneValue(context)
                : status;
    }

    public static boolean getNotificationStatusSim2(Context context, String pkgName,
                                                    boolean status) {
        return isSamsungMessage(pkgName)
                ? SASamsungMessgeSetting.getNotificationStatusSim2(context)
                : status;
    }

    public static boolean getVibrateStatusSim2(Context context, String pkgName, boolean status) {
        return isSamsungMessage(pkgName) ? SASamsungMessgeSetting.getVibrateStatusSim2(context)
                : status;
    }

    public static String getRingtoneValueSim2(Context context, String pkgName, String status) {
        return isSamsungMessage(pkgName) ? SASamsungMessgeSetting.getRingtoneValueSim2(context)
                : status;
    }

    public static boolean getInfoNotificationStatus(Context context, String pkgName,
                                                    boolean status) {
        return isSamsungMessage(pkgName) ? SASamsungMessgeSetting.getInfoNotificationStatus(context)
                : status;
    }

    public static boolean getInfoVibrateStatus(Context context, String pkgName, boolean status) {
        return isSamsungMessage(pkgName) ? SASamsungMessgeSetting.getInfoVibrateStatus(context)
                : status;
    }

    public static String getInfoRingtoneValue(Context context, String pkgName, String status) {
        return isSamsungMessage(pkgName) ? SASamsungMessgeSetting.getInfoRingtoneValue(context)
                : status;
    }
}
