package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the connection manager's events that a client subscribed to: what is the event id,
 * the data is the event's bundle.
 */
public class EventHandler extends Handler {
    public EventHandler(Looper looper) {
        super(looper);
    }
}
