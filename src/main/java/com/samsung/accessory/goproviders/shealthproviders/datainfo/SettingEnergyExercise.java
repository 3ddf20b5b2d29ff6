package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * Energy of one coached exercise.
 */
public class SettingEnergyExercise implements Serializable {
    private long mTime;
    private int mETEtrainingLoadPeak;
    private float mCalories;
    private long mDuration;

    public SettingEnergyExercise() {
    }

    public SettingEnergyExercise(long mTime, int mETEtrainingLoadPeak, float mCalories, long mDuration) {
        this.mTime = mTime;
        this.mETEtrainingLoadPeak = mETEtrainingLoadPeak;
        this.mCalories = mCalories;
        this.mDuration = mDuration;
    }

    public long getmTime() {
        return mTime;
    }

    public int getmETEtrainingLoadPeak() {
        return mETEtrainingLoadPeak;
    }

    public float getmCalories() {
        return mCalories;
    }

    public long getmDuration() {
        return mDuration;
    }
}
