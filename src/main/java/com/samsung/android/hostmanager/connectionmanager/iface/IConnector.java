package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Bundle;

/**
 * A client's link to the connection manager's service: requests, answered by a handler or at
 * once, and subscriptions to its events.
 */
interface IConnector {
    void connect();

    void disconnect();

    long requestAsync(CVMessage request, ResponseHandler handler);

    CVMessage requestSync(CVMessage request);

    boolean subscribeEvent(int eventId, Bundle bundle, EventHandler handler);

    void unsubscribeEvent(int eventId, Bundle bundle, EventHandler handler);

    boolean isServiceConnected();

    void destroyInstance();
}
