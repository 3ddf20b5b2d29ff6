/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** Extra values of an exercise. */
public class JExerciseBundle {
    public float maxSpeed;
    public float averageSpeed;
    public float maxAltitude;
    public float minAltitude;
    public float maxHeartRate;
    public JHeartRateRawData[] heartRateRawData;
}
