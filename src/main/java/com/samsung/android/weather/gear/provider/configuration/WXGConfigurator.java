/*
 * Builds the WXConfiguration for this provider from CSC and floating features, system properties,
 * window size, settings and package info, and decides which forecast provider is active.
 * getConfiguration fills the configured provider through getDefaultProvider. getDefaultProvider
 * turns the feature-reported provider type into the name ForecastProviderManager gives for it.
 * getActiveProvider later takes a built configuration and branches on
 * WXGDataModeProvider.isDeepLink. In deep-link mode a provider type stored in settings under
 * INITIAL_CP_TYPE wins. Otherwise, or when that stored value is empty, the provider info for the
 * configured provider decides through getActive.
 */
package com.samsung.android.weather.gear.provider.configuration;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.weather.domain.configuration.WXConfigurator;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderManager;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.gear.provider.util.WXDaemonManager;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.lib.WXBuildInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXCscFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXFloatingFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPackageInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPropertiesInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXSettingInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXWindowInterface;
import com.samsung.android.weather.persistence.source.local.resolver.WXCRSettingDataSource;
import com.samsung.android.weather.ui.common.app.gear.WXGDataModeProvider;

public class WXGConfigurator implements WXConfigurator {
    /**
     * Context kept from construction and used only by getActiveProvider, for the deep-link check
     * and for the content resolver behind the settings read; getConfiguration works on the context
     * passed to it instead.
     */
    private Context mContext;

    public WXGConfigurator(Context context) {
        mContext = context;
    }

    /**
     * Stores the name that ForecastProviderManager.getInfo returns for the raw type rather than
     * the type string itself. That keeps the configured provider in the same form the other
     * configurators produce.
     */
    public String getDefaultProvider() {
        String configCPType = WXCscFeatureInterface.get().getConfigCpType();
        configCPType = ForecastProviderManager.getInfo(configCPType).getName();
        return configCPType;
    }

    /**
     * An empty or null configured provider is looked up as "", so getInfo never receives null. The
     * returned info's getActive then picks the active provider from the whole configuration, not
     * just the key.
     */
    private String getStandAloneCpType(WXConfiguration configuration) {
        return ForecastProviderManager.getInfo(TextUtils.isEmpty(configuration.getConfigCP()) ? "" : configuration.getConfigCP()).getActive(configuration);
    }

    private String getDeepLinkCpType(Context context, WXConfiguration configuration) {
        // Reads the initial provider type stored under INITIAL_CP_TYPE through the settings data
        // source built on this context's content resolver.
        String initialProvider = (String) WXCRSettingDataSource.getInstance(context.getContentResolver())
                .getSettingInfo("INITIAL_CP_TYPE");
        SLog.d("", "WXGConfigurator deep link initial cp : " + initialProvider);
        // A null or empty stored value falls back to the standalone resolution, so deep-link mode
        // with nothing stored behaves exactly like standalone mode.
        return TextUtils.isEmpty(initialProvider) ? getStandAloneCpType(configuration) : initialProvider;
    }

    @Override
    public String getActiveProvider(WXConfiguration configuration) {

        // A fresh WXGDataModeProvider is built from the given configuration on each call, so the
        // mode follows that configuration and mContext at call time.
        boolean isDeepLink = new WXGDataModeProvider(configuration).isDeepLink(mContext);
        return isDeepLink ? getDeepLinkCpType(mContext, configuration) : getStandAloneCpType(configuration);
    }

    @Override
    public WXConfiguration getConfiguration(Context context, String salesCode, boolean lastVersion) {
        // Most fields come straight from system lookups; the derived ones are these. The sales
        // code falls back to the system sales code when the argument is null or empty. Store
        // server type is 0 only when Build.TYPE is exactly "user" and 1 for any other type, for
        // example "userdebug". currentOnly mirrors lastVersion. Landscape support is fixed to
        // true, and the configured provider comes from getDefaultProvider.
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
                .setSepVersion(WXBuildInterface.get().getSemInt())
                .setVersionCode(WXPackageInterface.get().getVersionCode(context, context.getPackageName()))
                .setVersionName(WXPackageInterface.get().getVersionName(context, context.getPackageName()))
                .setPackageName(context.getPackageName())
                .setConfigCP(getDefaultProvider())
                .setSupportLandscape(true)
                .setSalesCode(TextUtils.isEmpty(salesCode) ? WXPropertiesInterface.get().getSalesCode() : salesCode)
                .setAndroidVersion(Build.VERSION.SDK_INT)
                .setStoreServerType(Build.TYPE.equals("user") ? 0 : 1)
                .setEnableWebLink(WXCscFeatureInterface.get().enableWebLink())
                .setSupportEdge(WXFloatingFeatureInterface.get().getEdgeFeature())
                .setCurrentOnly(lastVersion)
                .setGearMode(WXDaemonManager.getGearMode(context))
                .build();
        return configuration;
    }
}
