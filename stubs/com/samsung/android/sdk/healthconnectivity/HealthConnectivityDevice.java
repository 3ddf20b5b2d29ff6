/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

import android.os.RemoteException;

public class HealthConnectivityDevice {
    public enum Result {
        SUCCESS,
        ERROR_ILLEGAL_STATE_NOT_REGISTERED,
        ERROR_ILLEGAL_STATE_NOT_UNREGISTERED,
        ERROR_BINDING_FAIL,
        ERROR_IO_EXCEPTION,
        ERROR_PARSING_EXCEPTION,
        ERROR_UNKNOWN
    }

    public interface DeviceListener {
        void onRequested();
    }

    /** Tells Samsung Health a watch's connection state: the service cannot be bound without the app. */
    public static Result setConnectionStatus(String deviceId, String packageName, int connectionStatus, int suspendedMode)
            throws RemoteException {
        return Result.ERROR_BINDING_FAIL;
    }

    public static Result setRegisterStatus(String deviceId, String packageName, String modelName, int registerStatus)
            throws RemoteException {
        return Result.ERROR_BINDING_FAIL;
    }
}
