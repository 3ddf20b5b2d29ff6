package com.samsung.android.hostmanager.notification.apps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * A receiver that the app list manager registers per user and unregisters when it is done.
 */
public abstract class NotificationReceiver extends BroadcastReceiver {
    protected final Context context;

    protected NotificationReceiver(Context context) {
        this.context = context;
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(this);
    }
}
