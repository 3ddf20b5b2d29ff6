/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

public class HealthConnectivityCapability {
    public interface CapabilityListener {
        void onReceived(byte[] data, int length);

        void onResponsed(int id, byte[] data, int length);
    }

    /** Sends capability data on an open session; false, as no session is ever open without the app. */
    public static boolean request(String sessionId, byte[] data) {
        return false;
    }
}
