package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * The UV profile of the user.
 */
public class JUVProfile implements Serializable {
    private long mTimeStamp;
    private int mSkinTone;
    private int mSkinType;

    public JUVProfile() {
    }

    public JUVProfile(long mTimeStamp, int mSkinTone, int mSkinType) {
        this.mTimeStamp = mTimeStamp;
        this.mSkinTone = mSkinTone;
        this.mSkinType = mSkinType;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public int getmSkinTone() {
        return mSkinTone;
    }

    public int getmSkinType() {
        return mSkinType;
    }
}
