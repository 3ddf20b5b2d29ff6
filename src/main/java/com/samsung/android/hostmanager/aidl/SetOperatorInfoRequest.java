/*
 * Carries a request made of a slot index and seven strings across Parcel boundaries. writeToParcel
 * writes the int first and then the strings in a fixed order. The Parcel constructor, reached
 * through CREATOR, and readFromParcel both read them back in that order; readFromParcel overwrites
 * an existing instance in place instead of building a new one. After construction only the slot
 * index has a setter.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SetOperatorInfoRequest implements Parcelable{
    private int mSlotIndex;
    private String mPrimaryMcc;
    private String mPrimaryMnc;
    private String mOperatorData;
    private String mGMAppName;
    private String mGMVersion;
    private String mSecondaryDeviceNickName;
    private String mSecondaryDeviceModel;

    public SetOperatorInfoRequest(final int slotIndex, final String primaryMcc, final String primaryMnc,
                                  final String operatorData, final String gmAppName, final String gmVersion, final String secondaryDeviceNickName,
                                  final String secondaryDeviceModel) {
        this.mSlotIndex = slotIndex;
        this.mPrimaryMcc = primaryMcc;
        this.mPrimaryMnc = primaryMnc;
        this.mOperatorData = operatorData;
        this.mGMAppName = gmAppName;
        this.mGMVersion = gmVersion;
        this.mSecondaryDeviceNickName = secondaryDeviceNickName;
        this.mSecondaryDeviceModel = secondaryDeviceModel;
    }

    /**
     * The order here must mirror writeToParcel exactly, because a Parcel is read by position.
     */
    protected SetOperatorInfoRequest(Parcel in) {
        this.mSlotIndex = in.readInt();
        this.mPrimaryMcc = in.readString();
        this.mPrimaryMnc = in.readString();
        this.mOperatorData = in.readString();
        this.mGMAppName = in.readString();
        this.mGMVersion = in.readString();
        this.mSecondaryDeviceNickName = in.readString();
        this.mSecondaryDeviceModel = in.readString();
    }

    public static final Creator<SetOperatorInfoRequest> CREATOR = new Creator<SetOperatorInfoRequest>() {
        @Override
        public SetOperatorInfoRequest createFromParcel(Parcel in) {
            return new SetOperatorInfoRequest(in);
        }

        @Override
        public SetOperatorInfoRequest[] newArray(int size) {
            return new SetOperatorInfoRequest[size];
        }
    };

    /**
     * Refills this instance from the parcel in place. It must stay in step with both the Parcel
     * constructor and writeToParcel whenever a field is added or reordered.
     */
    public void readFromParcel(Parcel in) {
        this.mSlotIndex = in.readInt();
        this.mPrimaryMcc = in.readString();
        this.mPrimaryMnc = in.readString();
        this.mOperatorData = in.readString();
        this.mGMAppName = in.readString();
        this.mGMVersion = in.readString();
        this.mSecondaryDeviceNickName = in.readString();
        this.mSecondaryDeviceModel = in.readString();
    }

    public int getSlotIndex() {
        return this.mSlotIndex;
    }
    /**
     * This is the only setter; the strings change only through the constructor or readFromParcel.
     */
    public void setSlotIndex(int mSlotIndex) {
        this.mSlotIndex = mSlotIndex;
    }
    public String getPrimaryMcc(){ return this.mPrimaryMcc; }
    public String getPrimaryMnc(){ return this.mPrimaryMnc; }
    public String getOperatorData(){ return this.mOperatorData; }
    public String getGMAppName(){ return this.mGMAppName; }
    public String getGMVersion(){ return this.mGMVersion; }
    public String getSecondaryDeviceNickName(){ return this.mSecondaryDeviceNickName; }
    public String getSecondaryDeviceModel(){ return this.mSecondaryDeviceModel; }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns null for it, so null string fields
        // survive the round trip.
        dest.writeInt(this.mSlotIndex);
        dest.writeString(this.mPrimaryMcc);
        dest.writeString(this.mPrimaryMnc);
        dest.writeString(this.mOperatorData);
        dest.writeString(this.mGMAppName);
        dest.writeString(this.mGMVersion);
        dest.writeString(this.mSecondaryDeviceNickName);
        dest.writeString(this.mSecondaryDeviceModel);
    }
}
