// Stand-in for the vendor's mobile service SDK session builder (com.samsung.android.sdk.mobileservice),
// which no registry serves. It builds a SeMobileServiceSession that reports to the given callback.
package com.samsung.android.sdk.mobileservice;

import android.content.Context;

public class SeMobileServiceSessionFactory {
    private final SeMobileServiceSession.ConnectionResultCallback mCallback;

    public SeMobileServiceSessionFactory(Context context, SeMobileServiceSession.ConnectionResultCallback callback) {
        mCallback = callback;
    }

    public SeMobileServiceSessionFactory addService(String serviceName) {
        return this;
    }

    public SeMobileServiceSessionFactory setAppId(String appId) {
        return this;
    }

    public SeMobileServiceSession build() {
        return new SeMobileServiceSession(mCallback);
    }
}
