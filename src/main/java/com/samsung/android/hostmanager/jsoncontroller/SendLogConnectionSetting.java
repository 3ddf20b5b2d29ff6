package com.samsung.android.hostmanager.jsoncontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;

/**
 * The IssueTracker requests that SystemEventReceiver registers at boot: a log request makes the
 * host manager dump its long-life logs, and a tpk request installs the given watch app.
 */
public class SendLogConnectionSetting {
    private static final String TAG = "SendLogConnectionSetting";

    public static final BroadcastReceiver mSendLogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "wearable log request");
            LongLifeLogger.generateLongLifeLog(context, LongLifeLogger.DumpType.INTENT, null);
        }
    };

    public static final BroadcastReceiver mTpkInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "tpk install request: " + intent.getData());
            IUHostManager.getInstance().installTizenAppFromExternalApp(intent.getAction(), intent.getData(), 0);
        }
    };
}
