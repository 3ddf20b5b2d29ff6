package com.samsung.android.weather.domain.source.remote;

/**
 * Turns a failed remote call into the error code that the screens show.
 */
public interface WXNetworkErrorHandler {
    int handleError(Throwable throwable);
}
