/*
 * Carries the inputs for a download-info check as a Parcelable. These are the secondary device's
 * IMEI, ICCID list, EID, model and software version, plus the auth code, acToken, OpenID state, es
 * address, redirect URL, MSISDN, OTP code and a last-polling flag. writeToParcel and the Parcel
 * constructor agree on one order, which ends with the flag as a byte. The ICCID list, auth code
 * and es address can be replaced after construction through setters; the other fields keep their
 * constructor values.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckDownloadInfoRequest implements Parcelable {
    private String mSecondaryDeviceIMEI;
    /**
     * Parcelled as a string list: writeStringList on the way out, createStringArrayList on the way
     * in, which yields a new ArrayList or null.
     */
    private ArrayList<String> mSecondaryICCID;
    private String mSecondaryDeviceEID;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mEsAddress;
    private String mRedirectURL;
    private String mMsisdn;
    private String mOtpCode;
    /**
     * Sent as one byte, written as 1 or 0.
     */
    private boolean mIsLastPolling;

    /**
     * Each argument is stored as given; null strings and a null list are accepted by the parcel
     * calls used here.
     */
    public CheckDownloadInfoRequest(String secondaryDeviceIMEI,
                                    ArrayList<String> secondaryICCID,
                                    String secondaryDeviceEID,
                                    String secondaryDeviceModel,
                                    String secondaryDeviceSwVersion,
                                    String authCode,
                                    String acToken,
                                    String openIdState,
                                    String esAddress,
                                    String redirectURL,
                                    String msisdn,
                                    String otpCode,
                                    boolean isLastPolling) {
        this.mSecondaryDeviceIMEI = secondaryDeviceIMEI;
        this.mSecondaryICCID = secondaryICCID;
        this.mSecondaryDeviceEID = secondaryDeviceEID;
        this.mSecondaryDeviceModel = secondaryDeviceModel;
        this.mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        this.mAuthCode = authCode;
        this.mAcToken = acToken;
        this.mOpenIDState = openIdState;
        this.mEsAddress = esAddress;
        this.mRedirectURL = redirectURL;
        this.mMsisdn = msisdn;
        this.mOtpCode = otpCode;
        this.mIsLastPolling = isLastPolling;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSecondaryDeviceIMEI);
        // The ICCID list comes second, after the IMEI string; the Parcel constructor reads it at
        // that same spot.
        dest.writeStringList(mSecondaryICCID);
        dest.writeString(mSecondaryDeviceEID);
        dest.writeString(mSecondaryDeviceModel);
        dest.writeString(mSecondaryDeviceSwVersion);
        dest.writeString(mAuthCode);
        dest.writeString(mAcToken);
        dest.writeString(mOpenIDState);
        dest.writeString(mEsAddress);
        dest.writeString(mRedirectURL);
        dest.writeString(mMsisdn);
        dest.writeString(mOtpCode);
        // The flag goes last, so the reader consumes it only after all twelve earlier values.
        dest.writeByte((byte) (mIsLastPolling ? 1 : 0));
    }

    public static final Creator<CheckDownloadInfoRequest> CREATOR = new Creator<CheckDownloadInfoRequest>() {
        @Override
        public CheckDownloadInfoRequest createFromParcel(Parcel in) {
            return new CheckDownloadInfoRequest(in);
        }

        @Override
        public CheckDownloadInfoRequest[] newArray(int size) {
            return new CheckDownloadInfoRequest[size];
        }
    };

    protected CheckDownloadInfoRequest(Parcel in) {
        mSecondaryDeviceIMEI = in.readString();
        mSecondaryICCID = in.createStringArrayList();
        mSecondaryDeviceEID = in.readString();
        mSecondaryDeviceModel = in.readString();
        mSecondaryDeviceSwVersion = in.readString();
        mAuthCode = in.readString();
        mAcToken = in.readString();
        mOpenIDState = in.readString();
        mEsAddress = in.readString();
        mRedirectURL = in.readString();
        mMsisdn = in.readString();
        mOtpCode = in.readString();
        // Any non-zero byte counts as true here, while CategoryList requires exactly 1. Both
        // writers emit only 0 or 1, so the two checks agree on parcelled data.
        mIsLastPolling = in.readByte() != 0;
    }

    public ArrayList<String> getSecondaryICCID() {
        return mSecondaryICCID;
    }

    /**
     * Replaces the list reference without copying; the new list is what the next writeToParcel
     * sends.
     */
    public void setSecondaryICCID(ArrayList<String> mSecondaryICCID) {
        this.mSecondaryICCID = mSecondaryICCID;
    }
    public String getSecondaryDeviceIMEI() {
        return mSecondaryDeviceIMEI;
    }

    public String getSecondaryDeviceEID() {
        return mSecondaryDeviceEID;
    }

    public String getSecondaryDeviceModel() {
        return mSecondaryDeviceModel;
    }

    public String getSecondaryDeviceSwVersion() {
        return mSecondaryDeviceSwVersion;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public String getAcToken() {
        return mAcToken;
    }

    public String getOpenIDState() {
        return mOpenIDState;
    }

    public String getEsAddress() {
        return mEsAddress;
    }

    public void setEsAddress(String esAddress) {
        this.mEsAddress = esAddress;
    }

    public String getRedirectURL() {
        return mRedirectURL;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public String getOtpCode() {
        return mOtpCode;
    }

    public boolean getIsLastPolling() {
        return mIsLastPolling;
    }

}
