/*
 * Describes one clock's entry in an ordering list: its package, display name, image name, whether
 * it is new and whether it was preloaded. Instances cross processes as Parcelables. The parcel
 * constructor delegates to readFromParcel, which must read the five values in the order
 * writeToParcel writes them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ClocksOrderSetup implements Parcelable {
    private String packageName;
    private String mClockName;
    private String mClockImageName;
    private boolean isNew;
    private boolean mPreloadedState;


    /**
     * Only the package name is set here. The name and image stay null, and both flags stay false
     * until their setters are called.
     */
    public ClocksOrderSetup(String packageName){
        this.packageName = packageName;
        this.isNew = false;
    }

    /**
     * Leaves every field null or false, to be filled through the setters or readFromParcel.
     */
    public ClocksOrderSetup() {

    }

    public ClocksOrderSetup(Parcel in) {
        readFromParcel(in);
    }

    public String getPackageName() {
        return packageName;
    }

    public static final Parcelable.Creator<ClocksOrderSetup> CREATOR = new Parcelable.Creator<ClocksOrderSetup>() {
        public ClocksOrderSetup createFromParcel(Parcel in) {
            return new ClocksOrderSetup(in);
        }

        @Override
        public ClocksOrderSetup[] newArray(int size) {
            return new ClocksOrderSetup[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(mClockName);
        dest.writeString(mClockImageName);
        dest.writeByte((byte) (this.isNew ? 1 : 0));
        dest.writeByte((byte) (mPreloadedState ? 1 : 0));
    }

    /**
     * A boolean reads as true only when its byte equals 1, matching the 1 or 0 that writeToParcel
     * emits. Because this method is public, it can also refill an existing object from a parcel,
     * overwriting all five fields.
     */
    public void readFromParcel(Parcel in) {
        this.packageName = in.readString();
        this.mClockName = in.readString();
        this.mClockImageName = in.readString();
        this.isNew = in.readByte() == 1;
        this.mPreloadedState = in.readByte() == 1;
    }

    public String getClockName() {
        return mClockName;
    }

    public void setClockName(String mClockName) {
        this.mClockName = mClockName;
    }

    public String getClockImageName() {
        return mClockImageName;
    }

    public void setClockImageName(String mClockImageName) {
        this.mClockImageName = mClockImageName;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setPreloadedClock(boolean isPreload) {
        mPreloadedState = isPreload;
    }

    public boolean getPreloadedState() {
        return mPreloadedState;
    }
}
