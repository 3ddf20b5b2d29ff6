package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * A goal reached in an exercise.
 */
public class JexerciseGoal implements Serializable {
    private int mBadge;
    private int mGoalType;
    private int mGoalValue;

    public int getmBadge() {
        return mBadge;
    }

    public int getmGoalType() {
        return mGoalType;
    }

    public int getmGoalValue() {
        return mGoalValue;
    }
}
