/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

public class HealthConnectivitySession {
    public interface SessionListener {
        void onConnected(String sessionId);

        void onDisConnected(String clientId);
    }
}
