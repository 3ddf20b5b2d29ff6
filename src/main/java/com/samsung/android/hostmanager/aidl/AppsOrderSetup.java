/*
 * Pairs a package name with a class name and carries them through a Parcel, package first and
 * class second. readFromParcel can also refill an existing instance in that same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AppsOrderSetup implements Parcelable {

    private String packageName;

    private String className;

    public AppsOrderSetup(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public AppsOrderSetup() {
    }

    /**
     * Delegates to readFromParcel, so CREATOR and callers that reuse an instance share one read
     * order.
     */
    public AppsOrderSetup(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<AppsOrderSetup> CREATOR = new Creator<AppsOrderSetup>() {
        @Override
        public AppsOrderSetup createFromParcel(Parcel in) {
            return new AppsOrderSetup(in);
        }

        @Override
        public AppsOrderSetup[] newArray(int size) {
            return new AppsOrderSetup[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.className);
    }

    public void readFromParcel(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
    }

    @Override
    public String toString() {
        // Only the package name appears here. Two instances with the same package but different
        // class names therefore print the same text.
        return "AppName : " + packageName;
    }

}
