/*
 * Listens for the notification-ack update action and passes the intent to
 * SAWatchRelay.updateSyncState on a new thread named updateSyncState, so onReceive returns without
 * waiting; an empty or different action is ignored.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SASapNotiAckReceiver extends BroadcastReceiver {
    public static final String TAG = "GM/SASapNotiAckReceiver";

    public SASapNotiAckReceiver() {
    }

    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if ("com.samsung.accessory.intent.action.UPDATE_NOTI_ACK".equals(action)) {
            new Thread(new Runnable() {
                public void run() {
                    SAWatchRelay.updateSyncState(context, intent);
                }
            }, "updateSyncState").start();
        }
    }
}
