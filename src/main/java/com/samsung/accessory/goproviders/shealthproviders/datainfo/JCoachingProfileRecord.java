package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * Goals of one exercise type.
 */
public class JCoachingProfileRecord implements Serializable {
    private int mExerciseType;
    private long mTimeStamp;
    private int mNoGoal;
    private int mTimeGoal;
    private int mDistanceGoal;
    private int mCaloryGoal;
    private float mTrainingEffectGoal;
    private int mTrainingEffectTimeGoal;

    public JCoachingProfileRecord() {
    }

    public JCoachingProfileRecord(int mExerciseType, long mTimeStamp, int mNoGoal, int mTimeGoal, int mDistanceGoal, int mCaloryGoal, float mTrainingEffectGoal, int mTrainingEffectTimeGoal) {
        this.mExerciseType = mExerciseType;
        this.mTimeStamp = mTimeStamp;
        this.mNoGoal = mNoGoal;
        this.mTimeGoal = mTimeGoal;
        this.mDistanceGoal = mDistanceGoal;
        this.mCaloryGoal = mCaloryGoal;
        this.mTrainingEffectGoal = mTrainingEffectGoal;
        this.mTrainingEffectTimeGoal = mTrainingEffectTimeGoal;
    }

    public int getmExerciseType() {
        return mExerciseType;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public int getmNoGoal() {
        return mNoGoal;
    }

    public int getmTimeGoal() {
        return mTimeGoal;
    }

    public int getmDistanceGoal() {
        return mDistanceGoal;
    }

    public int getmCaloryGoal() {
        return mCaloryGoal;
    }

    public float getmTrainingEffectGoal() {
        return mTrainingEffectGoal;
    }

    public int getmTrainingEffectTimeGoal() {
        return mTrainingEffectTimeGoal;
    }
}
