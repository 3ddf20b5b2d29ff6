package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One sleep; its stages are in the sleep result record.
 */
public class SleepResult implements Serializable {
    private float mEfficiency;
    private long mEndTime;
    private long mStartTime;
    private int mRating;
    private String mTagging;
    private int mTagIndex;
    private int mTagIcon;
    private long devicePKId;
    private int mCRUD;
    private int mJsonVersion;
    private SleepResultRecord sleepResultRecord;

    public float getmEfficiency() {
        return mEfficiency;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public int getmRating() {
        return mRating;
    }

    public String getmTagging() {
        return mTagging;
    }

    public int getmTagIndex() {
        return mTagIndex;
    }

    public int getmTagIcon() {
        return mTagIcon;
    }

    public long getDevicePKId() {
        return devicePKId;
    }

    public int getmCRUD() {
        return mCRUD;
    }

    public int getmJsonVersion() {
        return mJsonVersion;
    }

    public SleepResultRecord getSleepResultRecord() {
        return sleepResultRecord;
    }

    /** The stages of one sleep. */
    public static class SleepResultRecord implements Serializable {
        private ArrayList<SSleepInfo> sSleepInfo;

        public ArrayList<SSleepInfo> getSSleepInfo() {
            return sSleepInfo;
        }
    }
}
