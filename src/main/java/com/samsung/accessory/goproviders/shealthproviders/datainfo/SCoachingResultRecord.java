package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One exercise with its goals, route and heart rate samples.
 */
public class SCoachingResultRecord implements Serializable {
    private long id;
    private long mTimeStamp;
    private long mDuration;
    private float mCalorie;
    private float mHeartRate;
    private float mDistance;
    private long devicePKId;
    private int mCRUD;
    private int mType;
    private float mMaxSpeed;
    private float mAverageSpeed;
    private double mMaxAltitude;
    private double mMinAltitude;
    private float mMaxHeartRate;
    private float mTE;
    private long mRecoveryTime;
    private int mFitnessLevel;
    private long mFatBurnTime;
    private ArrayList<JexerciseGoal> goals;
    private ArrayList<CoachLocation> locations;
    private ArrayList<CoachHeartRateMonitors> heartRateMonitors;

    public long getId() {
        return id;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public long getmDuration() {
        return mDuration;
    }

    public float getmCalorie() {
        return mCalorie;
    }

    public float getmHeartRate() {
        return mHeartRate;
    }

    public float getmDistance() {
        return mDistance;
    }

    public long getDevicePKId() {
        return devicePKId;
    }

    public int getmCRUD() {
        return mCRUD;
    }

    public int getmType() {
        return mType;
    }

    public float getmMaxSpeed() {
        return mMaxSpeed;
    }

    public float getmAverageSpeed() {
        return mAverageSpeed;
    }

    public double getmMaxAltitude() {
        return mMaxAltitude;
    }

    public double getmMinAltitude() {
        return mMinAltitude;
    }

    public float getmMaxHeartRate() {
        return mMaxHeartRate;
    }

    public float getmTE() {
        return mTE;
    }

    public long getmRecoveryTime() {
        return mRecoveryTime;
    }

    public int getmFitnessLevel() {
        return mFitnessLevel;
    }

    public long getmFatBurnTime() {
        return mFatBurnTime;
    }

    public ArrayList<JexerciseGoal> getGoals() {
        return goals;
    }

    public ArrayList<CoachLocation> getLocations() {
        return locations;
    }

    public ArrayList<CoachHeartRateMonitors> getHeartRateMonitors() {
        return heartRateMonitors;
    }
}
