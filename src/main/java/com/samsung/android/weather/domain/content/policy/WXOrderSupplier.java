package com.samsung.android.weather.domain.content.policy;

import com.samsung.android.weather.domain.entity.Weather;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Decides where saved cities stand in the list.
 */
public interface WXOrderSupplier {
    Maybe<List<Weather>> rearrangeOrder(List<Weather> weathers);
}
