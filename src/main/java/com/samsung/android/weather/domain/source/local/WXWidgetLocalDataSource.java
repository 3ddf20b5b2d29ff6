package com.samsung.android.weather.domain.source.local;

/**
 * The cities shown by widgets.
 */
public interface WXWidgetLocalDataSource {
}
