/*
 * Names an app to uninstall by package name together with an int fromWhere, and travels as a
 * Parcelable in the order package name, then fromWhere. Identity is the package name alone: equals
 * and hashCode ignore fromWhere. As a result, two requests for the same package with different
 * fromWhere values count as one in a HashSet or in List.remove.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class UninstallApp implements Parcelable {
    private String packageName;
    private int fromWhere;

    public UninstallApp(String packageName, int fromWhere){
        this.packageName = packageName;
        this.fromWhere = fromWhere;
    }

    /**
     * Any object that is not an UninstallApp, including null, is unequal. The receiver's
     * packageName must be non-null because equals is called on it.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UninstallApp)) {
            return false;
        }
        UninstallApp app = (UninstallApp)other;
        return this.packageName.equals(app.getPackageName());
    }

    @Override
    public int hashCode() {
        // Must agree with equals(), which compares package names only
        return (packageName != null ? packageName.hashCode() : 0) + 137;
    }


    protected UninstallApp(Parcel in) {
        packageName = in.readString();
        fromWhere = in.readInt();
    }

    public static final Creator<UninstallApp> CREATOR = new Creator<UninstallApp>() {
        @Override
        public UninstallApp createFromParcel(Parcel in) {
            return new UninstallApp(in);
        }

        @Override
        public UninstallApp[] newArray(int size) {
            return new UninstallApp[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, which reads the string before the int.
        dest.writeString(packageName);
        dest.writeInt(fromWhere);
    }
}
