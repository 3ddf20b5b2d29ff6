package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

/**
 * The name under which Samsung Health shows: its installed label, else the plain brand name.
 */
public class BrandNameUtils {
    public static String getAppName() {
        Context context = ShealthProvidersApplication.getAppContext();
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.sec.android.app.shealth", 0);
            return packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "Samsung Health";
        }
    }
}
