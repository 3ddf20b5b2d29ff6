// Stand-in for the vendor exercise library's callback (com.samsung.exercise.wearable), which no registry serves.
package com.samsung.exercise.wearable;

public interface LocationMonitorCallback {
    void onMonitoringStarted();

    void onMonitoringResumed();

    void onGpsStatusChanged(int gpsStatus);

    void onMonitoringUnavailable();

    void onDataChanged(LocationMonitorResult result);

    void onSFDataChanged(float[] sfData);
}
