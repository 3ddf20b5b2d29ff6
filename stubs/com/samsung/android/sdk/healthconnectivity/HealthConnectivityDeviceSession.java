/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

import android.os.RemoteException;

/** A session of one watch with Samsung Health; it opens only once the service is bound. */
public class HealthConnectivityDeviceSession {
    public static void openSession(String deviceId, HealthConnectivitySession.SessionListener sessionListener,
            HealthConnectivityCapability.CapabilityListener capabilityListener,
            HealthConnectivityMessage.MessageListener messageListener) throws RemoteException {
        FakeSamsungHealth.openSession(deviceId, sessionListener, messageListener);
    }
}
