/*
 * Serializable holder of coaching values: mAC, max heart rate, max MET, start date, resource
 * recovery, training level with its two previous levels and last update time, latest feedback
 * phrase number, and latest exercise time. The constructor sets every field once, and the class
 * offers only getters to read them. toString prints all fields for logs.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

public class SCoachingVars implements Serializable {
    /**
     * These zero initializers are always overwritten, because the only constructor assigns all
     * eleven fields.
     */
    private int mAC = 0;
    private int mMaxHr = 0;
    private long mMaxMET = 0;
    private long mStartDate = 0;
    private int mResourceRecovery = 0;
    private int mLatestFeedbackPhraseNumber = 0;
    private long mLatestExerciseTime = 0;
    private long mLastTrainingLevelUpdate = 0;
    private int mPreviousTrainingLevel = 0;
    private int mPreviousToPreviousTrainingLevel = 0;
    private int mTrainingLevel = 0;

    /**
     * Parameter order differs from field declaration order, and several slots share a type.
     * Arguments passed in the wrong order would compile but land in the wrong fields. For example,
     * (1, 2, 3L, 4, 5L, 6, 7L, 8, 9, 10, 11L) gives max heart rate 2, recovery 4, start date 5,
     * training level 6, last update 7 and latest exercise time 11.
     */
    public SCoachingVars(int mAC, int mMaxHr, long mMaxMET, int mRecourceRecovery, long mStartDate, int mTrainingLevel, long mLastTrainingLevelUpdate, int mPreviousTrainingLevel, int mPreviousToPreviousTrainingLevel, int mLatestFeedbackPhraseNumber, long mLatestExerciseTime) {
        this.mAC = mAC;
        this.mMaxHr = mMaxHr;
        this.mMaxMET = mMaxMET;
        // The recovery argument is stored in mResourceRecovery, which getmRecourceRecovery also
        // reads.
        this.mResourceRecovery = mRecourceRecovery;
        this.mStartDate = mStartDate;
        this.mTrainingLevel = mTrainingLevel;
        this.mLastTrainingLevelUpdate = mLastTrainingLevelUpdate;
        this.mPreviousTrainingLevel = mPreviousTrainingLevel;
        this.mPreviousToPreviousTrainingLevel = mPreviousToPreviousTrainingLevel;
        this.mLatestFeedbackPhraseNumber = mLatestFeedbackPhraseNumber;
        this.mLatestExerciseTime = mLatestExerciseTime;
    }

    public int getmAC() {
        return this.mAC;
    }

    public int getmMaxHr() {
        return this.mMaxHr;
    }

    public long getmMaxMET() {
        return this.mMaxMET;
    }

    public int getmRecourceRecovery() {
        return this.mResourceRecovery;
    }

    public long getmStartDate() {
        return this.mStartDate;
    }

    public int getmTrainingLevel() {
        return this.mTrainingLevel;
    }

    public long getmLastTrainingLevelUpdate() {
        return this.mLastTrainingLevelUpdate;
    }

    /**
     * Current, previous and previous-to-previous levels are each set directly by the constructor;
     * nothing here shifts one into another.
     */
    public int getmPreviousTrainingLevel() {
        return this.mPreviousTrainingLevel;
    }

    public int getmPreviousToPreviousTrainingLevel() {
        return this.mPreviousToPreviousTrainingLevel;
    }

    public int getmLatestFeedbackPhraseNumber() {
        return this.mLatestFeedbackPhraseNumber;
    }

    public long getmLatestExerciseTime() {
        return this.mLatestExerciseTime;
    }

    /**
     * Lists all eleven fields in the constructor's parameter order, for example
     * "SAPedometerSettingSCoachingVars [mAC=1, mMaxHr=2, mMaxMET=3, …]".
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SAPedometerSettingSCoachingVars [mAC=");
        stringBuilder.append(this.mAC);
        stringBuilder.append(", mMaxHr=");
        stringBuilder.append(this.mMaxHr);
        stringBuilder.append(", mMaxMET=");
        stringBuilder.append(this.mMaxMET);
        stringBuilder.append(", mResourceRecovery=");
        stringBuilder.append(this.mResourceRecovery);
        stringBuilder.append(", mStartDate=");
        stringBuilder.append(this.mStartDate);
        stringBuilder.append(", mTrainingLevel=");
        stringBuilder.append(this.mTrainingLevel);
        stringBuilder.append(", mLastTrainingLevelUpdate=");
        stringBuilder.append(this.mLastTrainingLevelUpdate);
        stringBuilder.append(", mPreviousTrainingLevel=");
        stringBuilder.append(this.mPreviousTrainingLevel);
        stringBuilder.append(", mPreviousToPreviousTrainingLevel=");
        stringBuilder.append(this.mPreviousToPreviousTrainingLevel);
        stringBuilder.append(", mLatestFeedbackPhraseNumber=");
        stringBuilder.append(this.mLatestFeedbackPhraseNumber);
        stringBuilder.append(", mLatestExerciseTime=");
        stringBuilder.append(this.mLatestExerciseTime);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
