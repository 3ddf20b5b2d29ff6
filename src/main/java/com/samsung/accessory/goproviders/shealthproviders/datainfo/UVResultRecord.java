package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * One UV measurement.
 */
public class UVResultRecord implements Serializable {
    private long mTimeStamp;
    private int mIndex;
    private long devicePKId;
    private int mCRUD;

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public int getmIndex() {
        return mIndex;
    }

    public long getDevicePKId() {
        return devicePKId;
    }

    public int getmCRUD() {
        return mCRUD;
    }
}
