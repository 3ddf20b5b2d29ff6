/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** One heart rate measurement. */
public class JHeartRateMonitor {
    public long time;
    public float heartRate;
    public String tagging;
    public int tagIndex;
    public int tagIcon;
    public long devicePkId;
    public int crud;
}
