package com.samsung.android.weather.persistence.network;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.web.WXWebContent;

import io.reactivex.Single;

import java.util.List;

/**
 * The requests to a forecast provider's server.
 */
public interface WXForecastRxRequestHelper {
    Single<Weather> getLocalWeather(String locationKey, String language);

    Single<Weather> getLocalWeather(String latitude, String longitude, String language);

    Single<List<Weather>> getLocalWeather(List<String> locationKeys, String language);

    Single<List<WXLocation>> getAutoComplete(String query, String language);

    Single<List<WXLocation>> getSearch(String query, String language);

    Single<List<WXLocation>> getThemeList(String country, String language, String lastUpdatedTime);

    Single<List<WXLocation>> getRecommendedCities();

    Single<String[]> getMapUrl(String mapLayer, String language);

    Single<WXWebContent> getVideoList(String language);

    Single<WXWebContent> getLifeContent(String speaker);

    Single<WXWebContent> getLifeContentBanner();
}
