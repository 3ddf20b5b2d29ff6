/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** One sleep with its stages. */
public class JSleep {
    public float efficiency;
    public long endTime;
    public long startTime;
    public int rating;
    public String tagging;
    public int tagIndex;
    public int tagIcon;
    public long devicePkId;
    public int crud;
    public int jsonVersion;
    public int[] status;
    public long[] time;
    public long[] rowDataEndTime;
}
