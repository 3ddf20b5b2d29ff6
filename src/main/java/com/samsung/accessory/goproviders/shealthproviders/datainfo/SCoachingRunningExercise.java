package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * One coached run.
 */
public class SCoachingRunningExercise implements Serializable {
    private long mEndTime;
    private float mDistance;
    private int mETEtrainingLoadPeak;
    private long mDurationMilliSecond;

    public SCoachingRunningExercise() {
    }

    public SCoachingRunningExercise(long mEndTime, float mDistance, int mETEtrainingLoadPeak, long mDurationMilliSecond) {
        this.mEndTime = mEndTime;
        this.mDistance = mDistance;
        this.mETEtrainingLoadPeak = mETEtrainingLoadPeak;
        this.mDurationMilliSecond = mDurationMilliSecond;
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

    public long getmDurationMilliSecond() {
        return mDurationMilliSecond;
    }
}
