/*
 * Forwards headset connect, disconnect, settings and priority calls by method name through
 * ReflectUtil, returning the underlying result.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothHeadsetInterface;

public class BluetoothHeadsetManager implements BluetoothHeadsetInterface {


    public boolean connect(BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice) {
        // Passes BluetoothDevice as the declared parameter type with the device as the single
        // argument. Disconnect below follows the same pattern.
        return (boolean) ReflectUtil.callMethod(bluetoothHeadset, "connect", new Class[]{BluetoothDevice.class}, new Object[]{bluetoothDevice});
    }

    public boolean disconnect(BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice) {
        return (boolean) ReflectUtil.callMethod(bluetoothHeadset, "disconnect", new Class[]{BluetoothDevice.class}, new Object[]{bluetoothDevice});
    }

    public boolean setHeadsetSetting(BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice, int noiseValue) {
        // Calls setHeadsetSettings with three arguments in this order: the device, the fixed value
        // 200, then noiseValue.
        return (boolean) ReflectUtil.callMethod(bluetoothHeadset, "setHeadsetSettings", bluetoothDevice, 200, noiseValue);

    }

    @Override
    public int getPriority(BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice) {
        // The int cast unboxes the result, so getPriority must return a non-null Integer.
        return (int) ReflectUtil.callMethod(bluetoothHeadset, "getPriority", bluetoothDevice);
    }

    @Override
    public boolean setPriority(BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice, int priority) {
        // Passes the device and the priority in that order, and returns the boolean reported.
        return (boolean) ReflectUtil.callMethod(bluetoothHeadset, "setPriority", bluetoothDevice, priority);
    }

}
