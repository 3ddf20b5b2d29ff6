/*
 * Reads saved city forecasts from the local store, including for WXUDelete after a deletion.
 * getInfos hides the current-location city while the privacy policy agreement setting is 0, then
 * reorders the rest through the order supplier. isFull, isExist and getCount block the calling
 * thread until their IO-scheduler query finishes. get() supplies the one shared instance.
 */
package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.content.policy.WXOrderSupplier;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WXUForecast {

    /**
     * Limit used by isFull: a count of 10 or more means full.
     */
    public static final int MAX_CITIES = 10;

    private static volatile WXUForecast INSTANCE;

    WXForecastLocalDataSource weatherDataSource;

    WXOrderSupplier orderSupplier;

    private WXUForecast(WXForecastLocalDataSource weatherDataSource, WXOrderSupplier orderSupplier) {
        this.weatherDataSource = weatherDataSource;
        this.orderSupplier = orderSupplier;
    }

    public Maybe<Weather> getInfo(String key) {
        return weatherDataSource.getInfo(key)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Filters, then reorders. With the agreement at 0 and stored cities [current, A, B], it yields
     * [A, B], which is reordered because it has more than one entry.
     */
    public Maybe<List<Weather>> getInfos() {
        return weatherDataSource.getInfo()
                .map(weathers -> {
                    List<Weather> filterdWeatherList = new ArrayList<>();
                    for (Weather weather : weathers) {
                        // The agreement setting is read again for every city in the loop.
                        if ((int) WXUSetting.get().getValue("PRIVACY_POLICY_AGREEMENT") == 0
                                && weather.getLocation().isCurrentLocation()) {
                            continue;
                        }
                        filterdWeatherList.add(weather);
                    }

                    return filterdWeatherList;
                })
                .flatMap(weatherList -> weatherList.size() > 1 ? orderSupplier.rearrangeOrder(weatherList) : Maybe.just(weatherList))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Counts with the current-location key passed in and compares the result to MAX_CITIES;
     * blockingGet waits on the caller's thread.
     */
    public boolean isFull() {
        return Maybe.fromCallable(() -> weatherDataSource.getCount("cityId:current") >= MAX_CITIES)
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    public boolean isExist(String key) {
        return Maybe.fromCallable(() -> weatherDataSource.isExist(key))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    /**
     * Blocks like isFull. The argument follows the same agreement setting that getInfos uses to
     * hide the current location.
     */
    public int getCount() {
        return Maybe.fromCallable(() -> weatherDataSource.getCount(
                (int) WXUSetting.get().getValue("PRIVACY_POLICY_AGREEMENT") == 0
                        ? "cityId:current" : ""))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    /**
     * Looks up the stored selected key, then that city's forecast. The cast fails with
     * ClassCastException if the stored value is not a String.
     */
    public Maybe<Weather> getLastSelected() {
        return WXUSetting.get().getLastSelectLocation().cast(String.class)
                .flatMap(selected -> getInfo(selected))
                .subscribeOn(Schedulers.io());
    }

    @Deprecated
    public Maybe<Weather> getInfoOnWidget() {
        return WXUSetting.get().getLocationOnWidget().cast(String.class)
                .flatMap(location -> getInfo(location))
                .subscribeOn(Schedulers.io());
    }

    public static WXUForecast get() {
        // Double Check Locking instead of Synchronization Method
        if (INSTANCE == null) {
            synchronized (WXUForecast.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WXUForecast(
                            WXUsecase.getInjection().provideForecastLocalRepository(),
                            WXUsecase.getInjection().provideOrderSupplier());
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Drops the shared instance so the next get() builds a new one from the injection provider.
     */
    public static void clearInstance() {
        INSTANCE = null;
    }

}
