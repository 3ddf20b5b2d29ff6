package com.samsung.android.lib.pedocalibrator.core;

/**
 * One pedometer sample: total steps, step length (m), speed (km/h), step status (1, 2: walking,
 * 4: running), distance (m), walking frequency (steps/s) and whether it is new (1).
 */
public class PedometerContextBean implements Cloneable {
    private long mTotalStepCnt;
    private double mStepLength = 1.0d;
    private double mSpeed;
    private int mStepStatus;
    private double mDistance;
    private double mWalkingFreq;
    private int mUpdated;

    public long getTotalStepCnt() {
        return mTotalStepCnt;
    }

    public void setTotalStepCnt(long totalStepCnt) {
        mTotalStepCnt = totalStepCnt;
    }

    public double getStepLength() {
        return mStepLength;
    }

    public void setStepLength(double stepLength) {
        mStepLength = stepLength;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public void setSpeed(double speed) {
        mSpeed = speed;
    }

    public int getStepStatus() {
        return mStepStatus;
    }

    public void setStepStatus(int stepStatus) {
        mStepStatus = stepStatus;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public double getWalkingFreq() {
        return mWalkingFreq;
    }

    public void setWalkingFreq(double walkingFreq) {
        mWalkingFreq = walkingFreq;
    }

    public int isUpdated() {
        return mUpdated;
    }

    public void setUpdated(int updated) {
        mUpdated = updated;
    }

    @Override
    public PedometerContextBean clone() {
        try {
            return (PedometerContextBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
