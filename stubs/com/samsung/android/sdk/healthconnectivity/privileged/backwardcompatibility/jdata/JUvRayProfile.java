/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** The UV profile of the user. */
public class JUvRayProfile {
    public long time;
    public int skinTone;
    public int skinType;
}
