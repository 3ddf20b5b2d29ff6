// Stand-in for the vendor's Bluetooth UUID helper (SEP framework), which no registry serves.
package android.bluetooth;

import android.os.ParcelUuid;

public final class SemBluetoothUuid {
    /** The Bluetooth SIG's assigned number for the Hands-Free profile. */
    public static final ParcelUuid HANDSFREE = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");

    /** An empty or missing array holds only a missing uuid. */
    public static boolean isUuidPresent(ParcelUuid[] uuidArray, ParcelUuid uuid) {
        if (uuidArray == null || uuidArray.length == 0) {
            return uuid == null;
        }
        for (ParcelUuid element : uuidArray) {
            if (element.equals(uuid)) {
                return true;
            }
        }
        return false;
    }
}
