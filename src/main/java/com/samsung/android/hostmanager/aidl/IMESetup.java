package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An input method installed on the watch, as listed for uninstalling.
 */
public class IMESetup implements Parcelable {
    private String mName;
    private String mPackageName;
    private String mImageFileName;
    private boolean mChecked = false;

    public IMESetup(String name, String packageName, String imageFileName) {
        mName = name;
        mPackageName = packageName;
        mImageFileName = imageFileName;
    }

    protected IMESetup(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mImageFileName = in.readString();
    }

    public static final Creator<IMESetup> CREATOR = new Creator<IMESetup>() {
        @Override
        public IMESetup createFromParcel(Parcel in) {
            return new IMESetup(in);
        }

        @Override
        public IMESetup[] newArray(int size) {
            return new IMESetup[size];
        }
    };

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPackageName);
        dest.writeString(mImageFileName);
    }
}
