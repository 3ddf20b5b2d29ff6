/*
 * Works out which package is the device's message app, caches its name, and answers install and
 * version questions about it through PackageManager. sMessagePackageName is filled once when the
 * class loads and again on each updateMessagePackageName call. isNewMessageInstalled and
 * getMessagePackageIntentFilter read that cached name, so it should be refreshed before they are
 * relied on after a package change. sIsAmPreloaded is separate state that stays false until
 * updateAmPreloaded sets it. Lookups treat NameNotFoundException as "not installed".
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SAPackageInfo {
    private static final String TAG = "GM/PackageInfo";

    /**
     * Lower bound compared against the message package's version code; a version code of 499999999
     * fails and 500000000 passes.
     */
    private static final long NEW_MESSAGE_MIN_VERSION = 500000000;

    public static final String DATA_CREATE_PKG =  "com.sec.android.app.DataCreate";
    public static final String SCLOUD_PKG =  "com.samsung.android.scloud";
    public static final String SMART_SWITCH_MOBILE_PKG =  "com.sec.android.easyMover";
    public static final String SMART_SWITCH_PC_PKG =  "com.wssnps";
    public static final String ANDROID_MESSAGE_PKG = "com.google.android.apps.messaging";

    public static final String ACTIVITY_CONVERSATION_COMPOSER = "com.android.mms.ui.ConversationComposer";
    public static final String ACTIVITY_MISSED_MESSAGE = "com.android.mms.cover.MissedMsgActivity";
    public static final String VZW_MESSAGE_PLUS_PACKAGE = "com.verizon.messaging.vzmsgs";

    /**
     * Computed at class load; if SAProvidersApp.getContext() is null then, the resolver takes its
     * no-context branch and returns the configured name without an install check.
     */
    private static String sMessagePackageName = getMessagePackageName(SAProvidersApp.getContext());

    public static String getMessagePackageName() {
        return sMessagePackageName;
    }

    public static void updateMessagePackageName(Context context) {
        sMessagePackageName = getMessagePackageName(context);
    }

    /**
     * Resolution order: a failed device check gives "com.android.mms"; a floating-feature value
     * equal to that default gives the default; with no context the configured value is returned,
     * or the default if it is null; otherwise the configured value is returned only if
     * PackageManager finds it, so a configured but uninstalled package falls back to the default.
     */
    private static String getMessagePackageName(Context context) {
        String defaultPackage = "com.android.mms";

        if (SharedCommonUtils.isSamsungDevice()) {
            String key = FloatingFeatureFactory.get()
                    .getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", defaultPackage);

            if (defaultPackage.equals(key)) {
                return defaultPackage;
            } else {
                if (context == null) {
                    return key != null ? key : defaultPackage;
                } else {
                    // check package
                    try {
                        // The result is not used; the call is only an existence check that throws
                        // NameNotFoundException when the package is absent.
                        PackageInfo info = context.getPackageManager().getPackageInfo(key, 0);
                        return key;
                    } catch (PackageManager.NameNotFoundException e) {
                        return defaultPackage;
                    }
                }
            }
        } else {
            return defaultPackage;
        }
    }

    /**
     * Looks up the explicit package/class component with flags 0; true if found, false on
     * NameNotFoundException.
     */
    public static boolean isInstalledActivity(Context context, String packageName, String className) {
        boolean isInstalled = false;
        ActivityInfo activityInfo = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            activityInfo = packageManager.getActivityInfo(new ComponentName(packageName, className), 0);
            isInstalled = true;

            Log.v(TAG, className + " is installed");
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, "NameNotFoundException " + className + " is not installed");
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * check new message is installed (minVersion: 500000000)
     */
    public static boolean isNewMessageInstalled(Context context) {
        // Below API 23 the answer is false without any lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.e(TAG, "isNewMessageClientInstalled : pm = null");
            return false;
        }

        boolean isNewMessageClientInstalled = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getMessagePackageName(), 0);
            // getLongVersionCode is only called from API 30 (R) up; older releases read the int
            // versionCode field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (packageInfo != null && packageInfo.getLongVersionCode() >= NEW_MESSAGE_MIN_VERSION) {
                    isNewMessageClientInstalled = true;
                }
            } else {
                if (packageInfo != null && packageInfo.versionCode >= NEW_MESSAGE_MIN_VERSION) {
                    isNewMessageClientInstalled = true;
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing package under the cached name, leaves the result
            // false.
            Log.e(TAG, "isNewMessageClientInstalled : can't get package info of message");
        }
        Log.d(TAG, "isNewMessageClientInstalled : " + isNewMessageClientInstalled);

        return isNewMessageClientInstalled;
    }

    /**
     * Written only by updateAmPreloaded, and only when the device check passes; otherwise it keeps
     * its last value, initially false.
     */
    private static boolean sIsAmPreloaded = false;

    public static void updateAmPreloaded(Context context) {
        if (SharedCommonUtils.isSamsungDevice()) {
            sIsAmPreloaded = checkAmPreloaded(context);
        }
    }

    /**
     * True only if ANDROID_MESSAGE_PKG is installed and has FLAG_SYSTEM set, meaning it is part of
     * the system image.
     */
    private static boolean checkAmPreloaded(Context context) {
        boolean internalMessageApp = false;
        try {
            ApplicationInfo googleAppInfo = context.getPackageManager().getApplicationInfo(ANDROID_MESSAGE_PKG, 0);
            if((googleAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                internalMessageApp =  true;
            }
        } catch (PackageManager.NameNotFoundException e){
            Log.e(TAG, "getAMPreloaded e : " + e.getMessage());

            internalMessageApp = false;
        }

        return internalMessageApp;
    }

    public static boolean isAmPreloaded() {
        return sIsAmPreloaded;
    }

    /**
     * Matches added, removed and changed broadcasts only for the cached message package, compared
     * as a literal string (pattern type 0). The name is captured when the filter is built, so a
     * filter built before updateMessagePackageName still matches the old name.
     */
    public static IntentFilter getMessagePackageIntentFilter() {
        IntentFilter packageFilter = new IntentFilter();

        packageFilter.addDataScheme("package");
        packageFilter.addDataSchemeSpecificPart(SAPackageInfo.getMessagePackageName(), 0);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);

        return packageFilter;
    }
}
