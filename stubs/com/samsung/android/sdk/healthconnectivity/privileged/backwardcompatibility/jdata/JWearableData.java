/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata;


/** All data of one sync, as it goes to Samsung Health in JSON. */
public class JWearableData {
    public String device;
    public double version;
    public JPedometer[] pedometer;
    public JSleep[] sleep;
    public JStress[] stress;
    public JCoaching coachingVar;
    public JCoachingResult[] coachingResult;
    public JExercise[] exerciseResult;
    public JHeartRateMonitor[] heartMonitor;
    public JUvRay[] uvRay;
    public JGoal pedometerGoal;
    public JCoachingProfile[] coachingProfile;
    public JGoal[] pedometerGoalHistory;
    public JProfile userProfile;
    public long resetTime;
    public JUvRayProfile uvProfile;
    public JCoachingRunningExercise[] coachingRunningExercise;
    public JCoachingEnergy[] coachingEnergy;
}
