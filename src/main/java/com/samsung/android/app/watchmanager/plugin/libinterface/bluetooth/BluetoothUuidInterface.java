package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.os.ParcelUuid;

/**
 * The hands-free profile UUID and a UUID lookup in an array.
 */
public interface BluetoothUuidInterface {
    ParcelUuid getHandFree();

    boolean isUuidPresent(ParcelUuid[] uuidArray, ParcelUuid uuid);
}
