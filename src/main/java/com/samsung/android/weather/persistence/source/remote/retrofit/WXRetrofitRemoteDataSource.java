/*
 * Serves the domain layer's remote data calls by delegating to three request helpers: a forecast
 * helper for weather, location search, maps and web content, an app-update helper, and a banners
 * helper. One lazily created instance is shared through getInstance, and building it also installs
 * a process-wide RxJava error handler. Most weather and location calls pass the current language,
 * which the active provider derives from the device locale. The three local weather calls also
 * send a tracking event naming the active provider before the request Single is returned.
 */
package com.samsung.android.weather.persistence.source.remote.retrofit;

import android.content.Context;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.sub.WXUpdateCheckInfo;
import com.samsung.android.weather.domain.entity.web.WXWebBanners;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.entity.web.WXWebProvisioning;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXNetworkCallTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.infrastructure.system.lib.WXLocaleInterface;
import com.samsung.android.weather.persistence.network.WXAppUpdateRequestHelper;
import com.samsung.android.weather.persistence.network.WXBannersRequestHelper;
import com.samsung.android.weather.persistence.network.WXForecastRxRequestHelper;
import com.samsung.android.weather.persistence.network.request.WXRequestHelperFactory;
import com.samsung.android.weather.persistence.network.ssl.WXTrustManager;
import com.samsung.android.weather.persistence.source.remote.mapper.BannerMapperImpl;
import com.samsung.android.weather.persistence.source.remote.mapper.StoreMapperImpl;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import io.reactivex.Single;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.Locale;

public class WXRetrofitRemoteDataSource implements WXRemoteDataSource {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile WXRetrofitRemoteDataSource INSTANCE;

    /**
     * Holds the application context, so the shared instance does not keep an activity alive.
     */
    Context context;
    WXConfiguration configuration;

    WXForecastRxRequestHelper requestHelper;
    WXAppUpdateRequestHelper appUpdateRequestHelper;
    WXBannersRequestHelper bannersRequestHelper;

    /**
     * The forecast helper is built from the application context, the configuration and the trust
     * manager. The app-update and banners helpers get only their response mappers.
     */
    private WXRetrofitRemoteDataSource(Context context, WXConfiguration configuration, WXTrustManager trustManager) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        requestHelper = WXRetrofitForecastHelperFactory.getForecastHelper(context.getApplicationContext(), configuration, trustManager);

        appUpdateRequestHelper = WXRequestHelperFactory.createAppUpdateRequestHelper(new StoreMapperImpl());
        bannersRequestHelper = WXRequestHelperFactory.createBannersRequestHelper(new BannerMapperImpl());

        // This replaces RxJava's global error handler for the whole process. Errors that cannot be
        // delivered, such as those arriving after a Single was disposed, are only logged instead
        // of going to the default handler, which rethrows them. Any other throwable reaching this
        // handler is logged with its type.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                SLog.e("", "UndeliverableException : " + throwable.getMessage());
            } else {
                SLog.e("", "Rx error : " + throwable);
            }
        });
    }

    /**
     * The arguments only matter on the first call; later calls return the existing instance and
     * ignore them, even a null configuration. A null configuration on the first call throws
     * IllegalArgumentException inside the lock and leaves INSTANCE null.
     */
    public static WXRemoteDataSource getInstance(Context context, WXConfiguration configuration, WXTrustManager trustManager) {
        if (INSTANCE == null) {
            synchronized (WXRetrofitRemoteDataSource.class) {
                if (INSTANCE == null) {
                    if (configuration == null) {
                        throw new IllegalArgumentException("weather context could not be null");
                    }
                    INSTANCE = new WXRetrofitRemoteDataSource(context, configuration, trustManager);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance so that the next getInstance builds a new one from fresh
     * arguments. The RxJava error handler installed earlier stays in place until the next
     * constructor sets it again.
     */
    public static void clearInstance() {
        INSTANCE = null;
    }

    /**
     * Asks the active provider to map the device locale's language and country into its own
     * language string. Falls back to en-us only when context or configuration is null.
     */
    private String getLanguage() {
        if (context != null && configuration != null) {
            Locale locale = WXLocaleInterface.get().getLocale(context);
            return WeatherContext.getActiveProvider().getLanguage(locale.getLanguage(), locale.getCountry());
        }
        return "en-us";
    }

    @Override
    public Single<Weather> getLocalWeather(String locationKey) {
        // The tracking event is sent when the Single is created, before any subscription, so it
        // counts calls even if the Single is never subscribed.
        WXNetworkCallTracking.sendLocalWeatherNetworkRequest(WeatherContext.getActiveProvider().getName());
        return requestHelper.getLocalWeather(locationKey, getLanguage());
    }

    @Override
    public Single<Weather> getLocalWeather(String latitude, String longitude) {
        WXNetworkCallTracking.sendGeoWeatherNetworkRequest(WeatherContext.getActiveProvider().getName());
        return requestHelper.getLocalWeather(latitude, longitude, getLanguage());
    }

    @Override
    public Single<List<Weather>> getLocalWeather(List<String> params) {
        WXNetworkCallTracking.sendMultipleLocalWeatherNetworkRequest(WeatherContext.getActiveProvider().getName());
        return requestHelper.getLocalWeather(params, getLanguage());
    }

    @Override
    public Single<List<WXLocation>> autoComplete(String queryCity) {
        return requestHelper.getAutoComplete(queryCity, getLanguage());
    }

    @Override
    public Single<List<WXLocation>> search(String queryCity) {
        return requestHelper.getSearch(queryCity, getLanguage());
    }

    /**
     * Uses the caller's country and language rather than getLanguage.
     */
    @Override
    public Single<List<WXLocation>> getThemeList(String country, String language, String lastUpdatedTime) {
        return requestHelper.getThemeList(country, language, lastUpdatedTime);
    }

    @Override
    public Single<List<WXLocation>> getRecommendCities() {
        return requestHelper.getRecommendedCities();
    }

    @Override
    public Single<WXUpdateCheckInfo> getAppUpdateInfo(String mcc, String csc, int pdType) {
        // Package name, version code and sales code come from the stored configuration and the
        // model comes from the system; only mcc, csc and pdType come from the caller.
        return appUpdateRequestHelper.checkAppsUpdate(configuration.getPackageName(), WXSystemFeature.getModel(),
                configuration.getVersionCode(), mcc, csc, configuration.getSalesCode(), pdType);
    }

    @Override
    public Single<String[]> getMapUrl(String mapLayer) {
        return requestHelper.getMapUrl(mapLayer, getLanguage());
    }

    @Override
    public Single<WXWebContent> getVideoList() {
        return requestHelper.getVideoList(getLanguage());
    }

    @Override
    public Single<WXWebContent> getLifeContent(String speaker) {
        return requestHelper.getLifeContent(speaker);
    }

    @Override
    public Single<WXWebContent> getLifeContentBanner() {
        return requestHelper.getLifeContentBanner();
    }

    @Override
    public Single<WXWebProvisioning> getBannerProvisioning() {
        return bannersRequestHelper.provisioning();
    }

    @Override
    public Single<WXWebBanners> getBanners(String countryIso) {
        // Only the country ISO varies here; the second argument to the banners helper is always an
        // empty string.
        return bannersRequestHelper.getBanners(countryIso, "");
    }


}
