/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** The running coach state. */
public class JCoaching {
    public char ac;
    public char maxHeartRate;
    public long maxMET;
    public int recourceRecovery;
    public long startDate;
    public int trainingLevel;
    public long lastTrainingLevelUpdate;
    public int previousTrainingLevel;
    public int previousToPreviousTrainingLevel;
    public int latestFeedbackPhraseNumber;
    public long latestExerciseTime;
}
