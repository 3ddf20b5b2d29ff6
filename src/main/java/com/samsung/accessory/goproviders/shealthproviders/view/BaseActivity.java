/*
 * Closes any activity that extends it when a local broadcast with the disconnect action arrives. A
 * receiver is registered in onCreate and removed in onDestroy, so subclasses must call
 * super.onCreate and super.onDestroy to keep registration and removal paired.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class BaseActivity extends Activity {
    public static final String TAG = "SHealth_Provider - " + BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterFinishReceiver();
    }

    /**
     * Each broadcast it receives logs a line and finishes this activity. Because it is registered
     * through LocalBroadcastManager, only broadcasts sent inside this app's process reach it.
     */
    BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WLOG.i(TAG, " BaseActivity onReceive ");
            finish();
        }
    };

    private void registerFinishReceiver() {
        IntentFilter iFilter;
        iFilter = new IntentFilter("com.samsung.android.hostmanager.action.GEAR_DEVICE_DISCONNECTED_INTERNAL");
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishReceiver, iFilter);
    }

    private void unregisterFinishReceiver() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishReceiver);
    }
}
