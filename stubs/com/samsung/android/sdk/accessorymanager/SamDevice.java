/*
 * Stand-in for the accessory manager SDK's device (com.samsung.android.sdk.accessorymanager, the
 * vendor's accessory framework client, which no registry serves): a watch on one transport
 * (1 Wi-Fi Direct, 2 Bluetooth, 16 SCS).
 */
package com.samsung.android.sdk.accessorymanager;

public class SamDevice {
    private final String mAddress;
    private final String mName;
    private final int mTransportType;

    public SamDevice(String address, String name, int transportType) {
        mAddress = address;
        mName = name;
        mTransportType = transportType;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getId() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    public int getTransportType() {
        return mTransportType;
    }

    public int getProductId() {
        return 0;
    }

    public int getVendorId() {
        return 0;
    }
}
