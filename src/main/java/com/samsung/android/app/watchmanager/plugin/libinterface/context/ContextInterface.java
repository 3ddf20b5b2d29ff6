package com.samsung.android.app.watchmanager.plugin.libinterface.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

/**
 * Receiver registration for another user, and the name of the motion recognition service.
 */
public interface ContextInterface {
    void registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter,
            String broadcastPermission, Handler scheduler) throws NullPointerException, NoSuchMethodException;

    String MOTION_RECOGNITION_SERVICE();
}
