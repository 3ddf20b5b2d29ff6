package com.samsung.accessory.goproviders.sacallhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;

/**
 * Takes the smart-call (caller id / spam) name and number that the phone's smart-call app reports
 * for the current call and keeps them for the watch (sent with message 116 or UPDATE_SMARTCALL_ITEM).
 */
public class SACallHandlerSmartCallItemReceiver extends BroadcastReceiver {
    private static final String TAG = "SACallHandlerSmartCallItemReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        CSLog.i(TAG, "onReceive " + intent.getAction());
        SACallHandlerService.setSmartCallItem(intent.getStringExtra("name"), intent.getStringExtra("number"));
    }
}
