package com.samsung.android.lib.pedocalibrator.core;

/**
 * One GPS fix: position (degrees, m), accuracy (m), bearing (degrees) and time (ms).
 */
public class GpsContextBean {
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;
    private float mAccuracy;
    private float mBearing;
    private long mTimeStamp;

    public GpsContextBean() {
    }

    public GpsContextBean(double latitude, double longitude, double altitude, float accuracy, float bearing, long timeStamp) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
        mAccuracy = accuracy;
        mBearing = bearing;
        mTimeStamp = timeStamp;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public float getBearing() {
        return mBearing;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
