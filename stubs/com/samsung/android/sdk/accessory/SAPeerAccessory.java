/*
 * Stand-in for the device description that the accessory SDK's SAPeerAgent.getAccessory returns
 * (com.samsung.android.sdk.accessory), which no registry serves. Its values are the FakeWatch's.
 */
package com.samsung.android.sdk.accessory;

public class SAPeerAccessory {
    private final FakeWatch mWatch;

    SAPeerAccessory(FakeWatch watch) {
        mWatch = watch;
    }

    public String getName() {
        return mWatch.name;
    }

    public String getAddress() {
        return mWatch.address;
    }

    public int getTransportType() {
        return mWatch.transportType;
    }

    public String getProductId() {
        return mWatch.productId;
    }

    public String getVendorId() {
        return mWatch.vendorId;
    }

    public long getAccessoryId() {
        return mWatch.accessoryId;
    }
}
