package com.samsung.android.weather.persistence.source.remote.service.forecast.mapper;

/**
 * Maps a forecast provider's Search answer (T) to the module's entities.
 */
public interface SearchMapper<T> {
}
