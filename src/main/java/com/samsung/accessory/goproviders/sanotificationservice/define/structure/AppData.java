/*
 * Immutable holder pairing an app ID and package name with a device ID, all fixed at construction
 * and read back only through getters.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define.structure;

public class AppData {

    private String appId;
    private String packageName;
    private String deviceID;

    public AppData(String appId, String packageName, int deviceVersion, String deviceId) {
        this.appId = appId;
        this.packageName = packageName;
        this.deviceID = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeviceID() {
        return deviceID;
    }
}
