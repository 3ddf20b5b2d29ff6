package com.samsung.android.hostmanager.connectionmanager.iface;

/**
 * The connection manager's client side: a connector tells its callback of the service's state
 * with a Message whose obj is a ConnectorState.
 */
public final class ScmConnector {
    public enum ConnectorState {
        SERVICE_CONNECTED,
        SERVICE_DISCONNECTED
    }

    private ScmConnector() {
    }
}
