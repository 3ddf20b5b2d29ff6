/*
 * Forwards every received intent, with no action filtering, to MobileConnectionIntentService. Each
 * intent first passes through a Handler bound to the receiver's creating thread, and then a copy
 * is made explicit and the service is started.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.hostmanager.service.ServiceHelper;

/**
 * Intent broadcast receiver class of SHealthProvider
 *
 */

public class MobileConnectionReceiverInternal extends BroadcastReceiver {
    private static final String TAG = "SHealth_Provider - " + MobileConnectionReceiverInternal.class.getSimpleName();
    /**
     * Non-static inner class, so its handleMessage can call the outer startService.
     */
    private ThreadHandler mThreadHandler = new ThreadHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            WLOG.e(TAG, "onReceive() : Intent is Null");
            return;
        }

        WLOG.i(TAG, "onReceive() : Action = " + intent.getAction());

        // Defers the service start to handleMessage instead of doing it inside onReceive.
        Message msg = mThreadHandler.obtainMessage();
        msg.obj = intent;
        mThreadHandler.sendMessage(msg);
    }

    private void startService(Intent intent) {
        WLOG.i(TAG, "startService()");

        // Without an application context the intent is dropped after logging.
        Context appContext = ShealthProvidersApplication.getAppContext();
        if (appContext == null) {
            WLOG.e(TAG, "onReceive() : ApplicationContext is Null");
            return;
        }

        // The copy keeps the original intent unchanged while it is pointed at the service class.
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(appContext, MobileConnectionIntentService.class);
        ServiceHelper.startService(appContext, serviceIntent);
    }

    private class ThreadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every queued message is assumed to hold an Intent; no action is checked before
            // forwarding.
            startService((Intent) msg.obj);
        }
    }
}
