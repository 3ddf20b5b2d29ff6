/*
 * Carries an operator-information reply (result text and code, several optional yes/no capability
 * flags, two string address lists and an operator name) across a Parcel. writeToParcel and the
 * Parcel constructor handle the fields in one fixed order, and CREATOR rebuilds instances through
 * that constructor. Each Boolean flag travels as one byte, so null, true and false all survive the
 * trip. Apart from the result text and one flag, fields are fixed once built and are read through
 * getters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetOperatorInfoResponse implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, so it depends on that
     * constructor reading fields in the same order writeToParcel writes them.
     */
    public static final Creator<GetOperatorInfoResponse> CREATOR = new Creator<GetOperatorInfoResponse>() {
        @Override
        public GetOperatorInfoResponse createFromParcel(Parcel in) {
            return new GetOperatorInfoResponse(in);
        }

        @Override
        public GetOperatorInfoResponse[] newArray(int size) {
            return new GetOperatorInfoResponse[size];
        }
    };
    /**
     * Set only by a constructor, since no setter exists for it.
     */
    private int mResultCode;
    private String mResult;
    /**
     * These nullable flags keep an unknown state as null, which the byte encoding in writeToParcel
     * keeps apart from false.
     */
    private Boolean mEsSupport;
    private Boolean mOnlineSupport;
    private Boolean mQrSupport;
    private Boolean mOfflineSupport;
    /**
     * Holds the caller's list reference as given, and getSmdpAddress returns that same list, so
     * changes on either side show through.
     */
    private ArrayList<String> mSmdpAddress;
    private Boolean mCallforking;
    private ArrayList<String> mEsAddress;
    private Boolean mExtendedAuthSupport;
    private String mOperatorName;
    /**
     * The result text comes before the result code here, while the parcel order puts the text
     * first too; the operator name is the last argument.
     */
    public GetOperatorInfoResponse(String mResult, int mResultCode, Boolean mEsSupport, Boolean mOnlineSupport,
            Boolean mQrSupport, Boolean mOfflineSupport, ArrayList<String> mSmdpAddress, Boolean mCallforking, ArrayList<String> mEsAddress,
            Boolean mExtendedAuthSupport, String operatorName) {
        this.mResult = mResult;
        this.mResultCode = mResultCode;
        this.mEsSupport = mEsSupport;
        this.mOnlineSupport = mOnlineSupport;
        this.mQrSupport = mQrSupport;
        this.mOfflineSupport = mOfflineSupport;
        this.mSmdpAddress = mSmdpAddress;
        this.mCallforking = mCallforking;
        this.mEsAddress = mEsAddress;
        this.mExtendedAuthSupport = mExtendedAuthSupport;
        mOperatorName = operatorName;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a change to one side alone shifts every
     * later field onto the wrong data.
     */
    protected GetOperatorInfoResponse(Parcel in) {
        mResult = in.readString();
        mResultCode = in.readInt();
        byte tmpmEsSupport = in.readByte();
        // Byte 0 decodes to null and 1 to true; any other byte gives false, so the written 2
        // becomes false.
        mEsSupport = tmpmEsSupport == 0 ? null : tmpmEsSupport == 1;
        byte tmpmOnlineSupport = in.readByte();
        mOnlineSupport = tmpmOnlineSupport == 0 ? null : tmpmOnlineSupport == 1;
        byte tmpmQrSupport = in.readByte();
        mQrSupport = tmpmQrSupport == 0 ? null : tmpmQrSupport == 1;
        byte tmpmOfflineSupport = in.readByte();
        mOfflineSupport = tmpmOfflineSupport == 0 ? null : tmpmOfflineSupport == 1;
        // A list written as null comes back from createStringArrayList as null, not as an empty
        // list.
        mSmdpAddress = in.createStringArrayList();
        byte tmpmCallforking = in.readByte();
        mCallforking = tmpmCallforking == 0 ? null : tmpmCallforking == 1;
        mEsAddress = in.createStringArrayList();
        byte tmpmExtendedAuthSupport = in.readByte();
        mExtendedAuthSupport = tmpmExtendedAuthSupport == 0 ? null : tmpmExtendedAuthSupport == 1;
        mOperatorName = in.readString();
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeInt(mResultCode);
        // Encodes null as 0, true as 1 and false as 2, so false does not collide with the null
        // marker, e.g. Boolean.FALSE is written as 2.
        dest.writeByte((byte) (mEsSupport == null ? 0 : mEsSupport ? 1 : 2));
        dest.writeByte((byte) (mOnlineSupport == null ? 0 : mOnlineSupport ? 1 : 2));
        dest.writeByte((byte) (mQrSupport == null ? 0 : mQrSupport ? 1 : 2));
        dest.writeByte((byte) (mOfflineSupport == null ? 0 : mOfflineSupport ? 1 : 2));
        dest.writeStringList(mSmdpAddress);
        dest.writeByte((byte) (mCallforking == null ? 0 : mCallforking ? 1 : 2));
        dest.writeStringList(mEsAddress);
        dest.writeByte((byte) (mExtendedAuthSupport == null ? 0 : mExtendedAuthSupport ? 1 : 2));
        dest.writeString(mOperatorName);
    }

    public String getResult() {
        return mResult;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public Boolean getEsSupport() {
        return mEsSupport;
    }

    public void setEsSupport(Boolean esSupport) {
        mEsSupport = esSupport;
    }

    public Boolean getOnlineSupport() {
        return mOnlineSupport;
    }

    public Boolean getQrSupport() {
        return mQrSupport;
    }

    public Boolean getOfflineSupport() {
        return mOfflineSupport;
    }

    public ArrayList<String> getSmdpAddress() {
        return mSmdpAddress;
    }

    public Boolean getCallforking() {
        return mCallforking;
    }

    public Boolean getExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public ArrayList<String> getESAddress() {
        return mEsAddress;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mResult: ").append(mResult)
                .append(" mResultCode: ").append(mResultCode)
                .append(" mEsSupport: ").append(mEsSupport)
                .append(" mOnlineSupport: ").append(mOnlineSupport)
                .append(" mQrSupport: ").append(mQrSupport)
                .append(" mOfflineSupport: ").append(mOfflineSupport)
                .append(" mSmdpAddress: ").append(mSmdpAddress)
                .append(" mCallforking: ").append(mCallforking)
                .append(" mEsAddress: ").append(mEsAddress)
                .append(" mExtendedAuthSupport: ").append(mExtendedAuthSupport);

        return sb.toString();
    }
}
