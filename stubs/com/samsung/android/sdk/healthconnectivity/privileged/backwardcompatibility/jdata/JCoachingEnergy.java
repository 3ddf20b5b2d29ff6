/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** Energy of one coached exercise. */
public class JCoachingEnergy {
    public long time;
    public int eteTrainingLoadPeak;
    public float calories;
    public long duration;
}
