/*
 * Delegates directly to the static SemBluetoothUuid API, without reflection, for the hands-free
 * profile UUID and for testing whether a UUID appears in an array.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth;

import android.bluetooth.SemBluetoothUuid;
import android.os.ParcelUuid;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothUuidInterface;

/**
 * [SE-API]
 * HandsFree, isUuidPresent
 */
public class BluetoothUuidManager implements BluetoothUuidInterface {
	@Override
	public ParcelUuid getHandFree() {
		return SemBluetoothUuid.HANDSFREE;
	}

	@Override
	public boolean isUuidPresent(ParcelUuid[] uuidArray, ParcelUuid uuid) {
		return SemBluetoothUuid.isUuidPresent(uuidArray, uuid);
	}
}
