/*
 * Carries the inputs for a subscription change request as a Parcelable. These are the secondary
 * device's ICCID list, IMSI, IMEI, EID, model and software version, plus the auth code, acToken,
 * OpenID state, es address and redirect URL. The constructor takes every value, and afterwards
 * only the acToken can be replaced, through setAcToken. writeToParcel and the Parcel constructor
 * must keep the same order: the ICCID string list first, then ten strings. Parcel stores no field
 * names, so any drift in that order assigns values to the wrong fields.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChangeSubscriptionRequest implements Parcelable{
    /**
     * Written with writeStringList and read with createStringArrayList, so a null list reads back
     * as null and a non-null list reads back as a new ArrayList of the same strings.
     */
    private List<String> mSecondaryDeviceIccid;
    private String mSecondaryDeviceImsi;
    private String mSecondaryDeviceImei;
    private String mSecondaryDeviceEID;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mEsAddress;
    private String mRedirectURL;

    /**
     * Stores each argument as given; nothing is checked, and nulls are accepted and parcelled as
     * nulls.
     */
    public ChangeSubscriptionRequest(List<String> secondaryDeviceIccidList,
                                     String secondaryDeviceImsi,
                                     String secondaryDeviceImei,
                                     String secondaryDeviceEID,
                                     String secondaryDeviceModel,
                                     String secondaryDeviceSwVersion,
                                     String authCode,
                                     String acToken,
                                     String openIdState,
                                     String esAddress,
                                     String redirectURL) {
        this.mSecondaryDeviceIccid = secondaryDeviceIccidList;
        this.mSecondaryDeviceImsi = secondaryDeviceImsi;
        this.mSecondaryDeviceImei = secondaryDeviceImei;
        this.mSecondaryDeviceEID = secondaryDeviceEID;
        this.mSecondaryDeviceModel = secondaryDeviceModel;
        this.mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        this.mAuthCode = authCode;
        this.mAcToken = acToken;
        this.mOpenIDState = openIdState;
        this.mEsAddress = esAddress;
        this.mRedirectURL = redirectURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ICCID list goes first here, while CheckDownloadInfoRequest puts its IMEI string
        // first; code copied between the two needs its order checked.
        dest.writeStringList(mSecondaryDeviceIccid);
        dest.writeString(mSecondaryDeviceImsi);
        dest.writeString(mSecondaryDeviceImei);
        dest.writeString(mSecondaryDeviceEID);
        dest.writeString(mSecondaryDeviceModel);
        dest.writeString(mSecondaryDeviceSwVersion);
        dest.writeString(mAuthCode);
        dest.writeString(mAcToken);
        dest.writeString(mOpenIDState);
        dest.writeString(mEsAddress);
        dest.writeString(mRedirectURL);
    }

    public static final Parcelable.Creator<ChangeSubscriptionRequest> CREATOR = new Parcelable.Creator<ChangeSubscriptionRequest>() {
        @Override
        public ChangeSubscriptionRequest createFromParcel(Parcel in) {
            return new ChangeSubscriptionRequest(in);
        }

        @Override
        public ChangeSubscriptionRequest[] newArray(int size) {
            return new ChangeSubscriptionRequest[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. A mismatch would not throw for string
     * fields; it would quietly hand one field's value to another.
     */
    protected ChangeSubscriptionRequest(Parcel in) {
        mSecondaryDeviceIccid = in.createStringArrayList();
        mSecondaryDeviceImsi = in.readString();
        mSecondaryDeviceImei = in.readString();
        mSecondaryDeviceEID = in.readString();
        mSecondaryDeviceModel = in.readString();
        mSecondaryDeviceSwVersion = in.readString();
        mAuthCode = in.readString();
        mAcToken = in.readString();
        mOpenIDState = in.readString();
        mEsAddress = in.readString();
        mRedirectURL = in.readString();
    }

    public List<String> getSecondaryDeviceIccid() {
        return mSecondaryDeviceIccid;
    }

    public String getSecondaryDeviceImsi() {
        return mSecondaryDeviceImsi;
    }

    public String getSecondaryDeviceImei() {
        return mSecondaryDeviceImei;
    }

    public String getAcToken() {
        return mAcToken;
    }

    /**
     * The only setter, so a caller can swap the token after construction and before the object is
     * parcelled again.
     */
    public void setAcToken(String acToken) {
        this.mAcToken = acToken;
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

    public String getOpenIDState() {
        return mOpenIDState;
    }

    public String getEsAddress() {
        return mEsAddress;
    }

    public String getRedirectURL() {
        return mRedirectURL;
    }
}
