package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.BluetoothGatt;

/**
 * RSSI monitoring on an open GATT connection.
 */
public interface BluetoothGattInterface {
    boolean monitorRssi(BluetoothGatt gatt, int lowRssi, int midRssi, int highRssi);
}
