/*
 * Exposes the Hands-Free profile UUID, and tests whether a UUID appears in an array by plain
 * equality.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.os.ParcelUuid;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothUuidInterface;

/* *
 * @brief BluetoothUuid Class
 */

public class BluetoothUuidManager implements BluetoothUuidInterface {

    public static final ParcelUuid Handsfree = ParcelUuid
            .fromString("0000111E-0000-1000-8000-00805F9B34FB"); // Hands-Free Profile

    /**
     * Returns the shared constant, so every caller gets the same ParcelUuid instance.
     */
    public ParcelUuid getHandFree() {
        return Handsfree;
    }

    /**
     * A null or empty array with a null uuid counts as present. A null array with any non-null
     * uuid gives false, as does an empty array after the loop. For example, a two-element array
     * holding the Hands-Free UUID returns true when that UUID is passed.
     */
    public boolean isUuidPresent(android.os.ParcelUuid[] uuidArray, android.os.ParcelUuid uuid) {
        if ((uuidArray == null || uuidArray.length == 0) && uuid == null)
            return true;

        if (uuidArray == null)
            return false;

        for (android.os.ParcelUuid element : uuidArray) {
            if (element.equals(uuid))
                return true;
        }

        return false;
    }

}
