package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Vendor Bluetooth adapter calls: BLE auto-connection, connection state, HCI snoop log, scan
 * parameters and shutdown.
 */
public interface BluetoothAdapterInterface {
    boolean isBLEAutoconnectSupport(BluetoothAdapter bluetoothAdapter) throws NoSuchMethodException;

    int getConnectionState(BluetoothAdapter bluetoothAdapter) throws NoSuchMethodException;

    boolean configHciSnoopLogForExternal(BluetoothAdapter bluetoothAdapter, boolean enable) throws NoSuchMethodException;

    boolean setConnectionScanParameter(BluetoothAdapter bluetoothAdapter, int scanInterval, int scanWindow) throws NoSuchMethodException;

    void clearAutoConnDevice(BluetoothAdapter bluetoothAdapter);

    boolean shutdown(BluetoothAdapter bluetoothAdapter) throws NoSuchMethodException;

    String getLEAddress(BluetoothAdapter bluetoothAdapter);
}
