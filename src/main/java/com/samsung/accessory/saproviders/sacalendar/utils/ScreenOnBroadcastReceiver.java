package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered while the screen is woken to show an event: once the screen is on, the keyguard is
 * dismissed and the receiver removes itself.
 */
public class ScreenOnBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenOnBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive : " + intent.getAction());
        CommonUtils.dismissKeyguard(context);
        context.unregisterReceiver(this);
    }
}
