/*
 * Records a user ID, a package name and a received total count, and passes them as a Parcelable.
 * The parcel constructor delegates to readFromParcel, which reads int, string, int in the same
 * order writeToParcel writes them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MostFrequentApp implements Parcelable {
    private int userId;
    private String packageName;
    private int receivedTotalCount;

    public MostFrequentApp(int userId, String packageName, int receivedTotalCount) {
        this.userId = userId;
        this.packageName = packageName;
        this.receivedTotalCount = receivedTotalCount;
    }

    protected MostFrequentApp(Parcel in) {
        // readFromParcel is public, so an existing instance can also be refilled from a parcel. It
        // overwrites all three fields.
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getReceivedTotalCount() {
        return receivedTotalCount;
    }

    @Override
    public String toString() {
        // Example: userId 0, package pkg.a and count 3 give {userId: 0, packageName: pkg.a,
        // receivedTotalCount: 3}.
        return "{userId: " + userId + ", packageName: " + packageName + ", receivedTotalCount: " + receivedTotalCount + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(userId);
        out.writeString(packageName);
        out.writeInt(receivedTotalCount);
    }

    public void readFromParcel(Parcel in) {
        this.userId = in.readInt();
        this.packageName = in.readString();
        this.receivedTotalCount = in.readInt();
    }

    public static final Parcelable.Creator<MostFrequentApp> CREATOR
            = new Parcelable.Creator<MostFrequentApp>() {
        public MostFrequentApp createFromParcel(Parcel in) {
            return new MostFrequentApp(in);
        }

        public MostFrequentApp[] newArray(int size) {
            return new MostFrequentApp[size];
        }
    };
}
