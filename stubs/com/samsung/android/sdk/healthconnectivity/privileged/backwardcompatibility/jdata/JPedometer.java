/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** Pedometer data of one time slot. */
public class JPedometer {
    public long time;
    public int walkStep;
    public int runStep;
    public float distance;
    public float calories;
    public int totalStep;
    public float speed;
    public long walkTime;
    public long runTime;
    public int healthyStep;
    public long activeTime;
    public long devicePkId;
    public int crud;
    public int upStep;
    public int downStep;
    public int versionCode;
}
