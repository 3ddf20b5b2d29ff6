/*
 * Turns four connection-related broadcasts into FmmDataWatcher calls. Connect and disconnect
 * events carry a device name and address, while attach and detach events carry a device id. An
 * event missing a required extra, or an unknown action, is logged and otherwise ignored.
 */
package com.samsung.android.hostmanager.fmm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.fmm.FmmDataWatcher;

public class FmmConnectionReceiver extends BroadcastReceiver {
    private static final String TAG = FmmConnectionReceiver.class.getSimpleName();

    /**
     * The connect and disconnect actions are matched exactly, while the attach and detach actions
     * are matched ignoring case.
     */
    private static final String ACTION_SAP_CONNECTED = "com.samsung.android.app.watchmanager.widget.SAPCONNECT";
    private static final String ACTION_ATTACHED_NEW_DEVICE = "com.samsung.android.gearplugin.fmm.action.ATTACHED_NEW_DEVICE";
    private static final String ACTION_DEVICE_DETACHED = "com.samsung.android.gearplugin.fmm.action.DEVICE_DETACHED";
    private static final String ACTION_GEAR_DISCONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";

    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log.i(TAG, "onReceive(): " + intent.getAction());
        if (ACTION_SAP_CONNECTED.equals(intent.getAction())) {
            // The extra keys differ by event: connect uses "deviceName" and "deviceAddress", while
            // disconnect uses "device_name" and "device_address".
            String deviceName = intent.getExtras().getString("deviceName", null);
            String deviceAddress = intent.getExtras().getString("deviceAddress", null);
            Log.i(TAG, "connected with: " + deviceName + ", " + deviceAddress);
            // TextUtils.isEmpty() rejects both null and "", so both values must be present and
            // non-empty.
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddress)) {
                FmmDataWatcher.getInstance(mContext).onDeviceConnected(deviceAddress, deviceName);
            }
        } else if (ACTION_GEAR_DISCONNECTED.equals(intent.getAction())) {
            String deviceName = intent.getExtras().getString("device_name", null);
            String deviceAddress = intent.getExtras().getString("device_address", null);
            Log.i(TAG, "disconnected with: " + deviceName + ", " + deviceAddress);
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddress)) {
                FmmDataWatcher.getInstance(mContext).onDeviceDisconnected(deviceAddress, deviceName);
            }
        } else if (ACTION_ATTACHED_NEW_DEVICE.equalsIgnoreCase(intent.getAction())) {
            String uid = intent.getExtras().getString("device_id", null);
            Log.i(TAG, "attatched with new device: " + uid);
            // The device is attached only when "device_id" is present and non-empty.
            if (!TextUtils.isEmpty(uid)) {
                FmmDataWatcher.getInstance(mContext).onAttachedDevice(uid);
            }
        } else if (ACTION_DEVICE_DETACHED.equalsIgnoreCase(intent.getAction())) {
            String uid = intent.getExtras().getString("device_id", null);
            Log.i(TAG, "detached with device: " + uid);
            if (!TextUtils.isEmpty(uid)) {
                FmmDataWatcher.getInstance(mContext).onDetachedDevice(uid);
            }
        }
    }
}
