/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** One point of an exercise route. */
public class JLocation {
    public long time;
    public float speed;
    public double longitude;
    public double latitude;
    public double altitude;
    public JExtra extra;
}
