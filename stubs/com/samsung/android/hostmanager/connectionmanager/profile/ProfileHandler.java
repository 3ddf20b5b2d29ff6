/*
 * Stand-in for the connection manager's transport handler (part of the connection manager
 * engine, which is not rebuilt): one per transport; initialize drops what it was doing.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;

public class ProfileHandler {
    protected final Event.ServiceType mType;

    public ProfileHandler(Event.ServiceType type) {
        mType = type;
    }

    public void initialize() {
    }

    protected WearableState state() {
        return WearableState.getInstance();
    }
}
