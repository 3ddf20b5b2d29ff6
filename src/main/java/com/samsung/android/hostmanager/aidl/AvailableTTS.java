/*
 * Describes one text-to-speech entry: whether it can be updated, a gender code, a name and a code.
 * It passes through a Parcel as byte, int, string and string, and the Parcel constructor reads
 * them back in that same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AvailableTTS implements Parcelable {

    private boolean mUpdateable = false;

    private int mGender = 0;

    private String mName;
    
    private String mCode;

    protected AvailableTTS(Parcel in) {
        // The boolean is stored as a single byte: writeToParcel writes 1 or 0, and any nonzero
        // byte reads back as true.
        mUpdateable = in.readByte() != 0;
        mGender = in.readInt();
        mName = in.readString();
        mCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(mUpdateable ? 1 : 0));
        dest.writeInt(mGender);
        dest.writeString(mName);
        dest.writeString(mCode);
    }

    public static final Creator<AvailableTTS> CREATOR = new Creator<AvailableTTS>() {
        @Override
        public AvailableTTS createFromParcel(Parcel in) {
            return new AvailableTTS(in);
        }

        @Override
        public AvailableTTS[] newArray(int size) {
            return new AvailableTTS[size];
        }
    };

    public boolean isUpdateable() {
        return mUpdateable;
    }

    public void setUpdateable(boolean updateable) {
        mUpdateable = updateable;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Sets all four fields directly and replaces the field defaults. The gender value is not
     * range-checked, so any int is accepted.
     */
    public AvailableTTS(boolean mUpdateable, int mGender, String mName, String mCode) {
        this.mUpdateable = mUpdateable;
        this.mGender = mGender;
        this.mName = mName;
        this.mCode = mCode;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
