/*
 * Carries a service status check request across processes as a Parcelable. It holds eleven strings
 * and one list of ICCID strings. The constructor fills every field, and four setters (ICCID list,
 * type, auth code, address) allow later changes before the object is parceled. The last-polling
 * flag travels as a string and is turned into a Boolean only when read through getIsLastPolling.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckServiceStatusRequest implements Parcelable {

    private String mSecondaryDeviceIMEI;
    /**
     * A list so that one request can name several ICCIDs. It is written with writeStringList and
     * read back with createStringArrayList.
     */
    private ArrayList<String> mSecondaryICCID;
    private String mSecondaryDeviceEID;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mType;
    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mEsAddress;
    private String mRedirectURL;
    /**
     * Stored as text rather than a boolean. getIsLastPolling decides what counts as true.
     */
    private String mIsLastPolling;

    public CheckServiceStatusRequest(String secondaryDeviceIMEI, ArrayList<String> secondaryICCID, String secondaryDeviceEID, String secondaryDeviceModel, String secondaryDeviceSwVersion, String type, String authCode, String acToken, String openIDState, String esAddress, String redirectURL, String isLastPolling) {
        this.mSecondaryDeviceIMEI = secondaryDeviceIMEI;
        this.mSecondaryICCID = secondaryICCID;
        this.mSecondaryDeviceEID = secondaryDeviceEID;
        this.mSecondaryDeviceModel = secondaryDeviceModel;
        this.mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        this.mType = type;
        this.mAuthCode = authCode;
        this.mAcToken = acToken;
        this.mOpenIDState = openIDState;
        this.mEsAddress = esAddress;
        this.mRedirectURL = redirectURL;
        this.mIsLastPolling = isLastPolling;
    }

    /**
     * Reads in writeToParcel's order. The second item is a string list, not a single string, and
     * reading it with readString would misalign every field after it.
     */
    protected CheckServiceStatusRequest(Parcel in) {
        this.mSecondaryDeviceIMEI = in.readString();
        this.mSecondaryICCID = in.createStringArrayList();
        this.mSecondaryDeviceEID = in.readString();
        this.mSecondaryDeviceModel = in.readString();
        this.mSecondaryDeviceSwVersion = in.readString();
        this.mType = in.readString();
        this.mAuthCode = in.readString();
        this.mAcToken = in.readString();
        this.mOpenIDState = in.readString();
        this.mEsAddress = in.readString();
        this.mRedirectURL = in.readString();
        this.mIsLastPolling = in.readString();
    }

    public static final Creator<CheckServiceStatusRequest> CREATOR = new Creator<CheckServiceStatusRequest>() {
        @Override
        public CheckServiceStatusRequest createFromParcel(Parcel in) {
            return new CheckServiceStatusRequest(in);
        }

        @Override
        public CheckServiceStatusRequest[] newArray(int size) {
            return new CheckServiceStatusRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSecondaryDeviceIMEI);
        // writeStringList writes the element count and then each string. A null list writes a
        // negative count, which createStringArrayList reads back as null.
        dest.writeStringList(this.mSecondaryICCID);
        dest.writeString(this.mSecondaryDeviceEID);
        dest.writeString(this.mSecondaryDeviceModel);
        dest.writeString(this.mSecondaryDeviceSwVersion);
        dest.writeString(this.mType);
        dest.writeString(this.mAuthCode);
        dest.writeString(this.mAcToken);
        dest.writeString(this.mOpenIDState);
        dest.writeString(this.mEsAddress);
        dest.writeString(this.mRedirectURL);
        dest.writeString(this.mIsLastPolling);
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes what this request
     * will parcel.
     */
    public ArrayList<String> getSecondaryICCID() {
        return this.mSecondaryICCID;
    }

    /**
     * Replaces the list reference without copying, so the caller's list becomes the one that gets
     * parceled.
     */
    public void setSecondaryICCID(ArrayList<String> secondaryICCID) {
        this.mSecondaryICCID = secondaryICCID;
    }

    public String getSecondaryDeviceIMEI() {
        return this.mSecondaryDeviceIMEI;
    }

    public String getSecondaryDeviceEID() {
        return this.mSecondaryDeviceEID;
    }

    public String getSecondaryDeviceModel() {
        return this.mSecondaryDeviceModel;
    }

    public String getSecondaryDeviceSwVersion() {
        return this.mSecondaryDeviceSwVersion;
    }

    public String getType() {
        return this.mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getAuthCode() {
        return this.mAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public String getAcToken() {
        return this.mAcToken;
    }

    public String getOpenIDState() {
        return this.mOpenIDState;
    }

    public String getEsAddress() {
        return this.mEsAddress;
    }

    public void setEsAddress(String esAddress) {
        this.mEsAddress = esAddress;
    }

    public String getRedirectURL() {
        return this.mRedirectURL;
    }

    /**
     * Compares case-insensitively with "true": "TRUE" or "True" give true, while "yes", "1" or any
     * other text give false. The primitive result is boxed into Boolean.
     */
    public Boolean getIsLastPolling() {
        return this.mIsLastPolling.equalsIgnoreCase("true");
    }

}
