/*
 * Holds an authorization code, an optional server URL and the epoch second at which the data was
 * created. The code is returned only within 240 seconds of that time, else an empty string.
 * Instances move between components as Parcelables, writing and reading the three fields in one
 * fixed order.
 */
package com.samsung.android.gearoplugin.activity.accountlinking.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthData implements Parcelable {
    private String mAuthCode;
    private String mAuthServerUrl;
    private long mRetreivedAuthCodeTime;
    /**
     * Limit in seconds, compared with the difference of two epoch-second timestamps.
     */
    private static final int MAX_TIME_GAP = 240;

    public static final Parcelable.Creator<AuthData> CREATOR = new Parcelable.Creator<AuthData>() {
        @Override
        public AuthData createFromParcel(Parcel in) {
            return new AuthData(in);
        }

        @Override
        public AuthData[] newArray(int size) {
            return new AuthData[size];
        }
    };

    @Deprecated
    public AuthData(String code) {
        this(code, null);
    }

    public AuthData(String code, String url) {
        mAuthCode = code;
        mAuthServerUrl = url;
        mRetreivedAuthCodeTime = System.currentTimeMillis() / 1000;
    }

    public String getAuthCode() {
        // Example: created at 1000, asked at 1240 gives diff 240 and returns the code; at 1241 it
        // returns an empty string.
        long diff = System.currentTimeMillis() / 1000 - mRetreivedAuthCodeTime;

        if (diff <= MAX_TIME_GAP) { // before 4 minutes.
            return mAuthCode;
        }
        return "";
    }

    /**
     * Does not reset the creation time, so a new code keeps the old expiry window.
     */
    public void setAuthCode(String code) {
        mAuthCode = code;
    }

    public long getRetreivedAuthCodeTime() {
        return mRetreivedAuthCodeTime;
    }

    public void setAuthServerUrl(String url) {
        mAuthServerUrl = url;
    }

    public String getAuthServerUrl() {
        return (mAuthServerUrl == null) ? "" : mAuthServerUrl;
    }

    /**
     * Reads in the order writeToParcel writes; the parcelled time is kept, so age still counts
     * from creation.
     */
    public AuthData(Parcel in) {
        mAuthCode = in.readString();
        mAuthServerUrl = in.readString();
        mRetreivedAuthCodeTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mAuthCode);
        out.writeString(this.mAuthServerUrl);
        out.writeLong(this.mRetreivedAuthCodeTime);
    }
}
