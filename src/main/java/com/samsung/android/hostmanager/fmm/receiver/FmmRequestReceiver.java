/*
 * Logs each request broadcast's operation and uid, then passes the whole intent to
 * FmmRequestRounter.handleRequest() with the flag set to true.
 */
package com.samsung.android.hostmanager.fmm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.fmm.FmmRequestRounter;
import com.samsung.android.hostmanager.fmm.utils.FmmLog;

public class FmmRequestReceiver extends BroadcastReceiver {

    public static final String TAG = FmmRequestReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context mWrContext, Intent intent) {
        // The upper-cased operation and the uid, which defaults to "", are used only for the log
        // line. The router reads the intent itself.
        String operation = intent.getStringExtra("operation").toUpperCase();
        String uid = intent.getExtras().getString("uid", "");
        FmmLog.i(TAG, "onReceive(): " + intent.getAction() + ", operation = " + operation + ", uid: " + uid);
        new FmmRequestRounter(mWrContext).handleRequest(intent, true);
    }

}
