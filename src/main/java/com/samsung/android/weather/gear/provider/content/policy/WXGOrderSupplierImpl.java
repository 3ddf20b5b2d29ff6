package com.samsung.android.weather.gear.provider.content.policy;

import com.samsung.android.weather.domain.content.policy.WXOrderSupplier;
import com.samsung.android.weather.domain.entity.Weather;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch shows the current location first, then the other cities in the order they were added.
 */
public class WXGOrderSupplierImpl implements WXOrderSupplier {
    @Override
    public Maybe<List<Weather>> rearrangeOrder(List<Weather> weathers) {
        return Maybe.fromCallable(() -> {
            List<Weather> ordered = new ArrayList<>();
            for (Weather weather : weathers) {
                if (weather.getLocation().isCurrentLocation()) {
                    ordered.add(0, weather);
                } else {
                    ordered.add(weather);
                }
            }
            return ordered;
        });
    }
}
