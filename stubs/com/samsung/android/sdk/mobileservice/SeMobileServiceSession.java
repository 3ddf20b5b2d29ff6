// Stand-in for the vendor's mobile service SDK session (com.samsung.android.sdk.mobileservice), which no
// registry serves. The vendor's account agent app is not on this phone, so connecting always reports
// CAUSE_AGENT_NOT_INSTALLED on the main thread and the session never becomes connected.
package com.samsung.android.sdk.mobileservice;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SeMobileServiceSession {
    public interface ConnectionResultCallback {
        int CAUSE_AGENT_NOT_INSTALLED = 1;

        void onFailure(int errorCode);

        void onSuccess(HashMap<String, Integer> status, boolean allSupported);
    }

    private final ConnectionResultCallback mCallback;
    private boolean mConnected;

    SeMobileServiceSession(ConnectionResultCallback callback) {
        mCallback = callback;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(
                () -> mCallback.onFailure(ConnectionResultCallback.CAUSE_AGENT_NOT_INSTALLED));
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
