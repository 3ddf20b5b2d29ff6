package com.samsung.android.uhm.framework.appregistry.data;

import android.graphics.drawable.Drawable;

/**
 * One plugin row of the app registry as plain public fields; anything not passed stays null or
 * zero.
 */
public class AppRegistryData {
    public String packagename;
    public String appName;
    public String version;
    public String deviceId;
    public Drawable image;
    public int updateCancelCount;

    public AppRegistryData(String packagename) {
        this.packagename = packagename;
    }

    public AppRegistryData(String packagename, String appName, String version, String deviceId) {
        this.packagename = packagename;
        this.appName = appName;
        this.version = version;
        this.deviceId = deviceId;
    }

    public AppRegistryData(String packagename, String appName, String version, String deviceId, Drawable image) {
        this(packagename, appName, version, deviceId);
        this.image = image;
    }

    @Override
    public String toString() {
        return "AppRegistryData{packagename=" + packagename + ", appName=" + appName + ", version=" + version
                + ", updateCancelCount=" + updateCancelCount + "}";
    }
}
