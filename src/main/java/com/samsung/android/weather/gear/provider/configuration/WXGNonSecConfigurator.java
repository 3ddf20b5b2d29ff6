/*
 * Picks forecast providers from a fixed sales-code table and builds a WXConfiguration from system
 * lookups using the sales code it is given. getConfiguration passes that sales code to
 * getDefaultProvider, which looks it up in SALES_CODE_MAP, falls back to "TWC", and returns the
 * name ForecastProviderManager gives. getActiveProvider hands the configured provider back to
 * ForecastProviderManager, whose info object picks the active one from the whole configuration.
 * WXGDevOptsConfigurator calls both provider methods when isSamsungDevice is false.
 */
package com.samsung.android.weather.gear.provider.configuration;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.weather.domain.configuration.WXConfigurator;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderManager;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.infrastructure.system.lib.WXBuildInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXCscFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXFloatingFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPackageInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPropertiesInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXSettingInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXWindowInterface;

import java.util.HashMap;

public class WXGNonSecConfigurator implements WXConfigurator {
    /**
     * Filled once by the static initializer when the class loads. Lookups are exact and
     * case-sensitive: "att" misses the "ATT" entry and ends up with the default provider.
     */
    public static final HashMap<String, String> SALES_CODE_MAP = new HashMap<>();

    static {
        SALES_CODE_MAP.put("BTU", "TWC");
        SALES_CODE_MAP.put("XEF", "TWC");
        SALES_CODE_MAP.put("ATT", "TWC");
        SALES_CODE_MAP.put("XAR", "TWC");
        SALES_CODE_MAP.put("SPR", "TWC");
        SALES_CODE_MAP.put("TMB", "TWC");
        SALES_CODE_MAP.put("VZW", "TWC");

        SALES_CODE_MAP.put("CHC", "HUA");

        SALES_CODE_MAP.put("SKC", "KOR");
        SALES_CODE_MAP.put("SKO", "KOR");
        SALES_CODE_MAP.put("KOO", "KOR");
        SALES_CODE_MAP.put("K01", "KOR");
        SALES_CODE_MAP.put("KTC", "KOR");
        SALES_CODE_MAP.put("KTO", "KOR");
        SALES_CODE_MAP.put("LUC", "KOR");
        SALES_CODE_MAP.put("LUO", "KOR");
    }

    public String getDefaultProvider(String salesCode) {
        // HashMap.get accepts null, so a null sales code yields null here and takes the default
        // below.
        String map = SALES_CODE_MAP.get(salesCode);
        // The check runs on the mapped value, not on the key, so "K01" still maps to "KOR". An
        // unknown code gives null and becomes "TWC"; for example "XYZ" gives "TWC", while "KTC"
        // keeps "KOR".
        if(TextUtils.isEmpty(map) || TextUtils.isDigitsOnly(map)) {
            map = "TWC";
        }
        return ForecastProviderManager.getInfo(map).getName();
    }

    @Override
    public String getActiveProvider(WXConfiguration configuration) {
        // Same standalone resolution as WXGConfigurator: a null or empty configured provider is
        // looked up as "" and the info's getActive picks from the configuration.
        return ForecastProviderManager.getInfo(TextUtils.isEmpty(configuration.getConfigCP()) ? "" : configuration.getConfigCP())
                .getActive(configuration);
    }

    @Override
    public WXConfiguration getConfiguration(Context context, String salesCode, boolean lastVersion) {
        // salesCode is stored exactly as given, with no fallback to the system code. A null or
        // empty code gets the "TWC" default through getDefaultProvider. Gear mode is fixed at 0,
        // and store server type is 0 for "user" builds and 1 otherwise.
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
                .setConfigCP(getDefaultProvider(salesCode))
                .setSupportLandscape(true)
                .setSalesCode(salesCode)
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
