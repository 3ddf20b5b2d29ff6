/*
 * Turns a throwable from a remote call into an integer code. HTTP failures give the response
 * status code, network failures give NO_NETWORK, other WXRetrofitException kinds give UNKNOWN, and
 * any other throwable gives -1. Retrofit exceptions are logged with their stack frames before the
 * code is chosen.
 */
package com.samsung.android.weather.persistence.source.remote.retrofit;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.persistence.network.WXRetrofitException;

public class WXNetworkErrorHandler implements com.samsung.android.weather.domain.source.remote.WXNetworkErrorHandler {
    public static final int NO_NETWORK = 598;
    public static final int UNKNOWN = 900;

    @Override
    public int handleError(Throwable throwable) {
        if (throwable instanceof WXRetrofitException) {
            SLog.e("", "WXRetrofitException : " + throwable.getLocalizedMessage());
            for (StackTraceElement el : throwable.getStackTrace()) {
                SLog.e("", el.getClassName() + " " + el.getLineNumber());
            }
            WXRetrofitException e = (WXRetrofitException) throwable;
            SLog.e("", "error message : " + e.getMessage());
            if (e.getKind() == WXRetrofitException.Kind.HTTP) {
                int status = e.getResponse().code();
                SLog.e("", "status code : " + status);
                return status;
            } else if (e.getKind() == WXRetrofitException.Kind.NETWORK) {
                return NO_NETWORK;
            } else {
                return UNKNOWN;
            }
        } else {
            // Any throwable that is not a WXRetrofitException, including null (instanceof is false
            // for null), is reported as -1 without logging.
            return -1;
        }
    }
}
