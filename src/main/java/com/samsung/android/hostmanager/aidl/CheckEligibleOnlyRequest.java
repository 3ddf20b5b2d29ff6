/*
 * Carries the eight strings of an eligibility check request between processes as an Android
 * Parcelable. The public constructor sets every field once, and there are no setters, so an
 * instance does not change after it is built. writeToParcel writes the fields in one fixed order.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order, and the
 * getters return the stored values.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckEligibleOnlyRequest implements Parcelable {
    private String mSecondaryDeviceIMEI;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mESAddress;
    private String mRedirectURL;

    public CheckEligibleOnlyRequest(String secondaryDeviceIMEI, String secondaryDeviceModel, String secondaryDeviceSwVersion, String authCode, String acToken, String openIDState, String esAddress, String redirectURL) {
        this.mSecondaryDeviceIMEI = secondaryDeviceIMEI;
        this.mSecondaryDeviceModel = secondaryDeviceModel;
        this.mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        this.mAuthCode = authCode;
        this.mAcToken = acToken;
        this.mOpenIDState = openIDState;
        this.mESAddress = esAddress;
        this.mRedirectURL = redirectURL;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, because a Parcel holds no
     * field names. Reordering, adding or removing one read without the matching write shifts every
     * later field. A null written by writeString reads back as null.
     */
    protected CheckEligibleOnlyRequest(Parcel in) {
        this.mSecondaryDeviceIMEI = in.readString();
        this.mSecondaryDeviceModel = in.readString();
        this.mSecondaryDeviceSwVersion = in.readString();
        this.mAuthCode = in.readString();
        this.mAcToken = in.readString();
        this.mOpenIDState = in.readString();
        this.mESAddress = in.readString();
        this.mRedirectURL = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding instances on the
     * receiving side. createFromParcel delegates to the Parcel constructor, and newArray allocates
     * typed arrays.
     */
    public static final Creator<CheckEligibleOnlyRequest> CREATOR = new Creator<CheckEligibleOnlyRequest>() {
        @Override
        public CheckEligibleOnlyRequest createFromParcel(Parcel in) {
            return new CheckEligibleOnlyRequest(in);
        }

        @Override
        public CheckEligibleOnlyRequest[] newArray(int size) {
            return new CheckEligibleOnlyRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, matching field declaration order, is the contract the Parcel constructor
        // depends on.
        dest.writeString(this.mSecondaryDeviceIMEI);
        dest.writeString(this.mSecondaryDeviceModel);
        dest.writeString(this.mSecondaryDeviceSwVersion);
        dest.writeString(this.mAuthCode);
        dest.writeString(this.mAcToken);
        dest.writeString(this.mOpenIDState);
        dest.writeString(this.mESAddress);
        dest.writeString(this.mRedirectURL);
    }

    public String getSecondaryDeviceIMEI() {
        return this.mSecondaryDeviceIMEI;
    }

    public String getSecondaryDeviceModel() {
        return this.mSecondaryDeviceModel;
    }

    public String getSecondaryDeviceSwVersion() {
        return this.mSecondaryDeviceSwVersion;
    }

    public String getAuthCode() {
        return this.mAuthCode;
    }

    public String getAcToken() {
        return this.mAcToken;
    }

    public String getOpenIDState() {
        return this.mOpenIDState;
    }

    public String getESAddress() {
        return this.mESAddress;
    }

    public String getRedirectURL() {
        return this.mRedirectURL;
    }

}
