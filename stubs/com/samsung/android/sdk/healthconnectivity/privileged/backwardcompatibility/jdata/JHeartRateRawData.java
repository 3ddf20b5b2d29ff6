/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** One heart rate sample of an exercise. */
public class JHeartRateRawData {
    public long samplingTime;
    public int heartRate;
}
