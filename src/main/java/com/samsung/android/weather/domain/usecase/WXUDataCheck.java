package com.samsung.android.weather.domain.usecase;

import android.text.TextUtils;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;

import io.reactivex.Maybe;

/**
 * Checks that the configuration can serve weather data: it must name an active provider.
 */
public class WXUDataCheck {
    private static final WXUDataCheck INSTANCE = new WXUDataCheck();

    public static WXUDataCheck get() {
        return INSTANCE;
    }

    public Maybe<Boolean> evaluate(WXConfiguration configuration) {
        return Maybe.fromCallable(() -> {
            if (TextUtils.isEmpty(configuration.getActiveCp())) {
                throw new IllegalStateException("no active forecast provider");
            }
            return true;
        });
    }
}
