package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * Pedometer data of one time slot.
 */
public class SPedoResultRecord implements Serializable {
    private long mtimeCreated;
    private int mWalkStepCount;
    private int mRunStepCount;
    private float mDistance;
    private float mCalory;
    private int mTotalStepCount;
    private float mSpeed;
    private int mHealthyStep;
    private long mActiveTime;
    private long devicePKId;
    private int mCRUD;
    private int mUpStep;
    private int mDownStep;
    private int mVersionCode;

    public long getMtimeCreated() {
        return mtimeCreated;
    }

    public int getmWalkStepCount() {
        return mWalkStepCount;
    }

    public int getmRunStepCount() {
        return mRunStepCount;
    }

    public float getmDistance() {
        return mDistance;
    }

    public float getmCalory() {
        return mCalory;
    }

    public int getmTotalStepCount() {
        return mTotalStepCount;
    }

    public float getmSpeed() {
        return mSpeed;
    }

    public int getmHealthyStep() {
        return mHealthyStep;
    }

    public long getmActiveTime() {
        return mActiveTime;
    }

    public long getDevicePKId() {
        return devicePKId;
    }

    public int getmCRUD() {
        return mCRUD;
    }

    public int getmUpStep() {
        return mUpStep;
    }

    public int getmDownStep() {
        return mDownStep;
    }

    public int getmVersionCode() {
        return mVersionCode;
    }
}
