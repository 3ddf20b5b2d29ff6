package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

/**
 * Vendor Bluetooth device calls and the action and extra names of the vendor device broadcasts.
 */
public interface BluetoothDeviceInterface {
    String getAliasName(BluetoothDevice device);

    boolean setAlias(BluetoothDevice device, String aliasName);

    boolean removeBond(BluetoothDevice device);

    boolean monitorRawRssi(BluetoothDevice device, int lowThreshold, int midThreshold, int highThreshold);

    boolean setDeviceTypeAndDmtSupport(BluetoothDevice device, int deviceType, boolean dmtSupported) throws NoSuchMethodException;

    BluetoothGatt connectGattUsePublicAddr(BluetoothDevice device, Context context, BluetoothGattCallback callback) throws NoSuchMethodException;

    byte[] getManufacturerData(BluetoothDevice device) throws NoSuchMethodException;

    boolean setManufacturerData(BluetoothDevice device, byte[] manufacturerData) throws NoSuchMethodException;

    boolean setBluetoothClass(BluetoothDevice device, int btClass) throws NoSuchMethodException;

    String getActionAutoLockService();

    String getActionInRangeAlert();

    String getActionOutOfRangeAlert();

    String getExtraDisconnectionReason();

    String getExtraLinkType();

    String getRssiInRangeAlert();

    String getRssiOutOfRangeAlert();
}
