package com.samsung.accessory.goproviders.shealthproviders.companion;

/**
 * One GPS point of an exercise, kept by GpsDataHelper under the exercise id.
 */
public class GPSData {
    private long mTimeStamp;
    private float mCurrentSpeed;
    private double mLongitude;
    private double mLatitude;
    private double mCurrentAltitude;
    private float mInclineDistance;
    private float mDeclineDistance;

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public float getmCurrentSpeed() {
        return mCurrentSpeed;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmCurrentAltitude() {
        return mCurrentAltitude;
    }

    public float getmInclineDistance() {
        return mInclineDistance;
    }

    public float getmDeclineDistance() {
        return mDeclineDistance;
    }
}
