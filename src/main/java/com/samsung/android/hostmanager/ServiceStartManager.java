/*
 * Delays a service start until the user's storage is unlocked, then calls the listener's
 * onStartService. isReadyToInit reports whether starting now is possible. When it is not, a caller
 * can register for the unlock broadcast and arm a 10-second timer. The broadcast cancels a pending
 * timer and starts the service at once, while the timer starts it after 10 seconds if no broadcast
 * came first. The receiver, the timer and onDestroy share the handler field, and onDestroy clears
 * it so that later broadcasts and timer calls do nothing.
 */
package com.samsung.android.hostmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.log.Log;

public class ServiceStartManager {
    private static final String TAG = "ServiceStartManager";
    /**
     * The only message the handler acts on; it is used both to post and to cancel the delayed
     * start.
     */
    private static final int MSG_SERVICE_INIT = 0;
    public static final String SERVICE_TYPE_CM = "CM";
    public static final String SERVICE_TYPE_HM = "HM";

    private Context mContext;
    private InnerHandler mInnerHandler;
    private String mServiceType;
    private ServiceStartListener mListener;

    private class InnerHandler extends Handler {
        InnerHandler(Looper l) {
            super(l);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SERVICE_INIT:
                    Log.d(TAG, "call startService for " + mServiceType + " after USER_UNLOCKED");
                    // Runs on the looper given to the constructor, 10 seconds after
                    // startServiceTimer, unless an unlock broadcast removed the message first.
                    mListener.onStartService();
                    break;
            }
        }
    }

    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                Log.w(TAG, "SystemReceiver() : action is null");
                return;
            }

            // The handler is null once onDestroy has run, so a broadcast arriving after teardown
            // is ignored instead of starting the service.
            if (mInnerHandler == null || mListener == null) {
                Log.w(TAG, "SystemReceiver() : mInnerHandler or mListener is null");
                return;
            }

            if (action.equals(Intent.ACTION_USER_UNLOCKED)) {
                Log.d(TAG, "SystemReceiver() : received ACTION_USER_UNLOCKED." +
                        " call startService for " + mServiceType);
                // Drops the pending timer so the listener is not called a second time 10 seconds
                // later for the same wait.
                mInnerHandler.removeMessages(MSG_SERVICE_INIT);
                mListener.onStartService();
            }
        }
    };

    public ServiceStartManager(Context context, Looper looper, String serviceType,
            ServiceStartListener listener) {
        mContext = context;
        mInnerHandler = new InnerHandler(looper);
        mServiceType = serviceType;
        mListener = listener;
    }

    public void registerReceiver() {
        // On such devices no receiver is registered, so only the timer can start the service;
        // onDestroy's unregister call then throws IllegalArgumentException, which it catches.
        if (FileEncryptionUtils.isFBEDevice(mContext)) {
            Log.d(TAG, "registerReceiver() : FBE device - IGNORE");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.d(TAG, "registerReceiver() : OS under N - IGNORE");
            return;
        }

        try {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_USER_UNLOCKED);
            Log.d(TAG, "registerReceiver() : register receiver - " + mServiceType);
            mContext.registerReceiver(mSystemReceiver, mIntentFilter);
        } catch (Exception e) {
            Log.w(TAG, "registerReceiver() : Exception = " + e.toString());
        }
    }

    public boolean isReadyToInit() {
        // ACTION_USER_UNLOCKED exists only from API 24 (N), so older versions are treated as ready
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.d(TAG, "isReadyToInit() : TRUE - API level below N");
            return true;
        }

        if (FileEncryptionUtils.isUserUnlockedAllType(mContext)) {
            Log.d(TAG, "isReadyToInit() : TRUE - device is UNLOCKED state");
            return true;
        } else {
            Log.d(TAG, "isReadyToInit() : FALSE - device not ready to init");
            return false;
        }
    }

    public void startServiceTimer() {
        if (mInnerHandler == null) {
            Log.w(TAG, "startServiceTimer() : mInnerHandler is null");
            return;
        }
        Log.d(TAG, "startServiceTimer() : wait USER_UNLOCKED and set TIMER 10s");

        // Removing first restarts the countdown, so repeated calls leave one message, due 10 000
        // ms after the latest call.
        mInnerHandler.removeMessages(MSG_SERVICE_INIT);
        mInnerHandler.sendEmptyMessageDelayed(MSG_SERVICE_INIT, 10*1000L);
    }

    public void onDestroy() {
        try {
            if (mSystemReceiver != null) {
                mContext.unregisterReceiver(mSystemReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (mInnerHandler != null) {
            mInnerHandler.removeMessages(MSG_SERVICE_INIT);
        }
        // From here on, startServiceTimer and the receiver return early because of their null
        // checks.
        mInnerHandler = null;
    }
}
