/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** A goal reached in an exercise. */
public class JExerciseGoal {
    public int achievedBadge;
    public int achivedType;
    public int achivedValue;
}
