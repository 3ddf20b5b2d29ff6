package com.samsung.android.weather.domain.content.forecastprovider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The forecast providers that the module knows, by code name. An unknown or empty name gets the
 * default provider, TWC.
 */
public class ForecastProviderManager {
    public static final String DEFAULT_PROVIDER = "TWC";

    private static final Map<String, ForecastProviderInfo> PROVIDERS = new LinkedHashMap<>();

    static {
        for (String name : new String[]{"TWC", "ACC", "CMA", "WCN", "HUA", "KOR", "JPN", "JPN_V4", "WNI"}) {
            PROVIDERS.put(name, new ForecastProviderInfo(name));
        }
    }

    private ForecastProviderManager() {
    }

    public static ForecastProviderInfo getInfo(String name) {
        ForecastProviderInfo info = name == null ? null : PROVIDERS.get(name);
        return info != null ? info : PROVIDERS.get(DEFAULT_PROVIDER);
    }
}
