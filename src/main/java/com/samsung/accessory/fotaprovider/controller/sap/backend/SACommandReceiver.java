package com.samsung.accessory.fotaprovider.controller.sap.backend;

/**
 * Hears what happens on the FOTA socket: connection result, the watch's replies and a lost link.
 */
public interface SACommandReceiver {
    void onConnected(boolean isConnected);

    void onReceiveResult(String strData);

    void onConnectionLost(int errCode, boolean isSwitch);
}
