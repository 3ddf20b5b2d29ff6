/*
 * Wraps a single cookie string for Parcel transfer. The Parcel constructor reads one string and
 * writeToParcel writes that one string, so the whole format is a single value. There is no setter,
 * so the value is fixed once the object is built.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This provides the model class which is used as Cookie's interface
 */
public class WebviewDataCookies implements Parcelable {
    private String mValue;
    public WebviewDataCookies(String mValue) {
        this.mValue = mValue;
    }

    /**
     * Called by CREATOR. It reads exactly the one string that writeToParcel writes.
     */
    protected WebviewDataCookies(Parcel in) {
        this.mValue = in.readString();
    }

    public static final Creator<WebviewDataCookies> CREATOR = new Creator<WebviewDataCookies>() {
        @Override
        public WebviewDataCookies createFromParcel(Parcel in) {
            return new WebviewDataCookies(in);
        }

        @Override
        public WebviewDataCookies[] newArray(int size) {
            return new WebviewDataCookies[size];
        }
    };

    public String getValue(){
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mValue);
    }
}
