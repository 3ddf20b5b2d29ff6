package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.hostmanager.HMApplication;

/**
 * Remembers, per numeric permission key, that the system no longer prompts for a denied
 * permission, and opens the system page of the app's location permission.
 */
public class PermissionsUtil {
    private static final String PREF_NAME = "permission_never_show";

    private static SharedPreferences prefs() {
        return HMApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setNeverShow(int key, boolean neverShow) {
        prefs().edit().putBoolean(String.valueOf(key), neverShow).apply();
    }

    public static boolean isNeverShowEnabled(int key) {
        return prefs().getBoolean(String.valueOf(key), false);
    }

    public static Intent getIntentForStartLocationPermissionPage(Context context) {
        Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSION");
        intent.putExtra("android.intent.extra.PACKAGE_NAME", context.getPackageName());
        intent.putExtra("android.intent.extra.PERMISSION_GROUP_NAME", "android.permission-group.LOCATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
