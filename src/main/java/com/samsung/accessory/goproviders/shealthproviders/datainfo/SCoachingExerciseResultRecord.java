package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * Result of one coached exercise.
 */
public class SCoachingExerciseResultRecord implements Serializable {
    private long mEndTime;
    private float mDistance;
    private int mETEtrainingLoadPeak;
    private long mETEmaximalMET;
    private int mETEresourceRecovery;
    private long devicePKId;

    public SCoachingExerciseResultRecord() {
    }

    public SCoachingExerciseResultRecord(long mEndTime, float mDistance, int mETEtrainingLoadPeak, long mETEmaximalMET, int mETEresourceRecovery, long devicePKId) {
        this.mEndTime = mEndTime;
        this.mDistance = mDistance;
        this.mETEtrainingLoadPeak = mETEtrainingLoadPeak;
        this.mETEmaximalMET = mETEmaximalMET;
        this.mETEresourceRecovery = mETEresourceRecovery;
        this.devicePKId = devicePKId;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public float getmDistance() {
        return mDistance;
    }

    public int getmETEtrainingLoadPeak() {
        return mETEtrainingLoadPeak;
    }

    public long getmETEmaximalMET() {
        return mETEmaximalMET;
    }

    public int getmETEresourceRecovery() {
        return mETEresourceRecovery;
    }

    public long getDevicePKId() {
        return devicePKId;
    }
}
