package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TTS voice the watch can download: an int gender code (1 is male), a name and a code.
 */
public class DownloadableTTS implements Parcelable {

    private int mGender = 0;

    private String mName;

    private String mCode;

    public DownloadableTTS(int gender, String name, String code) {
        mGender = gender;
        mName = name;
        mCode = code;
    }

    protected DownloadableTTS(Parcel in) {
        mGender = in.readInt();
        mName = in.readString();
        mCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGender);
        dest.writeString(mName);
        dest.writeString(mCode);
    }

    public static final Creator<DownloadableTTS> CREATOR = new Creator<DownloadableTTS>() {
        @Override
        public DownloadableTTS createFromParcel(Parcel in) {
            return new DownloadableTTS(in);
        }

        @Override
        public DownloadableTTS[] newArray(int size) {
            return new DownloadableTTS[size];
        }
    };

    public int getGender() {
        return mGender;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
