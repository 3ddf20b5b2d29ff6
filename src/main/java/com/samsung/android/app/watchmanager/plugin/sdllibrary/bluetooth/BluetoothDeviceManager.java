/*
 * Supplies Bluetooth device action and extra names as strings, and forwards device operations by
 * method name to ReflectUtil. Alias, bond removal and RSSI monitoring use callMethod.
 * setDeviceTypeAndDmtSupport and connectGattUsePublicAddr use callMethodThrowsException, so
 * NoSuchMethodException reaches the caller. The primitive casts on results need the reflected call
 * to return a non-null value.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothDeviceInterface;

public class BluetoothDeviceManager implements BluetoothDeviceInterface {

    public static String TAG = BluetoothDeviceManager.class.getSimpleName();


    public static final String EXTRA_DISCONNECTION_REASON =
            "android.bluetooth.device.extra.DISCONNECTION_REASON";

    public static final String EXTRA_LINKTYPE =
            "android.bluetooth.device.extra.LINKTYPE";

    /**
     * These are package-private instance fields, not constants. The getters below return them as
     * they are.
     */
    String RSSI_OUT_OF_RANGE_ALERT = "android.bluetooth.device.action.RSSI_OUT_OF_RANGE_ALERT";
    String RSSI_IN_RANGE_ALERT = "android.bluetooth.device.action.RSSI_IN_RANGE_ALERT";
    String ACTION_OUT_OF_RANGE_ALERT = "android.bluetooth.device.action.ACTION_OUT_OF_RANGE_ALERT";
    String ACTION_IN_RANGE_ALERT = "android.bluetooth.device.action.ACTION_IN_RANGE_ALERT";
    String ACTION_AUTO_LOCK_SERVICE = "android.bluetooth.device.action.AUTO_LOCK_SERVICE";


    public String getRssiOutOfRangeAlert() {
        return RSSI_OUT_OF_RANGE_ALERT;
    }
    public String getRssiInRangeAlert() {
        return RSSI_IN_RANGE_ALERT;
    }
    public String getActionOutOfRangeAlert() {
        return ACTION_OUT_OF_RANGE_ALERT;
    }
    public String getActionInRangeAlert() {
        return ACTION_IN_RANGE_ALERT;
    }
    public String getActionAutoLockService() {
        return ACTION_AUTO_LOCK_SERVICE;
    }

    /**
     * Returns whatever getAlias yields, including null.
     */
    public String getAliasName(android.bluetooth.BluetoothDevice device) {
        String result = null;

        result = (String) ReflectUtil.callMethod(device, "getAlias");

        return result;
    }

    @Override
    public boolean setAlias(android.bluetooth.BluetoothDevice device, String aliasName) {
        // The boolean cast unboxes the result, so setAlias must return a non-null Boolean.
        boolean result = (boolean) ReflectUtil.callMethod(device, "setAlias", aliasName);

        return result;
    }

    public boolean removeBond(android.bluetooth.BluetoothDevice device) {
        return (boolean) ReflectUtil.callMethod(device, "removeBond");
    }

    /**
     * Passes the three thresholds in this order: low, alert, in-range.
     */
    public boolean monitorRawRssi(android.bluetooth.BluetoothDevice device, int lowValue, int alertValue, int inRangeValue) {
        return (boolean) ReflectUtil.callMethod(device, "monitorRawRssi", lowValue, alertValue, inRangeValue);
    }

    @Override
    public byte[] getManufacturerData(android.bluetooth.BluetoothDevice device) {
        Log.i(TAG, "[SDL_BT]Unused API");
        return null;
    }

    @Override
    public boolean setManufacturerData(BluetoothDevice device, byte[] manufacturerdata) {
        Log.i(TAG, "[SDL_BT]Unused API");
        return false;
    }

    @Override
    public boolean setDeviceTypeAndDmtSupport(android.bluetooth.BluetoothDevice device, int deviceType, boolean isDmtSupport) throws NoSuchMethodException {
        // Passes the device type and the DMT flag in that order. A missing method surfaces as
        // NoSuchMethodException.
        boolean result = (boolean) ReflectUtil.callMethodThrowsException(device, "setDeviceTypeAndDmtSupport", deviceType, isDmtSupport);

        return result;
    }

    @Override
    public BluetoothGatt connectGattUsePublicAddr(BluetoothDevice bluetoothDevice, Context context, BluetoothGattCallback bluetoothGattCallback) throws NoSuchMethodException {
        // Parameter types Context and BluetoothGattCallback are given explicitly alongside the
        // argument array for the reflected lookup. The result is the BluetoothGatt returned by
        // that call.
        return (BluetoothGatt) ReflectUtil.callMethodThrowsException(bluetoothDevice, "connectGattUsePubilcAddr", new Class[]{Context.class, BluetoothGattCallback.class}, new Object[]{context, bluetoothGattCallback});
    }

    @Override
    public boolean setBluetoothClass(BluetoothDevice bluetoothDevice, int service) {
        Log.i(TAG, "[SDL_BT]Unused API");
        return false;
    }


    @Override
    public String getExtraDisconnectionReason() {
        // Returns the static extra-key constant. The link-type getter below works the same way.
        return EXTRA_DISCONNECTION_REASON;
    }

    @Override
    public String getExtraLinkType() {
        return EXTRA_LINKTYPE;
    }

}
