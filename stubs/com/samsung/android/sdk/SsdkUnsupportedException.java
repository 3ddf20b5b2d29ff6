/*
 * Stand-in for the vendor SDK's SsdkUnsupportedException (com.samsung.android.sdk), which no registry
 * serves: thrown by SA.initialize and SAft.initialize when the accessory framework is not usable.
 * The type values follow the callers' checks (0 and 1 unsupported, 2 install, 3 and 4 update).
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;
    public static final int LIBRARY_NOT_INSTALLED = 2;
    public static final int LIBRARY_UPDATE_IS_REQUIRED = 3;
    public static final int LIBRARY_UPDATE_IS_RECOMMENDED = 4;

    private final int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
