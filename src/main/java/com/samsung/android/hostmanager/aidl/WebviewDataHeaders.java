package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One HTTP header (name and value) handed to the eSIM web view.
 */
public class WebviewDataHeaders implements Parcelable {
    private String mKey;
    private String mValue;

    public WebviewDataHeaders(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    protected WebviewDataHeaders(Parcel in) {
        this.mKey = in.readString();
        this.mValue = in.readString();
    }

    public static final Creator<WebviewDataHeaders> CREATOR = new Creator<WebviewDataHeaders>() {
        @Override
        public WebviewDataHeaders createFromParcel(Parcel in) {
            return new WebviewDataHeaders(in);
        }

        @Override
        public WebviewDataHeaders[] newArray(int size) {
            return new WebviewDataHeaders[size];
        }
    };

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mValue);
    }
}
