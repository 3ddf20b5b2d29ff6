package com.samsung.android.hostmanager.callforward;

/**
 * Results of setting or reading call forwarding on the phone's SIMs. simResults holds one entry a
 * SIM slot where the caller ran several slots; a single-slot run passes null.
 */
public interface ICallForwardListener {
    void onSetCallForwardSuccess(String deviceId, String phoneNumber, boolean isActivate, int[] simResults);

    void onSetCallForwardError(String deviceId, boolean isActivate, int reason);

    void onGetCallForwardSuccess(String deviceId, String phoneNumber, int[] simResults);

    void onGetCallForwardError(String deviceId);

    void onProgress(String deviceId, boolean isActivate);
}
