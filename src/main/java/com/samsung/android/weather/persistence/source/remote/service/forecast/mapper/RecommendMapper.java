package com.samsung.android.weather.persistence.source.remote.service.forecast.mapper;

/**
 * Maps a forecast provider's Recommend answer (T) to the module's entities.
 */
public interface RecommendMapper<T> {
}
