/*
 * Bundles the identifiers and tokens of a subscription request so they can be handed across a
 * Binder interface as one Parcelable. The all-fields constructor fills every field. Afterwards
 * only the ICCID list, auth code, ES address, MSISDN and opt code have setters, and the other
 * fields can only be read. writeToParcel and the Parcel constructor move the fields in declaration
 * order and must stay in step with each other.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StartSubscriptionRequest implements Parcelable {
    /**
     * Because this is a list, it is parceled with writeStringList and read with
     * createStringArrayList. A null list comes back null, and an empty list comes back empty.
     */
    private ArrayList<String> mSecondaryICCID;
    private String mSecondaryDeviceIMSI;
    private String mSecondaryDeviceIMEI;
    private String mSecondaryDeviceEID;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mEsAddress;
    private String mRedirectURL;
    private String mMsisdn;
    private String mOptCode;

    /**
     * Stores each argument as given, with no checks. Any field may be null, and the list is kept
     * by reference.
     */
    public StartSubscriptionRequest(ArrayList<String> secondaryICCID, String secondaryDeviceIMSI, String secondaryDeviceIMEI, String secondaryDeviceEID, String secondaryDeviceModel, String secondaryDeviceSwVersion, String authCode, String acToken, String openIDState, String esAddress, String redirectURL, String msisdn, String optCode) {
        mSecondaryICCID = secondaryICCID;
        mSecondaryDeviceIMSI = secondaryDeviceIMSI;
        mSecondaryDeviceIMEI = secondaryDeviceIMEI;
        mSecondaryDeviceEID = secondaryDeviceEID;
        mSecondaryDeviceModel = secondaryDeviceModel;
        mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        mAuthCode = authCode;
        mOpenIDState = openIDState;
        mAcToken = acToken;
        mEsAddress = esAddress;
        mRedirectURL = redirectURL;
        mMsisdn = msisdn;
        mOptCode = optCode;
    }


    /**
     * The reads must match writeToParcel one for one. The list comes first, and its length prefix
     * tells createStringArrayList how many strings follow before the IMSI string.
     */
    protected StartSubscriptionRequest(Parcel in) {
        mSecondaryICCID = in.createStringArrayList();
        mSecondaryDeviceIMSI = in.readString();
        mSecondaryDeviceIMEI = in.readString();
        mSecondaryDeviceEID = in.readString();
        mSecondaryDeviceModel = in.readString();
        mSecondaryDeviceSwVersion = in.readString();
        mAuthCode = in.readString();
        mAcToken = in.readString();
        mOpenIDState = in.readString();
        mEsAddress = in.readString();
        mRedirectURL = in.readString();
        mMsisdn = in.readString();
        mOptCode = in.readString();
    }

    /**
     * The framework calls this when unparceling. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty array.
     */
    public static final Creator<StartSubscriptionRequest> CREATOR = new Creator<StartSubscriptionRequest>() {
        @Override
        public StartSubscriptionRequest createFromParcel(Parcel in) {
            return new StartSubscriptionRequest(in);
        }

        @Override
        public StartSubscriptionRequest[] newArray(int size) {
            return new StartSubscriptionRequest[size];
        }
    };

    /**
     * Returns the stored list, not a copy, so edits by the caller change this request.
     */
    public ArrayList<String> getSecondaryICCID() {
        return mSecondaryICCID;
    }

    public void setSecondaryICCID(ArrayList<String> secondaryICCID) {
        mSecondaryICCID = secondaryICCID;
    }

    public String getSecondaryDeviceIMSI() {
        return mSecondaryDeviceIMSI;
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
        mAuthCode = authCode;
    }

    public String getAcToken() {
        return mAcToken;
    }

    public String getOpenIDState() {
        return mOpenIDState;
    }

    public void setEsAddress(String esAddress) {
        mEsAddress = esAddress;
    }

    public String getEsAddress() {
        return mEsAddress;
    }

    public String getRedirectURL() {
        return mRedirectURL;
    }

    public String getMSISDN() {
        return mMsisdn;
    }

    public String getOptCode() {
        return mOptCode;
    }

    public void setOptCode(String optCode) {
        this.mOptCode = optCode;
    }

    public void setMSISDN(String msisdn) {
        this.mMsisdn = msisdn;
    }

    @Override
    public int describeContents() {
        // Zero flags no file descriptors or other special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor relies on the list coming
        // first and the twelve strings following in declaration order.
        dest.writeStringList(mSecondaryICCID);
        dest.writeString(mSecondaryDeviceIMSI);
        dest.writeString(mSecondaryDeviceIMEI);
        dest.writeString(mSecondaryDeviceEID);
        dest.writeString(mSecondaryDeviceModel);
        dest.writeString(mSecondaryDeviceSwVersion);
        dest.writeString(mAuthCode);
        dest.writeString(mAcToken);
        dest.writeString(mOpenIDState);
        dest.writeString(mEsAddress);
        dest.writeString(mRedirectURL);
        dest.writeString(mMsisdn);
        dest.writeString(mOptCode);
    }
}
