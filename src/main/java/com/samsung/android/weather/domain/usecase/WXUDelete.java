/*
 * Deletes saved cities from the local forecast store and then repairs the settings that point at
 * them. Each delete runs on the IO scheduler and reloads the remaining cities through WXUForecast.
 * It then fixes the last-selected and edge locations with evaluateFavorite and rearranges the
 * order when any city is left. Deleting the current location sets the privacy policy agreement
 * setting to 0, and deleteAll clears that setting and both location pointers. get() supplies the
 * one shared instance.
 */
package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.content.policy.WXOrderSupplier;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WXUDelete {

    /**
     * Declared volatile so that the double-checked locking in get() does not hand another thread a
     * partly built instance.
     */
    private static volatile WXUDelete INSTANCE;
    private static final String LOG_TAG = "DELETE_CITY";
    WXForecastLocalDataSource weatherDataSource;

    WXOrderSupplier orderSupplier;

    private WXUDelete(WXForecastLocalDataSource weatherDataSource, WXOrderSupplier orderSupplier) {
        this.weatherDataSource = weatherDataSource;
        this.orderSupplier = orderSupplier;
    }

    /**
     * Returns a cold Maybe, so nothing is deleted until it is subscribed. doOnError only logs, so
     * errors still reach the subscriber.
     */
    public Maybe delete(String key) {
        SLog.d(LOG_TAG, "delete] key=" + key);
        return Maybe.fromCallable(() -> weatherDataSource.deleteInfo(key))
                .doOnSuccess(count -> {
                    // Only the exact key "cityId:current" counts as the current location here; the
                    // list overload checks each Weather's location flag instead.
                    if ("cityId:current".equals(key)) {
                        WXUSetting.get().setValue("PRIVACY_POLICY_AGREEMENT", 0);
                    }
                })
                .flatMap(count -> WXUForecast.get().getInfos())
                .flatMap(infos -> evaluateFavorite(infos))
                .flatMap(infos -> infos.size() > 0 ? orderSupplier.rearrangeOrder(infos) : Maybe.just(infos))
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                    SLog.e(LOG_TAG, throwable.toString());
                });
    }

    /**
     * Same flow as delete(String), but it takes the Weather entries to remove.
     */
    public Maybe delete(List<Weather> list) {
        SLog.d(LOG_TAG, "delete] ");
        return Maybe.fromCallable(() -> weatherDataSource.deleteInfo(list))
                .doOnSuccess(count -> {
                    for (Weather info : list) {
                        // Any current-location entry in the list resets the agreement to 0 after
                        // the deletion has succeeded.
                        if (info.getLocation().isCurrentLocation()) {
                            WXUSetting.get().setValue("PRIVACY_POLICY_AGREEMENT", 0);
                        }
                    }
                })
                .flatMap(count -> WXUForecast.get().getInfos())
                .flatMap(infos -> evaluateFavorite(infos))
                .flatMap(infos -> infos.size() > 0 ? orderSupplier.rearrangeOrder(infos) : Maybe.just(infos))
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                    SLog.e(LOG_TAG, throwable.toString());
                });
    }

    /**
     * Runs its steps strictly in sequence, each flatMap waiting for the previous step to emit.
     * Under Maybe rules, if a step completes without a value, the later steps are skipped.
     */
    public Maybe deleteAll() {
        return Maybe.fromCallable(() -> weatherDataSource.deleteAll())
                .flatMap(count -> {
                    return WXUSetting.get().setRxValue("PRIVACY_POLICY_AGREEMENT", 0);
                })
                .flatMap(count -> {
                    return WXUSetting.get().setLastSelectLocation(null);
                })
                .flatMap(count -> {
                    return WXUSetting.get().setLastEdgeLocation(null);
                })
                .doOnError(throwable -> {
                    SLog.e(LOG_TAG, throwable.toString());
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Chooses by size: an empty list clears both stored locations, any other size repairs them,
     * and the same list is passed downstream.
     */
    private Maybe<List<Weather>> evaluateFavorite(List<Weather> weatherList) {
        return Maybe.fromCallable(weatherList::size)
                .flatMap(listSize -> {
                    if (listSize == 0) {
                        return resetFavorite(weatherList);
                    } else {
                        return setFavorite(weatherList);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private Maybe<List<Weather>> resetFavorite(List<Weather> weatherList) {
        return WXUSetting.get()
                .setLastSelectLocation(null)
                .flatMap(result -> WXUSetting.get().setLastEdgeLocation(null))
                .map(result -> weatherList)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Only called with a non-empty list, which keeps the get(0) fallback below in range.
     */
    private Maybe<List<Weather>> setFavorite(List<Weather> weatherList) {
        return WXUSetting.get().getLastSelectLocation()
                .map(key -> {
                    for (Weather weather : weatherList) {
                        if (weather.getLocation().getKey().equals(key)) {
                            return weather;
                        }
                    }
                    return weatherList.get(0);
                })
                .flatMap(last -> {
                    return WXUSetting.get().setLastSelectLocation(last.getLocation().getKey());
                })
                .flatMap(selected -> {
                    return WXUSetting.get().getLastEdgeLocation();
                })
                .zipWith(WXUSetting.get().getLastSelectLocation(), (edgeId, selectedId) -> {
                    for (Weather weather : weatherList) {
                        if (weather.getLocation().getKey().equals(edgeId)) {
                            return WXUSetting.get().setLastEdgeLocation(edgeId);
                        }
                    }
                    return WXUSetting.get().setLastEdgeLocation(selectedId);
                })
                .flatMap(integerMaybe -> integerMaybe)
                .map(result -> weatherList)
                .onErrorReturnItem(weatherList)
                .subscribeOn(Schedulers.io());
    }

    public static WXUDelete get() {
        // Double Check Locking instead of Synchronization Method
        if (INSTANCE == null) {
            synchronized (WXUDelete.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WXUDelete(
                            WXUsecase.getInjection().provideForecastLocalRepository(),
                            WXUsecase.getInjection().provideOrderSupplier()
                    );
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
