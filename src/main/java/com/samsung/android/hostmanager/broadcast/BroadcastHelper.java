package com.samsung.android.hostmanager.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the host manager's broadcasts.
 */
public class BroadcastHelper {
    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Only receivers that hold the permission get the intent.
     */
    public static void sendBroadcast(Context context, Intent intent, String permission) {
        context.sendBroadcast(intent, permission);
    }
}
