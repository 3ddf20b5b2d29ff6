/*
 * Stand-in for the vendor exercise library's LocationMonitor (com.samsung.exercise.wearable), an exercise engine
 * that no registry serves and that is not rebuilt. This one follows the phone's GPS fixes only: each fix gives a
 * sample with distance, speed, pace, altitude and time totals (no step, pressure or calorie sensing), and the
 * sample that first reaches the coaching distance is marked triggered.
 */
package com.samsung.exercise.wearable;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationMonitor {
    private static final float MOVING_SPEED = 0.5f;

    private final LocationManager mLocationManager;
    private final LocationMonitorCallback mCallback;
    private LocationMonitorResult mTotals;
    private Location mLast;
    private long mStartTime;
    private float mTargetDistance;
    private boolean mTargetReached;
    private boolean mPaused;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            mCallback.onMonitoringUnavailable();
        }
    };

    public LocationMonitor(Context context, LocationMonitorCallback callback) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mCallback = callback;
    }

    public void startMonitoring(int exerciseType, float height, float weight, int pType, float targetDistance,
            float targetCalorie, float targetSpeed, int targetDurationMili, boolean autoPause, int gender, int age) {
        restartMonitoring(exerciseType, height, weight, pType, targetDistance, targetCalorie, targetSpeed,
                targetDurationMili, autoPause, gender, age, null);
    }

    /** Starts again from the totals of the last sample, or from zero without one. */
    public void restartMonitoring(int exerciseType, float height, float weight, int pType, float targetDistance,
            float targetCalorie, float targetSpeed, int targetDurationMili, boolean autoPause, int gender, int age,
            LocationMonitorResult last) {
        mTotals = last != null ? last : new LocationMonitorResult();
        mLast = null;
        mPaused = false;
        mStartTime = System.currentTimeMillis() - (long) (mTotals.durationTime * 1000);
        setCoachingParameter(targetDistance, targetCalorie, targetSpeed, targetDurationMili);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mListener, Looper.getMainLooper());
        mCallback.onMonitoringStarted();
    }

    public void stopMonitoring() {
        mLocationManager.removeUpdates(mListener);
    }

    public void pauseMonitoring() {
        mPaused = true;
    }

    public void resumeMonitoring() {
        mPaused = false;
        mLast = null;
        mCallback.onMonitoringResumed();
    }

    public void setCoachingParameter(float targetDistance, float targetCalorie, float targetSpeed, int targetDurationTime) {
        mTargetDistance = targetDistance;
        mTargetReached = targetDistance <= 0 || (mTotals != null && mTotals.totalDistance >= targetDistance);
    }

    public void setAutoPauseEnabled(boolean enabled) {
    }

    public void setAutoPauseParameter(float speedThreshold, int timeToPause, int timeToResume) {
    }

    public void setSacleFactorUpdateEnabled(boolean enabled) {
    }

    public void flushScaleFactorInfoStatus() {
    }

    /** Reports the GPS state: 2 while fixes come, 0 before the first. */
    public void flushGpsStatus() {
        mCallback.onGpsStatusChanged(mLast != null ? 2 : 0);
    }

    private void onFix(Location location) {
        if (mPaused || mTotals == null) {
            return;
        }
        LocationMonitorResult result = mTotals;
        float altitude = (float) location.getAltitude();
        if (mLast != null) {
            float distance = mLast.distanceTo(location);
            long seconds = (location.getTime() - mLast.getTime()) / 1000;
            result.totalDistance += distance;
            float climb = altitude - (float) mLast.getAltitude();
            if (climb > 0) {
                result.inclineDistance += distance;
                result.inclineTime += seconds;
            } else if (climb < 0) {
                result.declineDistance += distance;
                result.declineTime += seconds;
            } else {
                result.flatDistance += distance;
                result.flatTime += seconds;
            }
            if (location.getSpeed() >= MOVING_SPEED) {
                result.movingTime += seconds;
            }
            result.maxAltitude = Math.max(result.maxAltitude, altitude);
            result.minAltitude = Math.min(result.minAltitude, altitude);
        } else if (result.timeStamp == 0) {
            result.maxAltitude = altitude;
            result.minAltitude = altitude;
        }
        result.timeStamp = location.getTime();
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        result.altitude = altitude;
        result.accuracy = location.getAccuracy();
        result.speed = location.getSpeed();
        result.maxSpeed = Math.max(result.maxSpeed, result.speed);
        result.durationTime = (System.currentTimeMillis() - mStartTime) / 1000f;
        result.averageSpeed = result.movingTime > 0 ? result.totalDistance / result.movingTime : 0;
        result.pace = result.speed > 0 ? 1000 / result.speed : 0;
        result.averagePace = result.averageSpeed > 0 ? 1000 / result.averageSpeed : 0;
        result.maxPace = result.maxSpeed > 0 ? 1000 / result.maxSpeed : 0;
        result.gpsStatus = 2;
        result.triggered = !mTargetReached && result.totalDistance >= mTargetDistance;
        mTargetReached |= result.triggered;
        mLast = location;
        mCallback.onDataChanged(copy(result));
    }

    private static LocationMonitorResult copy(LocationMonitorResult from) {
        LocationMonitorResult to = new LocationMonitorResult();
        for (java.lang.reflect.Field field : LocationMonitorResult.class.getFields()) {
            try {
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return to;
    }
}
