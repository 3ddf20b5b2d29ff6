package com.samsung.android.weather.gear.provider.configuration;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.weather.domain.configuration.WXConfigurator;
import com.samsung.android.weather.infrastructure.debug.WXDevOpts;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;

/**
 * Picks the configurator: the developer options' one while they are in force, else for the device
 * the CSC one on Samsung devices, the legacy one where only an older weather app is installed, the
 * sales-code one on other devices.
 */
public class WXGConfiguratorFactory {
    private WXGConfiguratorFactory() {
    }

    public static WXConfigurator getConfigurator(Context context) {
        if (WXDevOpts.getEntity() != null) {
            return new WXGDevOptsConfigurator(context);
        }
        if (!WXSystemFeature.isSamsungDevice()) {
            return new WXGNonSecConfigurator();
        }
        if (!WXSystemFeature.isWeatherAppExist(context) && hasLegacyPackage(context)) {
            return new WXGLegacyConfigurator();
        }
        return new WXGConfigurator(context);
    }

    private static boolean hasLegacyPackage(Context context) {
        for (String packageName : WXSystemFeature.LEGACY_PACKAGES.keySet()) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, try the next one
            }
        }
        return false;
    }
}
