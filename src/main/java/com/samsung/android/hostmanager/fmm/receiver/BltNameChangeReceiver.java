/*
 * Forwards Bluetooth alias-change and remote-name-change broadcasts to FmmDataWatcher, keyed by
 * the device's address. The receiver is registered at runtime with register() and removed with
 * unregister().
 */
package com.samsung.android.hostmanager.fmm.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.android.hostmanager.fmm.FmmDataWatcher;

public class BltNameChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "Fmm:" + BltNameChangeReceiver.class.getSimpleName();

    private static final String ACTION_SETTING_BLT_NAME_CHANGED = "android.bluetooth.device.action.ALIAS_CHANGED";
    private static final String ACTION_WEARABLE_BLT_NAME_CHANGED = "com.android.settings.REMOTE_NAME_CHANGED";

    /**
     * Registers this same instance for both actions, so unregister() must be called on it with the
     * same context.
     */
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SETTING_BLT_NAME_CHANGED);
        intentFilter.addAction(ACTION_WEARABLE_BLT_NAME_CHANGED);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions are handled alike. Only the address of the device in EXTRA_DEVICE is passed
        // on, and the new name itself is not read.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Log.i(TAG, "onRecive: " + intent.getAction() + " device: " + device.getAddress());
        FmmDataWatcher.getInstance(context).onAliasNameChange(device.getAddress());
    }
}
