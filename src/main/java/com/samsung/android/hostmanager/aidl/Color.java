/*
 * Four colour channels kept as strings, serialized by Gson under the keys R, G, B and A, and
 * parcelled in that same channel order for IPC.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Color implements Parcelable {
    @SerializedName("R")
    private String mR = "";
    @SerializedName("G")
    private String mG = "";
    @SerializedName("B")
    private String mB = "";
    @SerializedName("A")
    private String mA = "";

    /**
     * Reads the channels in the order writeToParcel writes them.
     */
    protected Color(Parcel in) {
        mR = in.readString();
        mG = in.readString();
        mB = in.readString();
        mA = in.readString();
    }

    public static final Creator<Color> CREATOR = new Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel in) {
            return new Color(in);
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };

    public Color() {
    }

    public Color(String r, String g, String b, String a) {
        setColor(r, g, b, a);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mR);
        dest.writeString(mG);
        dest.writeString(mB);
        dest.writeString(mA);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getR() {
        return mR;
    }

    public String getG() {
        return mG;
    }

    public String getB() {
        return mB;
    }

    public String getA() {
        return mA;
    }

    /**
     * Stores the values as given, with no parsing and no range check.
     */
    public void setColor(String r, String g, String b, String a) {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }
}
