/*
 * Forwards Bluetooth adapter operations by method name through ReflectUtil. The five methods
 * declaring NoSuchMethodException use callMethodThrowsException, so their callers must handle a
 * missing method. clearAutoConnDevice and getLEAddress use callMethod and declare nothing.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothAdapterInterface;

/* *
 * @brief Bluetooth Adapter Class
 */

public class BluetoothAdapterManager implements BluetoothAdapterInterface {

    /**
     * The underlying call returns an int, which is mapped to a boolean. For example, 1 or any
     * other nonzero value gives true, and 0 gives false.
     */
    public boolean isBLEAutoconnectSupport(android.bluetooth.BluetoothAdapter manager) throws NoSuchMethodException {
        int result = (int) ReflectUtil.callMethodThrowsException(manager, "isBLEAutoconnectSupport");

        return (result != 0);
    }

    /**
     * Arguments go to the underlying method in this order: scan interval, then scan window. The
     * boolean cast needs a non-null result.
     */
    public boolean setConnectionScanParameter(android.bluetooth.BluetoothAdapter manager, int scan_interval, int scan_window) throws NoSuchMethodException {
        boolean result = (boolean) ReflectUtil.callMethodThrowsException(manager, "setConnectionScanParameter", scan_interval, scan_window);

        return (result);
    }


    @Override
    public boolean configHciSnoopLogForExternal(android.bluetooth.BluetoothAdapter manager, boolean value)  throws NoSuchMethodException {
        // Passes the flag through unchanged and returns the boolean the underlying call reports.
        boolean result = (boolean) ReflectUtil.callMethodThrowsException(manager, "configHciSnoopLogForExternal", value);

        return result;
    }

    public int getConnectionState(android.bluetooth.BluetoothAdapter manager) throws NoSuchMethodException {
        // Returns the raw int state from the underlying call without mapping it to any constant.
        int result = (int) ReflectUtil.callMethodThrowsException(manager, "getConnectionState");

        return result;
    }

    public boolean shutdown(android.bluetooth.BluetoothAdapter manager) throws NoSuchMethodException {
        boolean result = (boolean) ReflectUtil.callMethodThrowsException(manager, "shutdown");

        return result;
    }

    @Override
    public void clearAutoConnDevice(BluetoothAdapter bluetoothAdapter) {
        ReflectUtil.callMethod(bluetoothAdapter, "clearAutoConnDevice");
    }

    @Override
    public String getLEAddress(BluetoothAdapter bluetoothAdapter) {
        // The String cast lets a null result pass through to the caller.
        return (String) ReflectUtil.callMethod(bluetoothAdapter, "getLEAddress");
    }

}
