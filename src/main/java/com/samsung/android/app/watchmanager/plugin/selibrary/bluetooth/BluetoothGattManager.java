/*
 * Exposes RSSI threshold monitoring on a GATT connection by reflectively calling the vendor method
 * with the low, mid and high values, and reports false for any result that is not Boolean true.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth;

import android.bluetooth.BluetoothGatt;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothGattInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * [SE-API]
 * monitorRssi
 */

public class BluetoothGattManager implements BluetoothGattInterface {
	/**
	 * @see BluetoothDeviceManager#monitorRawRssi
	 */
	@Override
	public boolean monitorRssi(BluetoothGatt gatt, int lowRssi, int midRssi,
			int highRssi) {
		return Boolean.TRUE.equals(ReflectUtil.callMethod(gatt, "semMonitorRssi", lowRssi, midRssi, highRssi));
	}
}
