package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

/**
 * A change of the provider's own message rows (a send from the watch queued, sent or failed) is a
 * message data change: it is passed on as DATA_CHANGED, which starts the sync to the watch.
 */
public class SAMessageProviderChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "GM/SAMessageProviderChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent.getAction());
        Intent dataChanged = new Intent(SAOtherIntentReceiver.ACTION_DATA_CHANGED);
        dataChanged.setClass(context, SAOtherIntentReceiver.class);
        BroadcastHelper.sendBroadcast(context, dataChanged);
    }
}
