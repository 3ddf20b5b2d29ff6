/*
 * Builds a WXConfiguration in which values from the developer-options entity returned by
 * WXDevOpts.getEntity() replace the matching system lookups, whenever such an entity exists.
 * Provider choice is split by WXSystemFeature.isSamsungDevice(). When that is true, the default
 * provider is read from the entity and the active one is delegated to a WXGConfigurator. Otherwise
 * both are delegated to a WXGNonSecConfigurator keyed by sales code. getConfiguration first
 * settles the sales code, feeds it to getDefaultProvider, and finally copies the configured
 * provider into the active provider before returning.
 */
package com.samsung.android.weather.gear.provider.configuration;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.weather.domain.configuration.WXConfigurator;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderManager;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.gear.provider.util.WXDaemonManager;
import com.samsung.android.weather.infrastructure.debug.WXDevOpts;
import com.samsung.android.weather.infrastructure.debug.entity.WXDevOptsEntity;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.infrastructure.system.lib.WXBuildInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXCscFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXFloatingFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPackageInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPropertiesInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXSettingInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXWindowInterface;

public class WXGDevOptsConfigurator implements WXConfigurator {
    /**
     * Delegates for provider choice, all created in the constructor; the WXGConfigurator keeps the
     * context for its deep-link lookup.
     */
    WXGConfigurator mConfigurator;
    WXGLegacyConfigurator mLegacyConfigurator;
    WXGNonSecConfigurator mNonSecConfigurator;

    public WXGDevOptsConfigurator(Context context) {
        mConfigurator = new WXGConfigurator(context);
        mLegacyConfigurator = new WXGLegacyConfigurator();
        mNonSecConfigurator = new WXGNonSecConfigurator();
    }

    /**
     * On the isSamsungDevice branch the salesCode argument is ignored. The provider key is read
     * from the entity, or is "" when there is no entity, and ForecastProviderManager decides which
     * name that key yields. On other devices the sales code is mapped through the
     * WXGNonSecConfigurator table.
     */
    public String getDefaultProvider(String salesCode) {
        if (WXSystemFeature.isSamsungDevice()) {
            WXDevOptsEntity entity = WXDevOpts.getEntity();
            String cpCode = entity != null ? entity.getForecastProvider() : "";
            cpCode = ForecastProviderManager.getInfo(cpCode).getName();
            return cpCode;

        }
        return mNonSecConfigurator.getDefaultProvider(salesCode);
    }

    @Override
    public String getActiveProvider(WXConfiguration configuration) {
        // This asks a delegate to decide, while getConfiguration sets the active provider straight
        // to the configured one. The two can therefore differ: on the isSamsungDevice branch a
        // deep-link type stored in settings can replace the configured provider.
        return WXSystemFeature.isSamsungDevice() ? mConfigurator.getActiveProvider(configuration) : mNonSecConfigurator.getActiveProvider(configuration);
    }

    @Override
    public WXConfiguration getConfiguration(Context context, String salesCode, boolean lastVersion) {
        WXDevOptsEntity entity = WXDevOpts.getEntity();
        // The salesCode parameter is overwritten on both paths: it becomes the entity's code when
        // that is non-empty, otherwise the system sales code. A caller-supplied code never reaches
        // the configuration.
        if (entity == null || TextUtils.isEmpty(entity.getSalesCode())) {
            salesCode = WXPropertiesInterface.get().getSalesCode();
        } else {
            salesCode = entity.getSalesCode();
        }
        // Each override takes the entity's value whenever an entity exists, whatever that value
        // is, and falls back to the system lookup only when the entity is null. Store server type
        // switches source: without an entity it is 0 for a "user" build and 1 otherwise; with one
        // it is 1 when the entity's staging flag is set, else 0. Refresh interval, temperature
        // unit, DeX, survey, Bixby, screen size and version info always come from the system.
        // Among these configurators only this one sets AOD support.
        WXConfiguration configuration = new WXConfiguration.Builder()
                .setVerizon(entity == null ? WXCscFeatureInterface.get().isVerizon() : entity.isVerizon())
                .setUSVendor(entity == null ? WXCscFeatureInterface.get().isUSVender() : entity.isUsVendor())
                .setDisputedArea(entity == null ? WXCscFeatureInterface.get().isMEA() : entity.isDisputeArea())
                .setLimitedDisputeArea(entity == null ? WXCscFeatureInterface.get().isLimitedDisputeArea() : entity.isLimitedDisputeArea())
                .setSupportMinimizedSIP(entity == null ? WXCscFeatureInterface.get().isSupportMinimizedSIP() : entity.isMinimizeKeyboard())
                .setDefaultRefreshInterval(WXCscFeatureInterface.get().getDefaultAutoRefreshInterval())
                .setDefaultTempUnit(WXCscFeatureInterface.get().getTemperatureUnit())
                .setMassDevice(entity == null ? WXFloatingFeatureInterface.get().getMassFeature() : entity.isMassDevice())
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
                .setSepVersion(entity == null ? WXBuildInterface.get().getSemInt() : entity.getSepVersion())
                .setVersionCode(WXPackageInterface.get().getVersionCode(context, context.getPackageName()))
                .setVersionName(WXPackageInterface.get().getVersionName(context, context.getPackageName()))
                .setPackageName(entity == null ? context.getPackageName() : entity.getPackageName())
                .setConfigCP(getDefaultProvider(salesCode))
                .setSupportLandscape(true)
                .setSalesCode(salesCode)
                .setAndroidVersion(entity == null ? Build.VERSION.SDK_INT : entity.getAndroidVersion())
                .setStoreServerType(entity == null ? (Build.TYPE.equals("user") ? 0 : 1) : (entity.isGalaxyStoreStaging() ? 1 : 0))
                .setEnableWebLink(entity == null ? WXCscFeatureInterface.get().enableWebLink() : entity.isEnableWebLink())
                .setSupportEdge(entity == null ? WXFloatingFeatureInterface.get().getEdgeFeature() : entity.isEnableEdgeScreen())
                .setSupportAOD(entity == null ? WXFloatingFeatureInterface.get().getAODFeature() : entity.isEnableAODScreen())
                .setCurrentOnly(lastVersion)
                .setGearMode(entity == null ? WXDaemonManager.getGearMode(context) : entity.getGearMode())
                .build();
        // The active provider is pinned to the configured provider, so anyone reading the
        // configuration directly sees the entity-chosen provider without calling
        // getActiveProvider.
        configuration.setActiveCP(configuration.getConfigCP());
        return configuration;
    }
}
