package com.samsung.android.weather.domain.source.local;

/**
 * The saved weather data as the store's own rows (for example a Cursor).
 */
public interface WXRawLocalDataSource<T> {
}
