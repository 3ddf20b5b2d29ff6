package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A named attribute of a watch-face image selection; the name is its whole state.
 */
public class Attribute implements Parcelable {
    @SerializedName("Name")
    private String mName;

    public Attribute(String name) {
        mName = name;
    }

    public Attribute(Attribute src) {
        mName = src.mName;
    }

    protected Attribute(Parcel in) {
        mName = in.readString();
    }

    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel in) {
            return new Attribute(in);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }
}
