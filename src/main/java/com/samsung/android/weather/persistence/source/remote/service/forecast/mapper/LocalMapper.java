package com.samsung.android.weather.persistence.source.remote.service.forecast.mapper;

/**
 * Maps a forecast provider's Local answer (T) to the module's entities.
 */
public interface LocalMapper<T> {
}
