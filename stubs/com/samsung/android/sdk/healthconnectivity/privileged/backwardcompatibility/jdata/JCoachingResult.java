/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** Result of one coached exercise. */
public class JCoachingResult {
    public long endTime;
    public float distance;
    public int eteTrainingLoadPeak;
    public long eteMaxMET;
    public int eteResourceRecovery;
    public long devicePkId;
}
