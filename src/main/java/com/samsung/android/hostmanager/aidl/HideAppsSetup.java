/*
 * Describes one app entry in a hide-apps setup list, with display name, package, class, image name
 * and a checked flag. The flag can be set directly or toggled. Instances cross a Parcel through
 * writeToParcel, and readFromParcel, which the Parcel constructor calls, reads the values back.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HideAppsSetup implements Parcelable {
    private String mName;
    private String mPackageName;
    private String mClassName;
    private String mImageName;
    /**
     * Starts false, so the four-argument constructor creates an unchecked entry.
     */
    private boolean mChecked = false;

    protected HideAppsSetup(Parcel in) {
        readFromParcel(in);
    }

    public HideAppsSetup(String name, String packageName, String className, String imageName) {
        this.mName = name;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mImageName = imageName;
    }

    public HideAppsSetup(String name, String packageName, String className, String imageName,
                         boolean checked) {
        this.mName = name;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mImageName = imageName;
        this.mChecked = checked;
    }


    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setChecked(boolean isChecked) {
        this.mChecked = isChecked;
    }

    /**
     * Flips the flag in place: false becomes true, and a second call restores false.
     */
    public void toggleChecked() {
        mChecked = !mChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPackageName);
        dest.writeString(mClassName);
        dest.writeByte((byte) (mChecked ? 1 : 0));
    }

    /**
     * Public, so it can also refill an existing instance; its read order must match the write
     * order in writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        // Only byte 1 reads as true, which matches the 1 or 0 written above.
        mChecked = in.readByte() == 1;
    }

    public static final Creator<HideAppsSetup> CREATOR = new Creator<HideAppsSetup>() {
        @Override
        public HideAppsSetup createFromParcel(Parcel in) {
            return new HideAppsSetup(in);
        }

        @Override
        public HideAppsSetup[] newArray(int size) {
            return new HideAppsSetup[size];
        }
    };
}
