package com.samsung.android.weather.domain.content.forecastprovider.language;

/**
 * Turns the device's language and country into the language code of a forecast provider's API.
 */
public interface WXLocaleProvider {
    String getLanguage(String language, String country);
}
