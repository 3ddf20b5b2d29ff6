/*
 * Describes one app by package name, label, a checked mark and an int type, and moves it across a
 * parcel in the order package, label, mark, type. The TAG_ strings name keys for these values, but
 * no method in this class reads them. Instances come either from explicit values or, through
 * CREATOR, from a parcel via the private constructor.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportedApp implements Parcelable {
    private String mPackageName;
    private String mLabel;
    private boolean mMark;
    private int type;
    public static final String TAG_MARK = "isChecked";
    public static final String TAG_LABEL = "appName";
    public static final String TAG_PACKAGE_NAME = "appId";
    public static final String TAG_SUPPORTED_APPS = "supportedapps";

    public SupportedApp(String packageName, String label, boolean mark, int type) {
        mPackageName = packageName;
        mLabel = label;
        mMark = mark;
        this.type = type;
    }

    private SupportedApp(Parcel in) {
        readFromParcel(in);
    }


    public int getType() {
        return type;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isMark() {
        return mMark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPackageName);
        out.writeString(mLabel);
        // The mark travels as one byte, 1 for true and 0 for false; readFromParcel treats only 1
        // as true.
        out.writeByte((byte) (mMark ? 1 : 0));
        out.writeInt(type);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value, so for example the label would be read as the package name.
     */
    private void readFromParcel(Parcel in) {
        mPackageName = in.readString();
        mLabel = in.readString();
        mMark = in.readByte() == 1;
        type = in.readInt();
    }

    public static final Parcelable.Creator<SupportedApp> CREATOR = new Parcelable.Creator<SupportedApp>()  {
        @Override
        public SupportedApp createFromParcel(Parcel source) {
            return new SupportedApp(source);
        }

        @Override
        public SupportedApp[] newArray(int size) {
            return new SupportedApp[size];
        }
    };
}
