package com.samsung.accessory.goproviders.sacallhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

/**
 * Hands the phone app's "answer on which device" (RAD) popup request on to the call handler agent,
 * whose receiver asks the watch to show the popup.
 */
public class SACallHandlerRadPopupEventReceiver extends BroadcastReceiver {
    private static final String TAG = "SACallHandlerRadPopupEventReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        CSLog.i(TAG, "onReceive " + intent.getAction());
        BroadcastHelper.sendBroadcast(context, new Intent("com.samsung.appcessory.callhandlerprovider.ACTION_RAD_POPUP"));
    }
}
