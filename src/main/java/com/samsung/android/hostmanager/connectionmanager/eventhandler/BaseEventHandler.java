package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.os.Bundle;
import android.os.Messenger;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

/**
 * An event source of the connection manager: it reads and changes the watches' states and hands
 * its events to the manager's part that takes them (the target, such as "SERVICECONTROLLER").
 */
public abstract class BaseEventHandler {
    private static final String TAG = "BaseEventHandler";
    protected WearableState mWearableState = WearableState.getInstance();

    protected void notifyEvent(String target, int eventId, Bundle data, Messenger replyTo) {
        ConnectionManager manager = ConnectionManager.getInstance();
        if (manager == null) {
            DLog.w(TAG, "notifyEvent " + eventId + " to " + target + ": no connection manager");
            return;
        }
        manager.notifyEvent(target, eventId, data, replyTo);
    }
}
