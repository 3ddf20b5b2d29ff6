// Stand-in for the vendor exercise library's result record (com.samsung.exercise.wearable), which no registry serves:
// one exercise sample with its running totals.
package com.samsung.exercise.wearable;

public class LocationMonitorResult {
    public long timeStamp;
    public double latitude;
    public double longitude;
    public float totalDistance;
    public float inclineDistance;
    public float declineDistance;
    public float flatDistance;
    public long inclineTime;
    public long declineTime;
    public long flatTime;
    public float altitude;
    public float maxAltitude;
    public float minAltitude;
    public float speed;
    public float maxSpeed;
    public float averageSpeed;
    public float pace;
    public float maxPace;
    public float averagePace;
    public float consumedCalorie;
    public int stepCount;
    public float basePressure;
    public int gpsStatus;
    public float accuracy;
    public float durationTime;
    public float movingTime;
    public boolean isAutoPaused;
    public float stepCadence;
    public float maxStepCadence;
    public float averageStepCadence;
    /** Set on the sample that reaches a coaching target. */
    public boolean triggered;
}
