package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An input language of the watch keyboard and its input type.
 */
public class InputLanguages implements Parcelable {
    private String name;
    private String type;

    public InputLanguages(String name, String type) {
        this.name = name;
        this.type = type;
    }

    protected InputLanguages(Parcel in) {
        name = in.readString();
        type = in.readString();
    }

    public static final Creator<InputLanguages> CREATOR = new Creator<InputLanguages>() {
        @Override
        public InputLanguages createFromParcel(Parcel in) {
            return new InputLanguages(in);
        }

        @Override
        public InputLanguages[] newArray(int size) {
            return new InputLanguages[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }
}
