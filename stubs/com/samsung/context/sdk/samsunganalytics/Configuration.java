/*
 * Stand-in for the vendor's analytics SDK configuration (an analytics service, not rebuilt):
 * it holds the tracking id and version the program sets.
 */
package com.samsung.context.sdk.samsunganalytics;

public class Configuration {
    private String mTrackingId;
    private String mVersion;
    private boolean mAutoDeviceId;

    public Configuration setTrackingId(String trackingId) {
        mTrackingId = trackingId;
        return this;
    }

    public Configuration setVersion(String version) {
        mVersion = version;
        return this;
    }

    public Configuration enableAutoDeviceId() {
        mAutoDeviceId = true;
        return this;
    }

    public String getTrackingId() {
        return mTrackingId;
    }
}
