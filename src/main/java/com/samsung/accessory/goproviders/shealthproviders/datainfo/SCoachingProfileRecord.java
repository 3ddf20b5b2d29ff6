package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * Goals of the walk, run, cycling and hiking exercises.
 */
public class SCoachingProfileRecord implements Serializable {
    private int mWalkCaloryGoal;
    private int mWalkDistanceGoal;
    private int mWalkTimeGoal;
    private long mWalkTimpStamp;
    private float mWalkTrainingEffectGoal;
    private int mWalkTrainingEffectTimeGoal;
    private int mRunCaloryGoal;
    private int mRunDistanceGoal;
    private int mRunTimeGoal;
    private long mRunTimpStamp;
    private float mRunTrainingEffectGoal;
    private int mRunTrainingEffectTimeGoal;
    private int mCyclingCaloryGoal;
    private int mCyclingDistanceGoal;
    private int mCyclingTimeGoal;
    private long mCyclingTimpStamp;
    private float mCyclingTrainingEffectGoal;
    private int mCyclingTrainingEffectTimeGoal;
    private int mHikingCaloryGoal;
    private int mHikingDistanceGoal;
    private int mHikingTimeGoal;
    private long mHikingTimpStamp;
    private float mHikingTrainingEffectGoal;
    private int mHikingTrainingEffectTimeGoal;

    public int getmWalkCaloryGoal() {
        return mWalkCaloryGoal;
    }

    public int getmWalkDistanceGoal() {
        return mWalkDistanceGoal;
    }

    public int getmWalkTimeGoal() {
        return mWalkTimeGoal;
    }

    public long getmWalkTimpStamp() {
        return mWalkTimpStamp;
    }

    public float getmWalkTrainingEffectGoal() {
        return mWalkTrainingEffectGoal;
    }

    public int getmWalkTrainingEffectTimeGoal() {
        return mWalkTrainingEffectTimeGoal;
    }

    public int getmRunCaloryGoal() {
        return mRunCaloryGoal;
    }

    public int getmRunDistanceGoal() {
        return mRunDistanceGoal;
    }

    public int getmRunTimeGoal() {
        return mRunTimeGoal;
    }

    public long getmRunTimpStamp() {
        return mRunTimpStamp;
    }

    public float getmRunTrainingEffectGoal() {
        return mRunTrainingEffectGoal;
    }

    public int getmRunTrainingEffectTimeGoal() {
        return mRunTrainingEffectTimeGoal;
    }

    public int getmCyclingCaloryGoal() {
        return mCyclingCaloryGoal;
    }

    public int getmCyclingDistanceGoal() {
        return mCyclingDistanceGoal;
    }

    public int getmCyclingTimeGoal() {
        return mCyclingTimeGoal;
    }

    public long getmCyclingTimpStamp() {
        return mCyclingTimpStamp;
    }

    public float getmCyclingTrainingEffectGoal() {
        return mCyclingTrainingEffectGoal;
    }

    public int getmCyclingTrainingEffectTimeGoal() {
        return mCyclingTrainingEffectTimeGoal;
    }

    public int getmHikingCaloryGoal() {
        return mHikingCaloryGoal;
    }

    public int getmHikingDistanceGoal() {
        return mHikingDistanceGoal;
    }

    public int getmHikingTimeGoal() {
        return mHikingTimeGoal;
    }

    public long getmHikingTimpStamp() {
        return mHikingTimpStamp;
    }

    public float getmHikingTrainingEffectGoal() {
        return mHikingTrainingEffectGoal;
    }

    public int getmHikingTrainingEffectTimeGoal() {
        return mHikingTrainingEffectTimeGoal;
    }
}
