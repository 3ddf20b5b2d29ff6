package com.samsung.android.weather.persistence.source.remote.ssl;

import android.content.Context;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.persistence.network.ssl.WXTrustManager;

/**
 * The trust manager of the forecast requests.
 */
public class WXTrustManagerFactory {
    private WXTrustManagerFactory() {
    }

    public static WXTrustManager getTrustManager(Context context, WXConfiguration configuration) {
        return new WXTrustManager();
    }
}
