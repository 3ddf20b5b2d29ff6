/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** The user profile. */
public class JProfile {
    public long time;
    public float height;
    public float weight;
    public int age;
    public String birthday;
    public String name;
    public int gender;
    public int distanceUnit;
    public int heightUnit;
    public int weightUnit;
}
