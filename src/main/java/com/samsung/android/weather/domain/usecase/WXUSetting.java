package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;

import io.reactivex.Maybe;

/**
 * Reads and writes the weather settings of the running module. Reads are deferred to subscription;
 * writes are made at once, and the Maybe they return emits the number of settings changed.
 */
public class WXUSetting {
    private static final WXUSetting INSTANCE = new WXUSetting();

    public static WXUSetting get() {
        return INSTANCE;
    }

    private static WXSettingLocalDataSource source() {
        return WXUsecase.getInjection().provideSettingLocalRepository();
    }

    public Object getValue(String key) {
        return source().getSettingInfo(key);
    }

    public int setValue(String key, Object value) {
        return source().updateSettingInfo(key, value);
    }

    /** Emits the setting's value; empty when it has none. */
    public Maybe<Object> getRxValue(String key) {
        return Maybe.fromCallable(() -> getValue(key));
    }

    public Maybe<Integer> setRxValue(String key, Object value) {
        return Maybe.just(setValue(key, value));
    }

    /** Emits the key of the city that the user last chose; empty when there is none. */
    public Maybe<String> getLastSelectLocation() {
        return getRxValue("LAST_SEL_LOCATION").cast(String.class);
    }

    public Maybe<Integer> setLastSelectLocation(String key) {
        return setRxValue("LAST_SEL_LOCATION", key);
    }

    /** The city that the edge screen shows. */
    public Maybe<String> getLastEdgeLocation() {
        return getRxValue("LAST_EDGE_LOCATION").cast(String.class);
    }

    public Maybe<Integer> setLastEdgeLocation(String key) {
        return setRxValue("LAST_EDGE_LOCATION", key);
    }

    /** The city that the widget shows. */
    public Maybe<String> getLocationOnWidget() {
        return getRxValue("LOCATION_ON_WIDGET").cast(String.class);
    }
}
