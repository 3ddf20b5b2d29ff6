/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** One exercise with its goals, route and extras. */
public class JExercise {
    public long time;
    public long duration;
    public float calorie;
    public float heartRate;
    public float distance;
    public long devicePkId;
    public int crud;
    public int type;
    public JExerciseBundle extraExercise;
    public float trainingEffect;
    public long recoveryTime;
    public int fitnessLevel;
    public long fatBurnTime;
    public JExerciseGoal[] exerciseGoal;
    public JLocation[] location;
}
