/*
 * Builds a WXConfiguration mostly from system lookups but with fixed values for the SEP version
 * (2500) and gear mode (0). The configured provider is chosen by which package listed in
 * WXSystemFeature.LEGACY_PACKAGES is installed. getConfiguration calls the private
 * getDefaultProvider with its context, which probes the listed packages through PackageManager and
 * maps the first installed one to its provider key. getActiveProvider then returns the configured
 * provider unchanged, so active and configured always agree.
 */
package com.samsung.android.weather.gear.provider.configuration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.android.weather.domain.configuration.WXConfigurator;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderManager;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.infrastructure.system.lib.WXCscFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXFloatingFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPackageInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPropertiesInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXSettingInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXWindowInterface;

import java.util.Iterator;

public class WXGLegacyConfigurator implements WXConfigurator {

    /**
     * Packages are tried in the iteration order of the LEGACY_PACKAGES key set. When several
     * listed packages are installed, the first one that iteration reaches decides the provider.
     */
    private String getDefaultProvider(Context context) {
        // Stays "" when no listed package is installed; that empty key is still passed to getInfo
        // below, and the name it returns is used.
        String provider = "";
        Iterator<String> iterable = WXSystemFeature.LEGACY_PACKAGES.keySet().iterator();
        while (iterable.hasNext()) {
            String packageName = iterable.next();
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                // A missing package shows up as NameNotFoundException rather than null. A non-null
                // result takes that package's mapped provider key and stops the search.
                if(packageInfo != null) {
                    provider = WXSystemFeature.LEGACY_PACKAGES.get(packageName);
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // package not installed, try the next one
            }
        }

        // Converts the provider key to the name ForecastProviderManager reports, the same form the
        // other configurators store.
        provider = ForecastProviderManager.getInfo(provider).getName();
        return provider;
    }

    @Override
    public String getActiveProvider(WXConfiguration configuration) {
        // No mode check and no provider lookup: the active provider is whatever getDefaultProvider
        // stored when the configuration was built.
        return configuration.getConfigCP();
    }

    @Override
    public WXConfiguration getConfiguration(Context context, String salesCode, boolean lastVersion) {
        // The salesCode argument is not read; the system sales code is always stored. Store server
        // type is 0 for a "user" build and 1 for any other, and currentOnly mirrors lastVersion.
        WXConfiguration configuration = new WXConfiguration.Builder()
                .setVerizon(WXCscFeatureInterface.get().isVerizon())
                .setUSVendor(WXCscFeatureInterface.get().isUSVender())
                .setDisputedArea(WXCscFeatureInterface.get().isMEA())
                .setLimitedDisputeArea(WXCscFeatureInterface.get().isLimitedDisputeArea())
                .setSupportMinimizedSIP(WXCscFeatureInterface.get().isSupportMinimizedSIP())
                .setDefaultRefreshInterval(WXCscFeatureInterface.get().getDefaultAutoRefreshInterval())
                .setDefaultTempUnit(WXCscFeatureInterface.get().getTemperatureUnit())
                .setMassDevice(WXFloatingFeatureInterface.get().getMassFeature())
                .setSupportDex(WXFloatingFeatureInterface.get().getDeXFeature())
                .setSurveyFeature(WXFloatingFeatureInterface.get().getSurveyFeature())
                .setSupportBixby(WXFloatingFeatureInterface.get().getBixbyFeature())
                .setCalendarPackageName(WXFloatingFeatureInterface.get().getSamsungCalendarPackageName())
                .setShouldAccuWeather(false)
                .setWifiOnly(WXPropertiesInterface.get().isWifiOnly())
                .setTablet(WXPropertiesInterface.get().isTablet())
                .setFirstApiLevel(WXPropertiesInterface.get().getFirstAPILevel())
                .setScreenHeight(WXWindowInterface.get().getScreenHeight(context))
                .setScreenWidth(WXWindowInterface.get().getScreenWidth(context))
                .setApplyTheme(WXSettingInterface.get().isApplyTheme(context))
                .setSepVersion(2500)
                .setVersionCode(WXPackageInterface.get().getVersionCode(context, context.getPackageName()))
                .setVersionName(WXPackageInterface.get().getVersionName(context, context.getPackageName()))
                .setPackageName(context.getPackageName())
                .setConfigCP(getDefaultProvider(context))
                .setSupportLandscape(true)
                .setSalesCode(WXPropertiesInterface.get().getSalesCode())
                .setAndroidVersion(Build.VERSION.SDK_INT)
                .setStoreServerType(Build.TYPE.equals("user") ? 0 : 1)
                .setEnableWebLink(WXCscFeatureInterface.get().enableWebLink())
                .setSupportEdge(WXFloatingFeatureInterface.get().getEdgeFeature())
                .setCurrentOnly(lastVersion)
                .setGearMode(0)
                .build();
        return configuration;
    }
}
