/*
 * Pairs a package name with a ThirdWatchfaceCustomSettingInfoData tree under the JSON keys
 * "PackageName" and "data"; the constructor fills both through the setters, and the getters hand
 * back the same references.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

/**
 * A class for watchface's otherface information.
 */
public class ThirdWatchfaceCustomInfo {

    @SerializedName("PackageName")
    private String mPackageName = null;
    @SerializedName("msgId")
    private String mMessageId = null;
    @SerializedName("data")
    private ThirdWatchfaceCustomSettingInfoData mData = null;

    /**
     * Both arguments are stored as given, null included; data is kept by reference, so later
     * changes to it show through getData.
     */
    public ThirdWatchfaceCustomInfo(String packageName, ThirdWatchfaceCustomSettingInfoData data) {
        setPackage(packageName);
        setData(data);
    }

    public void setPackage(String packageName) {
        mPackageName = packageName;
    }

    public void setData(ThirdWatchfaceCustomSettingInfoData data) {
        mData = data;
    }

    public ThirdWatchfaceCustomSettingInfoData getData() {
        return mData;
    }

    public String getPackage() {
        return mPackageName;
    }
}
