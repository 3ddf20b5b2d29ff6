/*
 * Wraps vendor BluetoothDevice extensions for the alias, bond removal, RSSI monitoring, GATT
 * connection by public address, manufacturer data and device class behind the plugin device
 * interface, calling each by name through ReflectUtil on the supplied device. Boolean results pass
 * through Boolean.TRUE.equals, so anything other than a Boolean true becomes false. The alias,
 * bond and RSSI calls use callMethod, while the GATT, manufacturer-data and class calls use
 * callMethodThrowsException and declare NoSuchMethodException. The remaining getters return fixed
 * intent action and extra strings.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothDeviceInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * [SE-API]
 * AliasName, RemoveBond, monitorRssi, DmtSupport, PublicAddressGatt, ManufacturerData, BluetoothClass,
 * AutoLock, InRangeAlert, OutOfRangeAlert, LinkType, RssiInRangeAlert, RssiOutOfRangeAlert
 */

public class BluetoothDeviceManager implements BluetoothDeviceInterface {
	public static String TAG = "BluetoothDeviceManager";

	@Override
	public String getAliasName(BluetoothDevice device) {
		// The cast lets a null result through as null; a result that is not a String would throw
		// ClassCastException.
		return (String) ReflectUtil.callMethod(device, "semGetAliasName");
	}

	@Override
	public boolean setAlias(BluetoothDevice device, String aliasName) {
		return Boolean.TRUE.equals(ReflectUtil.callMethod(device, "semSetAlias", aliasName));
	}

	@Override
	public boolean removeBond(BluetoothDevice device) {
		return Boolean.TRUE.equals(ReflectUtil.callMethod(device, "semRemoveBond"));
	}

	/* RSSI monitoring with low, mid and high thresholds */
	@Override
	public boolean monitorRawRssi(BluetoothDevice device, int lowThreshold,
			int midThreshold, int highThreshold) {
		// The thresholds are forwarded in the order low, mid, high, and nothing here checks how
		// they relate to each other.
		return Boolean.TRUE.equals(ReflectUtil.callMethod(device, "semMonitorRssi", lowThreshold, midThreshold, highThreshold));
	}

	@Override
	public boolean setDeviceTypeAndDmtSupport(BluetoothDevice device, int deviceType,
			boolean dmt_supported) throws NoSuchMethodException {
		// Logs and returns false without touching the device, whatever type or flag is passed.
		Log.i(TAG, "[SEBT]Unused SE-API");
		return false;
	}

	@Override
	public BluetoothGatt connectGattUsePublicAddr(BluetoothDevice device,
			Context context, BluetoothGattCallback callback) throws NoSuchMethodException {
		// The context and callback are forwarded unchanged, and the BluetoothGatt produced by the
		// reflective call is returned as is, including null.
		return (BluetoothGatt) ReflectUtil.callMethodThrowsException(device, "semConnectGattByPublicAddress", context, callback);
	}

	@Override
	public byte[] getManufacturerData(BluetoothDevice device)
			throws NoSuchMethodException {
		return (byte[]) ReflectUtil.callMethodThrowsException(device, "semGetManufacturerData");
	}

	@Override
	public boolean setManufacturerData(BluetoothDevice device,
			byte[] manufacturerData) throws NoSuchMethodException {
		return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(device, "semSetManufacturerData", manufacturerData));
	}

	@Override
	public boolean setBluetoothClass(BluetoothDevice device, int btClass)
			throws NoSuchMethodException {
		return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(device, "semSetBluetoothClass", btClass));
	}

	/*
	 * Samsung defined BluetoothDevice Intent Actions, extras
	 */
	@Override
	public String getActionAutoLockService() {
		// These action and extra names are literal strings, so an IntentFilter built from them
		// only matches broadcasts that use exactly the same text.
		return "com.samsung.bluetooth.device.action.AUTO_LOCK_SERVICE";
	}

	@Override
	public String getActionInRangeAlert() {
		return "com.samsung.bluetooth.device.action.ACTION_IN_RANGE_ALERT";
	}

	@Override
	public String getActionOutOfRangeAlert() {
		return "com.samsung.bluetooth.device.action.ACTION_OUT_OF_RANGE_ALERT";
	}

	@Override
	public String getExtraDisconnectionReason() {
		return "com.samsung.bluetooth.device.extra.DISCONNECTION_REASON";
	}

	@Override
	public String getExtraLinkType() {
		return "com.samsung.bluetooth.device.extra.LINKTYPE";
	}

	@Override
	public String getRssiInRangeAlert() {
		return "com.samsung.bluetooth.device.action.RSSI_IN_RANGE_ALERT";
	}

	@Override
	public String getRssiOutOfRangeAlert() {
		return "com.samsung.bluetooth.device.action.RSSI_OUT_OF_RANGE_ALERT";
	}
}
