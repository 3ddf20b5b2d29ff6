package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ringtone of the watch; userTone is "true" for one the user added.
 */
public class Ringtone implements Parcelable {
    private String name;
    private String userTone;

    public Ringtone(String name, String userTone) {
        this.name = name;
        this.userTone = userTone;
    }

    protected Ringtone(Parcel in) {
        name = in.readString();
        userTone = in.readString();
    }

    public static final Creator<Ringtone> CREATOR = new Creator<Ringtone>() {
        @Override
        public Ringtone createFromParcel(Parcel in) {
            return new Ringtone(in);
        }

        @Override
        public Ringtone[] newArray(int size) {
            return new Ringtone[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUserTone() {
        return userTone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(userTone);
    }
}
