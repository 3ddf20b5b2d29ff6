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

    /** Tells Samsung Health (FakeSamsungHealth) a watch's connection state; fails when its service is not bound. */
    public static Result setConnectionStatus(String deviceId, String packageName, int connectionStatus, int suspendedMode)
            throws RemoteException {
        if (!FakeSamsungHealth.isBound()) {
            return Result.ERROR_BINDING_FAIL;
        }
        FakeSamsungHealth.deviceStates.add("connection " + deviceId + " " + connectionStatus + " " + suspendedMode);
        return Result.SUCCESS;
    }

    public static Result setRegisterStatus(String deviceId, String packageName, String modelName, int registerStatus)
            throws RemoteException {
        if (!FakeSamsungHealth.isBound()) {
            return Result.ERROR_BINDING_FAIL;
        }
        FakeSamsungHealth.deviceStates.add("register " + deviceId + " " + modelName + " " + registerStatus);
        return Result.SUCCESS;
    }
}
