package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * The user profile; units and gender as the watch numbers them.
 */
public class SUserProfile implements Serializable {
    private long mTimeStamp;
    private float mHeight;
    private float mWeight;
    private int mAge;
    private String mBirthday;
    private String mName;
    private int mGender;
    private int mDistanceUnit;
    private int mHeightUnit;
    private int mWeightUnit;
    private int mActivate;

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public float getmHeight() {
        return mHeight;
    }

    public void setmHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public float getmWeight() {
        return mWeight;
    }

    public void setmWeight(float mWeight) {
        this.mWeight = mWeight;
    }

    public int getmAge() {
        return mAge;
    }

    public void setmAge(int mAge) {
        this.mAge = mAge;
    }

    public String getmBirthday() {
        return mBirthday;
    }

    public void setmBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmGender() {
        return mGender;
    }

    public void setmGender(int mGender) {
        this.mGender = mGender;
    }

    public int getmDistanceUnit() {
        return mDistanceUnit;
    }

    public void setmDistanceUnit(int mDistanceUnit) {
        this.mDistanceUnit = mDistanceUnit;
    }

    public int getmHeightUnit() {
        return mHeightUnit;
    }

    public void setmHeightUnit(int mHeightUnit) {
        this.mHeightUnit = mHeightUnit;
    }

    public int getmWeightUnit() {
        return mWeightUnit;
    }

    public void setmWeightUnit(int mWeightUnit) {
        this.mWeightUnit = mWeightUnit;
    }

    public int getmActivate() {
        return mActivate;
    }

    public void setmActivate(int mActivate) {
        this.mActivate = mActivate;
    }
}
