package com.samsung.android.weather.domain.configuration;

import android.content.Context;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;

/**
 * Builds the device's weather configuration and picks its active forecast provider.
 */
public interface WXConfigurator {
    WXConfiguration getConfiguration(Context context, String salesCode, boolean lastVersion);

    String getActiveProvider(WXConfiguration configuration);
}
