/*
 * Stand-in for the connection manager's Bluetooth (SPP) handler (part of the connection manager
 * engine, which is not rebuilt): a forced disconnect marks the watch's SPP service disconnected.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;

public class SPPHandler extends ProfileHandler {
    public SPPHandler() {
        super(Event.ServiceType.SPP);
    }

    public void forceDisconnect(BluetoothDevice device) {
        state().setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
    }

    /** The stand-in runs no state-check task, so there is none to remove. */
    public void removeSPPStateCheckTaskOnUnknwonError(BluetoothDevice device) {
    }
}
