package com.samsung.android.weather.infrastructure.system.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

/**
 * Versions of installed packages: 0 and "" for a package that is not installed.
 */
public class WXPackageInterface {
    private static final WXPackageInterface INSTANCE = new WXPackageInterface();

    public static WXPackageInterface get() {
        return INSTANCE;
    }

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public String getVersionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** True when the Galaxy Store app is installed and enabled. */
    public boolean isGalaxyStoreAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The version of a system feature, 0 when the device lacks it. */
    public int getSystemFeatureLevel(PackageManager pm, String feature) {
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo info : features) {
                if (feature.equals(info.name)) {
                    return info.version;
                }
            }
        }
        return 0;
    }
}
