/*
 * Maps vendor Bluetooth adapter extensions for BLE auto-connection, connection state, HCI snoop
 * logging, connection scan parameters and shutdown onto the plugin interface by invoking them by
 * name on the given adapter. Boolean results go through Boolean.TRUE.equals, so a null or
 * non-Boolean return reads as false. Most methods use ReflectUtil.callMethodThrowsException and
 * declare NoSuchMethodException. clearAutoConnDevice uses callMethod, and getLEAddress only logs
 * and returns null.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothAdapterInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * [SE-API]
 * BLE-AutoConnection, ConnectionState, HciSnoopLog, ConnectionScanParameter, Shutdown
 */

public class BluetoothAdapterManager implements BluetoothAdapterInterface {
	public static String TAG = "BluetoothAdapterManager";

	/* BLE AutoConnect*/
	@Override
	public boolean isBLEAutoconnectSupport(BluetoothAdapter bluetoothAdapter)
			throws NoSuchMethodException{
		return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(bluetoothAdapter, "semIsBleAutoConnectionSupported"));
	}

	/* Connection State */
	@Override
	public int getConnectionState(BluetoothAdapter bluetoothAdapter)
			throws NoSuchMethodException{
		// Unlike the boolean wrappers, the int cast unboxes the result directly, so a null result
		// throws NullPointerException rather than mapping to a default.
		return (int) ReflectUtil.callMethodThrowsException(bluetoothAdapter, "semGetConnectionState");
	}

	@Override
	public boolean configHciSnoopLogForExternal(BluetoothAdapter bluetoothAdapter,
			boolean enable) throws NoSuchMethodException {
		return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(bluetoothAdapter, "semConfigHciSnoopLogForExternal", enable));
	}

	/* Connection Parameter */
	@Override
	public boolean setConnectionScanParameter(BluetoothAdapter bluetoothAdapter,
			int scan_interval, int scan_window) throws NoSuchMethodException {
		return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(bluetoothAdapter, "semSetBleConnectionScanParameter", scan_interval, scan_window));
	}

	@Override
	public void clearAutoConnDevice(BluetoothAdapter bluetoothAdapter){
		// The call's result is discarded, and callMethod is used here instead of
		// callMethodThrowsException, which fits this method declaring no checked exception.
		ReflectUtil.callMethod(bluetoothAdapter, "semClearBleAutoConnection");
	}

	/* Bluetooth shutdown */
	@Override
	public boolean shutdown(BluetoothAdapter bluetoothAdapter) throws NoSuchMethodException {
		return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(bluetoothAdapter, "semShutdown"));
	}

	/* Not supported by this library; always returns null */
	@Override
	public String getLEAddress(BluetoothAdapter bluetoothAdapter) {
		Log.i(TAG, "[SEBT]Unused SE-API");
		return null;
	}
}
