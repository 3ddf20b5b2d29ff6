/*
 * Routes headset connect, disconnect, setting and priority operations to vendor methods on a
 * BluetoothHeadset proxy through ReflectUtil.callMethod, passing the target device along. Boolean
 * results become false unless the call returns Boolean true.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothHeadsetInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * [SE-API]
 * connect, disconnect, setHeadsetSetting, getPriority, setPriority
 */
public class BluetoothHeadsetManager implements BluetoothHeadsetInterface {
	@Override
	public boolean connect(BluetoothHeadset headset, BluetoothDevice device) {
		return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "semConnect", device));
	}

	@Override
	public boolean disconnect(BluetoothHeadset headset, BluetoothDevice device) {
		return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "semDisconnect", device));
	}

	@Override
	public boolean setHeadsetSetting(BluetoothHeadset headset,
			BluetoothDevice device, int value) {
		// The constant 200 is sent as a fixed argument between the device and the caller's value,
		// so callers supply only the setting value.
		return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "semSetHeadsetSetting", device,
				200, value));
	}

	/**
	 * Get the priority of the remote device.
	 *
	 * @return priority of the device
	 */
	@Override
	public int getPriority(BluetoothHeadset headset, BluetoothDevice device) {
		// The int cast unboxes the reflective result, so a null return throws NullPointerException
		// instead of yielding a default priority.
		return (int) ReflectUtil.callMethod(headset, "semGetPriority", device);
	}

	/**
	 * Set priority of the profile
	 */
	@Override
	public boolean setPriority(BluetoothHeadset headset,
			BluetoothDevice device, int priority) {
		return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "semSetPriority", device, priority));
	}
}
