package com.samsung.android.weather.persistence.source.remote.retrofit;

import android.content.Context;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.persistence.network.WXForecastRxRequestHelper;
import com.samsung.android.weather.persistence.network.WXRetrofitException;
import com.samsung.android.weather.persistence.network.ssl.WXTrustManager;

import io.reactivex.Single;

import java.util.List;

/**
 * Makes the request helper of the configuration's forecast provider. No provider server address
 * or key is configured in this build, so every request fails with a network WXRetrofitException
 * naming the provider, which the callers' error paths take.
 */
public class WXRetrofitForecastHelperFactory {
    private WXRetrofitForecastHelperFactory() {
    }

    public static WXForecastRxRequestHelper getForecastHelper(Context context, WXConfiguration configuration,
                                                              WXTrustManager trustManager) {
        final String provider = configuration.getActiveCp();
        return new WXForecastRxRequestHelper() {
            private <T> Single<T> unserved() {
                return Single.error(new WXRetrofitException("no forecast server configured for " + provider,
                        WXRetrofitException.Kind.NETWORK, null, null));
            }

            @Override
            public Single<Weather> getLocalWeather(String locationKey, String language) {
                return unserved();
            }

            @Override
            public Single<Weather> getLocalWeather(String latitude, String longitude, String language) {
                return unserved();
            }

            @Override
            public Single<List<Weather>> getLocalWeather(List<String> locationKeys, String language) {
                return unserved();
            }

            @Override
            public Single<List<WXLocation>> getAutoComplete(String query, String language) {
                return unserved();
            }

            @Override
            public Single<List<WXLocation>> getSearch(String query, String language) {
                return unserved();
            }

            @Override
            public Single<List<WXLocation>> getThemeList(String country, String language, String lastUpdatedTime) {
                return unserved();
            }

            @Override
            public Single<List<WXLocation>> getRecommendedCities() {
                return unserved();
            }

            @Override
            public Single<String[]> getMapUrl(String mapLayer, String language) {
                return unserved();
            }

            @Override
            public Single<WXWebContent> getVideoList(String language) {
                return unserved();
            }

            @Override
            public Single<WXWebContent> getLifeContent(String speaker) {
                return unserved();
            }

            @Override
            public Single<WXWebContent> getLifeContentBanner() {
                return unserved();
            }
        };
    }
}
