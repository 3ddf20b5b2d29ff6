/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

import android.os.RemoteException;

/** A session of this application with Samsung Health (FakeSamsungHealth); it opens only once the service is bound. */
public class HealthConnectivityApplicationSession {
    public static void openSession(String sessionIdSeed, HealthConnectivitySession.SessionListener sessionListener,
            HealthConnectivityCapability.CapabilityListener capabilityListener,
            HealthConnectivityDevice.DeviceListener deviceListener,
            HealthConnectivityMessage.MessageListener messageListener) throws RemoteException {
        FakeSamsungHealth.openSession(sessionIdSeed, sessionListener, messageListener);
    }
}
