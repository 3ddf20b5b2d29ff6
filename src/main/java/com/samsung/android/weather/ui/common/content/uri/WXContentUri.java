package com.samsung.android.weather.ui.common.content.uri;

import android.net.Uri;

import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The URIs of the weather data provider: the weather app's one, or this module's own, as the
 * injection's authority says. Changes of saved cities and settings are notified on them.
 */
public class WXContentUri {
    private WXContentUri() {
    }

    private static Uri.Builder base() {
        return new Uri.Builder().scheme("content").authority(WeatherContext.getInjection().provideAuthority());
    }

    private static Uri uri(String... path) {
        Uri.Builder builder = base();
        for (String segment : path) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    public static Uri.Builder getSettingUri() {
        return base().appendPath("setting");
    }

    /** The saved cities. */
    public static Uri getWeatherInfoUri() {
        return uri("weatherinfo");
    }

    public static Uri getWeatherInfoAddedUri() {
        return uri("weatherinfo", "added");
    }

    public static Uri getWeatherInfoUpdatedUri() {
        return uri("weatherinfo", "updated");
    }

    public static Uri getWeatherInfoDeletedUri() {
        return uri("weatherinfo", "deleted");
    }

    public static Uri getWeatherInfoChangeOrderUri() {
        return uri("weatherinfo", "changeorder");
    }

    public static Uri getTempScaleUri() {
        return uri("setting", "tempscale");
    }

    public static Uri getLastSelectLocationUri() {
        return uri("setting", "lastselectlocation");
    }

    public static Uri getPrivacyPolicyAgreementUri() {
        return uri("setting", "privacypolicyagreement");
    }

    public static Uri getLocationServiceUri() {
        return uri("setting", "locationservice");
    }

    public static Uri getWidgetInfoUpdatedUri() {
        return uri("widget", "updated");
    }
}
