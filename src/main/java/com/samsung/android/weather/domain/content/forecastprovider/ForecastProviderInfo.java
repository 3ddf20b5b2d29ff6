package com.samsung.android.weather.domain.content.forecastprovider;

import com.samsung.android.weather.domain.content.forecastprovider.language.WXAPILanguage;
import com.samsung.android.weather.domain.content.forecastprovider.language.WXLocaleProvider;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;

/**
 * One forecast provider: its code name and the language codes of its API.
 */
public class ForecastProviderInfo implements WXLocaleProvider {
    private final String mName;
    private final WXLocaleProvider mLocaleProvider = new WXAPILanguage();

    ForecastProviderInfo(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** The provider that serves a configuration that chose this one. */
    public String getActive(WXConfiguration configuration) {
        return mName;
    }

    @Override
    public String getLanguage(String language, String country) {
        return mLocaleProvider.getLanguage(language, country);
    }
}
