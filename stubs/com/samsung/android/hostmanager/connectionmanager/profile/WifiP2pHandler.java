/*
 * Stand-in for the connection manager's Wi-Fi Direct handler (part of the connection manager
 * engine, which is not rebuilt): it waits for the accessory link after connectSAP, counts the
 * socket retries, and marks the watch's Wi-Fi Direct service connected on success.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;

public class WifiP2pHandler extends ProfileHandler {
    public enum State {
        WIFI_P2P_HANDLER_IDLE,
        WIFI_P2P_HANDLER_WAITING_SAP_CONNECT,
        WIFI_P2P_HANDLER_CONNECTED
    }

    private State mState = State.WIFI_P2P_HANDLER_IDLE;
    private String mAddress;
    private int mRetryCount;

    public WifiP2pHandler() {
        super(Event.ServiceType.WIFIP2P);
    }

    public State getHandlerState() {
        return mState;
    }

    public void connectSAP(Object request, String address) {
        if (mAddress != null && mAddress.equals(address)) {
            mRetryCount++;
        }
        mAddress = address;
        mState = State.WIFI_P2P_HANDLER_WAITING_SAP_CONNECT;
    }

    public int getWiFiSocketConRetryCount() {
        return mRetryCount;
    }

    public void processConnectionSuccess() {
        mState = State.WIFI_P2P_HANDLER_CONNECTED;
        mRetryCount = 0;
        if (mAddress != null) {
            state().setConnectedState(DeviceConverter.getBluetoothDevice(mAddress), mType, Event.ServiceState.CONNECTED);
        }
    }

    public void processConnectionFail(String address, String reason) {
        mState = State.WIFI_P2P_HANDLER_IDLE;
        mRetryCount = 0;
    }

    /** The device id of the watch at this address, null when no Wi-Fi Direct link is known. */
    public String getDeviceId(String address) {
        return address != null && address.equals(mAddress) ? mAddress : null;
    }

    @Override
    public void initialize() {
        super.initialize();
        mState = State.WIFI_P2P_HANDLER_IDLE;
        mRetryCount = 0;
    }
}
