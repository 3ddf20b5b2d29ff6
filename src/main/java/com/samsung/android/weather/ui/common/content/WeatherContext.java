package com.samsung.android.weather.ui.common.content;

import com.samsung.android.weather.domain.content.action.WXActionManager;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderInfo;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderManager;
import com.samsung.android.weather.domain.content.publish.WXPublisherManager;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;

/**
 * The weather module's running injection, for code that has no reference to it.
 */
public class WeatherContext {
    private static volatile WXInjection sInjection;

    private WeatherContext() {
    }

    public static void setInjection(WXInjection injection) {
        sInjection = injection;
    }

    public static WXInjection getInjection() {
        if (sInjection == null) {
            throw new IllegalStateException("weather module is not initialized");
        }
        return sInjection;
    }

    public static WXConfiguration getConfiguration() {
        return getInjection().getConfiguration();
    }

    /** The forecast provider that the configuration chose. */
    public static ForecastProviderInfo getActiveProvider() {
        return ForecastProviderManager.getInfo(getConfiguration().getActiveCp());
    }

    public static WXActionManager getActionManager() {
        return getInjection().provideActionManager();
    }

    public static WXPublisherManager getPublisherManager() {
        return getInjection().providePublisherManager();
    }

    public static WXDeepLinkMediator getDeepLinkMediator() {
        return getInjection().provideDeepLinkMediator();
    }

    private static boolean isActive(String... providers) {
        String active = getConfiguration().getActiveCp();
        for (String provider : providers) {
            if (provider.equals(active)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTheWeatherChannel() {
        return isActive("TWC");
    }

    public static boolean isAccuWeather() {
        return isActive("ACC");
    }

    public static boolean isHuafengAccu() {
        return isActive("HUA");
    }

    public static boolean isChinaMeteoAdmin() {
        return isActive("CMA");
    }

    /** The providers of mainland China. */
    public static boolean isChinaProvider() {
        return isActive("CMA", "WCN", "HUA");
    }

    public static boolean isKoreaProvider() {
        return isActive("KOR", "WNI");
    }

    public static boolean isJapanProvider() {
        return isActive("JPN", "JPN_V4");
    }

    public static boolean isWeatherNewsChina() {
        return isActive("WCN");
    }

    public static boolean isWeatherNewsJapan() {
        return isActive("JPN", "JPN_V4");
    }

    public static boolean isWeatherNewsKorea() {
        return isActive("WNI");
    }
}
