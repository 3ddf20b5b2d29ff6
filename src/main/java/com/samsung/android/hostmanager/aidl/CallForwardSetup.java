/*
 * Holds call-forwarding settings for a carrier: support and type, carrier identity with MCC and
 * MNC, SIM policy, the forward and disable numbers, primary-number and multi-SIM details, and
 * several flags. It crosses processes as a Parcelable, with each boolean encoded as one byte. The
 * constructor parameters, writeToParcel, readFromParcel and toString all list the fifteen fields
 * in the same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CallForwardSetup  implements Parcelable {

    private boolean mCfSupport;
    private String mCfType;
    private String mCarrier;
    private String mMcc;
    private String mMnc;
    private String mSimPolicy;
    private boolean mFreeSrv;
    private String mFwdNum;
    private String mDisableNum;
    private String mCarrierReq;
    private boolean mSmsFwd;
    private boolean mSupportPrimary;
    private String mPrimaryNum;
    private boolean mMultiSim;
    private String mMultiSimCategory;

    /**
     * The parameters follow the same order as the parcel layout, so a new field should be added at
     * the same position in all four places.
     */
    public CallForwardSetup(boolean cfSupport, String cfType, String carrier, String mcc, String mnc, String simPolicy, boolean freeSrv,
            String fwdNum, String disableNum, String carrierReq, boolean smsFwd, boolean supportPrimary, String primaryNum, boolean multisim, String multisimCategory) {
        super();
        mCfSupport = cfSupport;
        mCfType = cfType;
        mCarrier = carrier;
        mMcc = mcc;
        mMnc = mnc;
        mSimPolicy = simPolicy;
        mFreeSrv = freeSrv;
        mFwdNum = fwdNum;
        mDisableNum = disableNum;
        mCarrierReq = carrierReq;
        mSmsFwd = smsFwd;
        mSupportPrimary = supportPrimary;
        mPrimaryNum = primaryNum;
        mMultiSim = multisim;
        mMultiSimCategory = multisimCategory;
    }

    public void setCfSupport(boolean CfSupport) {
        mCfSupport = CfSupport;
    }

    public void setCfType(String CfType) {
        mCfType = CfType;
    }

    public void setCarrier(String carrier) {
        this.mCarrier = carrier;
    }

    public void setMcc(String mcc) {
        this.mMcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mMnc = mnc;
    }

    public void setSimPolicy(String simPolicy) {
        this.mSimPolicy = simPolicy;
    }

    public void setFreeSrv(boolean FreeSrv) {
        mFreeSrv = FreeSrv;
    }

    public void setFwdNum(String num) {
        this.mFwdNum = num;
    }

    public void setDisableNum(String num) {
        this.mDisableNum = num;
    }

    public void setCarrierReq(String req) {
        this.mCarrierReq = req;
    }

    public void setSmsFwd(boolean smsFwd) {
        mSmsFwd = smsFwd;
    }

    public void setSupportPrimary(boolean mSupportPrimary) {
        this.mSupportPrimary = mSupportPrimary;
    }

    public void setPrimaryNum(String PrimaryNum) {
        mPrimaryNum = PrimaryNum;
    }

    public void setMultiSim(boolean multisim) {
        mMultiSim = multisim;
    }

    public boolean getCfSupport() {
        return mCfSupport;
    }

    public String getCfType() {
        return mCfType;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public String getMcc() {
        return mMcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public String getSimPolicy() {
        return mSimPolicy;
    }

    public boolean getFreeSrv() {
        return mFreeSrv;
    }

    public String getFwdNum() {
        return mFwdNum;
    }

    public String getDisableNum() {
        return mDisableNum;
    }

    public String getCarrierReq() {
        return mCarrierReq;
    }

    public boolean getSmsFwd() {
        return mSmsFwd;
    }

    public boolean getSupportPrimary() {
        return mSupportPrimary;
    }

    public String getPrimaryNum() {
        return mPrimaryNum;
    }

    public boolean getMultiSim() {
        return mMultiSim;
    }

    public String getMultiSimCategory() {
        return mMultiSimCategory;
    }

    /**
     * Delegates to readFromParcel, so the parcel layout is read in one place.
     */
    public CallForwardSetup(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as byte 1 for true and 0 for false; for example, mCfSupport true
     * with mFreeSrv false puts 1 first and 0 after the five strings. Strings may be null, and
     * writeString records null so readString returns null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeByte((byte) (mCfSupport ? 1 : 0));
        dest.writeString(mCfType);
        dest.writeString(mCarrier);
        dest.writeString(mMcc);
        dest.writeString(mMnc);
        dest.writeString(mSimPolicy);
        dest.writeByte((byte) (mFreeSrv ? 1 : 0));
        dest.writeString(mFwdNum);
        dest.writeString(mDisableNum);
        dest.writeString(mCarrierReq);
        dest.writeByte((byte) (mSmsFwd ? 1 : 0));
        dest.writeByte((byte) (mSupportPrimary ? 1 : 0));
        dest.writeString(mPrimaryNum);
        dest.writeByte((byte) (mMultiSim ? 1 : 0));
        dest.writeString(mMultiSimCategory);

    }

    /**
     * Reads the fifteen values in write order. A byte equal to 1 becomes true, and any other byte
     * value becomes false. One missed or extra read shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        mCfSupport = in.readByte() == 1;
        mCfType = in.readString();
        mCarrier = in.readString();
        mMcc = in.readString();
        mMnc = in.readString();
        mSimPolicy = in.readString();
        mFreeSrv = in.readByte() == 1;
        mFwdNum = in.readString();
        mDisableNum = in.readString();
        mCarrierReq = in.readString();
        mSmsFwd = in.readByte() == 1;
        mSupportPrimary = in.readByte() == 1;
        mPrimaryNum = in.readString();
        mMultiSim = in.readByte() == 1;
        mMultiSimCategory = in.readString();
    }

    /**
     * Builds a multi-line dump with one "name : value" line per field in parcel order, framed by a
     * header line and a dashed line.
     */
    @Override
    public String toString(){
        String result = "\n[-- CallForwardSetup --]";
        result += "\nmCfSupport : " + mCfSupport;
        result += "\nmCfType : " +mCfType;
        result += "\nmCarrier : " +mCarrier;
        result += "\nmMcc : " +mMcc;
        result += "\nmMnc : " +mMnc;
        result += "\nmSimPolicy : " +mSimPolicy;
        result += "\nmFreeSrv : " +mFreeSrv;
        result += "\nmFwdNum : " +mFwdNum;
        result += "\nmDisableNum : " +mDisableNum;
        result += "\nmCarrierReq : " +mCarrierReq;
        result += "\nmSmsFwd : " +mSmsFwd;
        result += "\nmSupportPrimary : " +mSupportPrimary;
        result += "\nmPrimaryNum : " +mPrimaryNum;
        result += "\nmMultiSim : " +mMultiSim;
        result += "\nmMultiSimCategory : " +mMultiSimCategory;
        result += "\n-------------------------";
        return result;
    }

    /**
     * Android uses this to rebuild objects from a Parcel. newArray returns an array filled with
     * nulls.
     */
    public static final Parcelable.Creator<CallForwardSetup> CREATOR = new Parcelable.Creator<CallForwardSetup>() {

        @Override
        public CallForwardSetup createFromParcel(Parcel in) {
            return new CallForwardSetup(in);
        }

        @Override
        public CallForwardSetup[] newArray(int size) {
            return new CallForwardSetup[size];
        }
    };
}
