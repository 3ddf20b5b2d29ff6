package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the phone's installed apps for the notification app list.
 */
public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /** Manifest meta-data naming the watch app that shows this phone app's notifications. */
    private static final String META_WATCH_APP = "com.samsung.android.wearable.notification.permission";
    private static final String META_MAX_BYTE = "com.samsung.android.wearable.notification.maxbyte";

    /** The dialer ids the watch may use for calls; all are kept as the one "call" id. */
    private static final int CALL_APP_ID = 1;
    private static final List<Integer> CALL_APP_IDS = Arrays.asList(1, 2);

    private static final List<String> EXCLUDE_APPS = Arrays.asList("android", "com.android.systemui");
    private static final List<String> KNOX_EXCLUDE_APPS = Arrays.asList("com.samsung.knox.securefolder", "com.sec.knox.switcher");
    private static final List<String> CALL_PACKAGES_FOR_NON_SAMSUNG = Arrays.asList("com.android.dialer",
            "com.google.android.dialer", "com.android.server.telecom");

    public static ArrayList<PackageInfo> getInstalledPackages(Context context) {
        return new ArrayList<>(context.getPackageManager().getInstalledPackages(0));
    }

    /** User 0's launcher apps. */
    public static ArrayList<NotificationApp> getAppListFromPackageManager(Context context) {
        return getAppListFromPackageManagerAsUser(context, 0);
    }

    public static ArrayList<NotificationApp> getAppListFromPackageManagerAsUser(Context context, int userId) {
        ArrayList<NotificationApp> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        if (userId != 0) { // another profile's apps are not in this user's PackageManager
            for (LauncherActivityInfo info : context.getSystemService(LauncherApps.class).getActivityList(null, UserHandle.of(userId))) {
                NotificationApp app = new NotificationApp(userId, info.getComponentName().getPackageName(), info.getApplicationInfo().loadLabel(pm).toString());
                if (!apps.contains(app)) {
                    apps.add(app);
                }
            }
            return apps;
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            NotificationApp app = new NotificationApp(userId, packageName, getPackageLabel(context, packageName));
            if (!apps.contains(app)) {
                apps.add(app);
            }
        }
        return apps;
    }

    public static String getPackageLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasLauncherIntent(Context context, int userId, String packageName) {
        if (userId != 0) {
            return !context.getSystemService(LauncherApps.class).getActivityList(packageName, UserHandle.of(userId)).isEmpty();
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean isInstalledApp(Context context, NotificationApp app) {
        try {
            context.getPackageManager().getApplicationInfo(app.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Bundle getMetaData(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** The watch app named in the app's meta-data, or null. */
    public static String getPermissionFromMetaData(Context context, String packageName) {
        Bundle metaData = getMetaData(context, packageName);
        return metaData != null ? metaData.getString(META_WATCH_APP) : null;
    }

    /** The notification size limit from the app's meta-data, or -1. */
    public static int hasNotificationMaxByteInManifest(Context context, String packageName) {
        Bundle metaData = getMetaData(context, packageName);
        return metaData != null ? metaData.getInt(META_MAX_BYTE, -1) : -1;
    }

    /** Whether the app is listed under a predefined alert or normal entry. */
    public static boolean isAlertOrNormalApp(Context context, NotificationApp app) {
        return app.getUserId() == 0 && isAlertOrNormalApp(context, 0, app.getPackageName());
    }

    public static boolean isAlertOrNormalApp(Context context, int userId, String packageName) {
        return !TextUtils.isEmpty(PredefineAppUtil.convertToVirtualPackageName(context, packageName));
    }

    /** 1 (alert) for the predefined alert entries, else 4 (normal). */
    public static int getNormalOrAlertType(String virtualPackageName) {
        return PredefineAppList.ALERT_APPS.contains(virtualPackageName) ? 1 : 4;
    }

    public static boolean isNormalApp(String packageName) {
        return PredefineAppList.NORMAL_APPS.contains(packageName);
    }

    public static boolean isExcludeApp(String packageName) {
        return EXCLUDE_APPS.contains(packageName);
    }

    public static boolean isKnoxExcludeApp(String packageName) {
        return KNOX_EXCLUDE_APPS.contains(packageName);
    }

    public static int convertCallAppId(int appId) {
        return CALL_APP_IDS.contains(appId) ? CALL_APP_ID : appId;
    }

    public static String getDefaultCallPackage(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        String dialer = telecomManager != null ? telecomManager.getDefaultDialerPackage() : null;
        return dialer != null ? dialer : "com.android.dialer";
    }

    public static ArrayList<String> getCallPackageListForNonSamsung(Context context) {
        ArrayList<String> packages = new ArrayList<>(CALL_PACKAGES_FOR_NON_SAMSUNG);
        String dialer = getDefaultCallPackage(context);
        if (!packages.contains(dialer)) {
            packages.add(dialer);
        }
        return packages;
    }

    public static boolean isCallPackageForNonSamsung(Context context, String packageName) {
        return getCallPackageListForNonSamsung(context).contains(packageName);
    }

    /** The default SMS app of user 0, or null when there is none. */
    public static NotificationApp getDefaultMessageApp(Context context) {
        String packageName = Telephony.Sms.getDefaultSmsPackage(context);
        if (packageName == null) {
            return null;
        }
        return new NotificationApp(0, packageName, getPackageLabel(context, packageName));
    }
}
