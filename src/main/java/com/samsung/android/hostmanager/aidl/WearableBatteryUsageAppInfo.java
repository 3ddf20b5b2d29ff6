/*
 * Describes one app's share of wearable battery use: app name, package name, an icon string and an
 * int ratio, passed between processes as a Parcelable. The fields are public, so they can be read
 * and written directly even though the setters are protected. writeToParcel and readFromParcel
 * share the order name, package, icon, ratio. The Parcel constructor simply calls readFromParcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableBatteryUsageAppInfo implements Parcelable {

    public WearableBatteryUsageAppInfo(String appName, String packageName, String appIcon, int appRatio){
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.appRatio = appRatio;
    }

    /**
     * Leaves the strings null and the ratio 0 until they are set through the fields or the
     * protected setters.
     */
    public WearableBatteryUsageAppInfo(){
    }

    public WearableBatteryUsageAppInfo(Parcel in) {
        readFromParcel(in);
    }

    public String appName;
    public String packageName;
    public String appIcon;
    public int appRatio;

    public static final Parcelable.Creator<WearableBatteryUsageAppInfo> CREATOR =
            new Parcelable.Creator<WearableBatteryUsageAppInfo>() {

                @Override
                public WearableBatteryUsageAppInfo createFromParcel(Parcel in) {
                    return new WearableBatteryUsageAppInfo(in);
                }

                @Override
                public WearableBatteryUsageAppInfo[] newArray(int size) {
                    return new WearableBatteryUsageAppInfo[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Null strings are allowed and come back as null on read.
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(appIcon);
        dest.writeInt(appRatio);

    }

    /**
     * Read from parcel
     * @param dest
     */
    public void readFromParcel(Parcel dest) {
        // Overwrites every field in the order writeToParcel used, so it can also refill an
        // existing object.
        appName = dest.readString();
        packageName = dest.readString();
        appIcon = dest.readString();
        appRatio = dest.readInt();

    }


    @Override
    public int describeContents() {
        return 0;
    }

    ////setter, getter

    public String getAppName() {
        return appName;
    }

    protected void setAppName(String appName) {
        this.appName = appName;
    }


    public String getPackageName() {
        return packageName;
    }

    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    protected void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getAppRatio() {
        return appRatio;
    }

    protected void setAppRatio(int appRatio) {
        this.appRatio = appRatio;
    }


}
