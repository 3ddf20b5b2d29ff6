/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

import android.content.Context;

/** Binding to the Samsung Health service (FakeSamsungHealth). When it does not run, no callback comes. */
public class HealthConnectivityConnection {
    public interface ServiceConnectionListener {
        void onConnected();

        void onDisConnected();
    }

    public static void connectService(Context context, ServiceConnectionListener listener) {
        FakeSamsungHealth.bind(listener);
    }
}
