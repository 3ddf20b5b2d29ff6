package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * A step goal from a time on.
 */
public class SettingGoalProfile implements Serializable {
    private int mGoal;
    private long mTimeStamp;

    public int getmGoal() {
        return mGoal;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }
}
