/*
 * Declares the remote calls for weather, location lookup, web content and app update data. Each
 * call returns an RxJava Single, which delivers exactly one result or an error once subscribed.
 */
package com.samsung.android.weather.domain.source.remote;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.sub.WXUpdateCheckInfo;
import com.samsung.android.weather.domain.entity.web.WXWebBanners;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.entity.web.WXWebProvisioning;

import io.reactivex.Single;

import java.util.List;

/**
 * This interface is Weather Remote Data Source Interface.
 * <p>This interface has
 * APIs defined to support data accessing to the weather sever.</p>
 */
public interface WXRemoteDataSource {
    Single<Weather> getLocalWeather(String locationId);

    Single<Weather> getLocalWeather(String locationId, String langCode);

    /**
     * Batch form of the lookup: takes a list of location codes and yields the list of Weather in
     * one Single.
     */
    Single<List<Weather>> getLocalWeather(List<String> locationCodeList);

    Single<List<WXLocation>> getThemeList(String theme, String langCode, String postalCode);

    Single<List<WXLocation>> getRecommendCities();

    Single<List<WXLocation>> autoComplete(String query);

    Single<List<WXLocation>> search(String query);

    Single<WXWebProvisioning> getBannerProvisioning();

    /**
     * Yields an array of strings in one emission rather than a single value.
     */
    Single<String[]> getMapUrl(String notifyId);

    Single<WXWebContent> getVideoList();

    Single<WXWebContent> getLifeContent(String notifyId);

    Single<WXWebContent> getLifeContentBanner();

    Single<WXWebBanners> getBanners(String notifyId);

    /**
     * Takes a country ISO code, a package id and a version code and yields the update check
     * result.
     */
    Single<WXUpdateCheckInfo> getAppUpdateInfo(String countryIso, String packageId, int versionCode);
}
