package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * One heart rate measurement.
 */
public class SHeartRateResultRecord implements Serializable {
    private long mTimeStamp;
    private float mHeartRateResultRecord;
    private String mTagging;
    private int mTagIndex;
    private int mTagIcon;
    private long devicePKId;
    private int mCRUD;

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public float getmHeartRateResultRecord() {
        return mHeartRateResultRecord;
    }

    public String getmTagging() {
        return mTagging;
    }

    public int getmTagIndex() {
        return mTagIndex;
    }

    public int getmTagIcon() {
        return mTagIcon;
    }

    public long getDevicePKId() {
        return devicePKId;
    }

    public int getmCRUD() {
        return mCRUD;
    }
}
