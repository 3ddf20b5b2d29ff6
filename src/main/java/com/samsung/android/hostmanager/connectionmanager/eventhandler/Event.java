package com.samsung.android.hostmanager.connectionmanager.eventhandler;

/**
 * The connection manager's event vocabulary: the state of a watch's service on one transport.
 */
public class Event {
    public enum ServiceState {
        UNKNOWN,
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        LOGGED_IN,
        LOGGED_OUT
    }

    /** SPP: Bluetooth, SCS: remote (server) connection, WIFIP2P: Wi-Fi Direct. */
    public enum ServiceType {
        SPP,
        SCS,
        WIFIP2P
    }
}
