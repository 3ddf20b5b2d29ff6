/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** Goals of one exercise type. */
public class JCoachingProfile {
    public int type;
    public long timeStamp;
    public int noGoal;
    public int timeGoal;
    public int distanceGoal;
    public int caloryGoal;
    public float trainingEffectIntensityGoal;
    public int trainingEffectTimeGoal;
}
