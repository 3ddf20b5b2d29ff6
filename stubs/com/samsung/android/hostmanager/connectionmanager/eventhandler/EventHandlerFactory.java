/*
 * Stand-in for the connection manager's creation of its event handlers (part of the connection
 * manager engine, which is not rebuilt): makes the project's SAPEventHandler, whose constructor
 * is package-private, for the ConnectionManager stand-in.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;

public class EventHandlerFactory {
    public static SAPEventHandler createSAPEventHandler(ConnectionManager manager, Looper looper) {
        return new SAPEventHandler(manager, looper);
    }
}
