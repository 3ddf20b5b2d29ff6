package com.samsung.android.weather.gear.provider.entity;

/**
 * The watch that the module serves: the sales code that its configuration uses (empty: the
 * phone's) and whether it shows the current location only.
 */
public class WXGDeviceEntity {
    private final String mSalesCode;
    private final boolean mCurrentOnly;

    public WXGDeviceEntity(String salesCode, boolean currentOnly) {
        mSalesCode = salesCode;
        mCurrentOnly = currentOnly;
    }

    public String getSalesCode() {
        return mSalesCode;
    }

    public boolean isCurrentOnly() {
        return mCurrentOnly;
    }
}
