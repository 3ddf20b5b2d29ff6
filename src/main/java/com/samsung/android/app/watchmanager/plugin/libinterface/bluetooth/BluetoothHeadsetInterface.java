package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

/**
 * Headset profile connection, priority and settings calls.
 */
public interface BluetoothHeadsetInterface {
    boolean connect(BluetoothHeadset headset, BluetoothDevice device);

    boolean disconnect(BluetoothHeadset headset, BluetoothDevice device);

    boolean setHeadsetSetting(BluetoothHeadset headset, BluetoothDevice device, int value);

    int getPriority(BluetoothHeadset headset, BluetoothDevice device);

    boolean setPriority(BluetoothHeadset headset, BluetoothDevice device, int priority);
}
