/*
 * Stand-in for the connection manager's device helper (part of the connection manager engine,
 * which is not rebuilt): a watch's address to its BluetoothDevice and to the device bundle of
 * events and commands.
 */
package com.samsung.android.hostmanager.connectionmanager.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

public class DeviceConverter {
    /** The device, or null for an address that is not a Bluetooth address. */
    public static BluetoothDevice getBluetoothDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public static Bundle convertToItemBundle(String address) {
        Bundle item = new Bundle();
        item.putString("BUNDLE_STRING_ADDRESS", address);
        return item;
    }
}
