/*
 * Holds one app's package name, label, id and a mark flag, and moves them across process
 * boundaries as a Parcel. CREATOR rebuilds an instance through the Parcel constructor, which
 * delegates to readFromParcel. Writing and reading must keep the same field order.
 */
package com.samsung.android.gearoplugin.activity.runestone.datamanagement;

import android.os.Parcel;
import android.os.Parcelable;

public class DataManagement implements Parcelable {
    private String mPackageName;
    private String mLabel;
    private int mAppId;
    private boolean mMark;

    public String getmPackageName() {
        return mPackageName;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getAppId() {
        return mAppId;
    }

    public boolean isMark() {
        return mMark;
    }

    public DataManagement(String packageName, String label, boolean mark) {
        mPackageName = packageName;
        mLabel = label;
        // The public constructor has no id parameter, so objects built here always carry -1 until
        // they are rebuilt from a Parcel.
        mAppId = -1;
        mMark = mark;
    }

    protected DataManagement(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<DataManagement> CREATOR = new Creator<DataManagement>() {
        @Override
        public DataManagement createFromParcel(Parcel in) {
            return new DataManagement(in);
        }

        @Override
        public DataManagement[] newArray(int size) {
            return new DataManagement[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order package name, label, id, mark must match readFromParcel exactly, or later
        // fields get misread.
        out.writeString(mPackageName);
        out.writeString(mLabel);
        out.writeInt(mAppId);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        out.writeByte((byte) (mMark ? 1 : 0));
    }

    public void readFromParcel(Parcel in) {
        mPackageName = in.readString();
        mLabel = in.readString();
        mAppId = in.readInt();
        // Only byte 1 reads back as true; any other byte value gives false.
        mMark = in.readByte() == 1;
    }
}
