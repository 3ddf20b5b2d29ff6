/*
 * Carries three texture names for a clock face (main, shadow and bar). Gson loads them by the key
 * on each field, and they are copied between processes as a Parcelable. The parcel constructor
 * reads the three strings in exactly the order writeToParcel writes them, so a new field must go
 * into both at the same place in the sequence.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClockTexture implements Parcelable {

    /**
     * Defaults are empty strings, but the setters accept null, which writeString and readString
     * carry across as null.
     */
    @SerializedName("MainTexture")
    private String mMainTexture = "";
    @SerializedName("ShadowTexture")
    private String mShadowTexture = "";
    @SerializedName("BarTexture")
    private String mBarTexture = "";

    private static final String TAG = "ClockTexture";

    public ClockTexture(){}

    protected ClockTexture(Parcel in) {
        mMainTexture = in.readString();
        mShadowTexture = in.readString();
        mBarTexture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMainTexture);
        dest.writeString(mShadowTexture);
        dest.writeString(mBarTexture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ClockTexture> CREATOR =
            new Parcelable.Creator<ClockTexture>() {

                @Override
                public ClockTexture createFromParcel(Parcel source) {
                    return new ClockTexture(source);
                }

                @Override
                public ClockTexture[] newArray(int size) {
                    return new ClockTexture[size];
                }
            };

    public String getMainTexture() {
        return mMainTexture;
    }

    public void setMainTexture(String mainTexture) {
        this.mMainTexture = mainTexture;
    }

    public String getShadowTexture() {
        return mShadowTexture;
    }

    public void setShadowTexture(String shadowTexture) {
        this.mShadowTexture = shadowTexture;
    }

    public String getBarTexture() {return mBarTexture;}

    public void setBarTexture(String barTexture) {this.mBarTexture = barTexture;}

}
