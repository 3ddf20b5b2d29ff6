package com.samsung.android.weather.persistence.network;

import retrofit2.Response;

/**
 * A failed forecast request: the server's HTTP answer, no network, or an unexpected fault.
 */
public class WXRetrofitException extends RuntimeException {
    public enum Kind {
        HTTP,
        NETWORK,
        UNEXPECTED
    }

    private final Kind mKind;
    private final Response<?> mResponse;

    public WXRetrofitException(String message, Kind kind, Response<?> response, Throwable cause) {
        super(message, cause);
        mKind = kind;
        mResponse = response;
    }

    public Kind getKind() {
        return mKind;
    }

    /** The server's answer for an HTTP error, else null. */
    public Response<?> getResponse() {
        return mResponse;
    }
}
