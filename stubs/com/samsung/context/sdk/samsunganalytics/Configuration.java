/*
 * Stand-in for the vendor's analytics SDK configuration (an analytics service, not rebuilt):
 * the analytics stand-in sends nothing anywhere, so it keeps none of the settings.
 */
package com.samsung.context.sdk.samsunganalytics;

public class Configuration {
    public Configuration setTrackingId(String trackingId) {
        return this;
    }

    public Configuration setVersion(String version) {
        return this;
    }

    public Configuration enableAutoDeviceId() {
        return this;
    }
}
