/*
 * Carries a slot index with primary Mcc and Mnc strings as a Parcelable request. The parcel
 * constructor and readFromParcel both read the slot int and then the two strings, which is the
 * order writeToParcel writes.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class GetOperatorInfoRequest implements Parcelable {

    private int mSlotIndex;
    private String mPrimaryMcc;
    private String mPrimaryMnc;

    public GetOperatorInfoRequest(int slotIndex, String primaryMcc, String primaryMnc) {
        mSlotIndex = slotIndex;
        mPrimaryMcc = primaryMcc;
        mPrimaryMnc = primaryMnc;
    }

    protected GetOperatorInfoRequest(Parcel in) {
        mSlotIndex = in.readInt();
        mPrimaryMcc = in.readString();
        mPrimaryMnc = in.readString();
    }

    /**
     * Refills an existing object with the same read order as the parcel constructor; keep it in
     * step with both that constructor and writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        mSlotIndex = in.readInt();
        mPrimaryMcc = in.readString();
        mPrimaryMnc = in.readString();
    }

    public static final Creator<GetOperatorInfoRequest> CREATOR = new Creator<GetOperatorInfoRequest>() {
        @Override
        public GetOperatorInfoRequest createFromParcel(Parcel in) {
            return new GetOperatorInfoRequest(in);
        }

        @Override
        public GetOperatorInfoRequest[] newArray(int size) {
            return new GetOperatorInfoRequest[size];
        }
    };

    public int getSlotIndex() {
        return mSlotIndex;
    }

    public void setSlotIndex(int mSlotIndex) {
        this.mSlotIndex = mSlotIndex;
    }

    public String getPrimaryMcc() {
        return mPrimaryMcc;
    }

    public String getPrimaryMnc() {
        return mPrimaryMnc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the slot int and then Mcc and Mnc; both readers depend on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSlotIndex);
        dest.writeString(mPrimaryMcc);
        dest.writeString(mPrimaryMnc);
    }
}
