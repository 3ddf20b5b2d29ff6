package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * One stress measurement.
 */
public class SStressResultRecord implements Serializable {
    private long mTimeStamp;
    private float mStressValue;
    private long devicePKId;
    private int mCRUD;

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public float getmStressValue() {
        return mStressValue;
    }

    public long getDevicePKId() {
        return devicePKId;
    }

    public int getmCRUD() {
        return mCRUD;
    }
}
