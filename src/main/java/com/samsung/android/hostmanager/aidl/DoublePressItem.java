package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the watch's double-press key list, named by the watch.
 */
public class DoublePressItem implements Parcelable {
    private String mName;

    public DoublePressItem(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    protected DoublePressItem(Parcel in) {
        mName = in.readString();
    }

    public static final Creator<DoublePressItem> CREATOR = new Creator<DoublePressItem>() {
        @Override
        public DoublePressItem createFromParcel(Parcel in) {
            return new DoublePressItem(in);
        }

        @Override
        public DoublePressItem[] newArray(int size) {
            return new DoublePressItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }
}
