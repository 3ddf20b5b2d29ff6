/*
 * Forwards three-level RSSI monitoring on a BluetoothGatt to ReflectUtil by method name.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.BluetoothGatt;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothGattInterface;

/* *
 * @brief BluetoothGatt Class
 */
public class BluetoothGattManager implements BluetoothGattInterface {

    public boolean monitorRssi(android.bluetooth.BluetoothGatt bluetoothGatt, int lowVaule, int midValue, int highValue) {
        // Thresholds go in this order: low, mid, high. The boolean cast needs a non-null result.
        boolean result = (boolean) ReflectUtil.callMethod(bluetoothGatt, "monitorRssi", lowVaule, midValue, highValue);

        return result;
    }
}
