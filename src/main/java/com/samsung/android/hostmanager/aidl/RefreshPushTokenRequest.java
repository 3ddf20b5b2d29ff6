/*
 * Bundles seven strings and carries them through a Parcel: the secondary device IMEI, model and
 * software version, plus the values exposed as getAthCode, getAcToken, getOpenIdState and
 * getEsAddress. writeToParcel emits them in field order, and the Parcel constructor reads them
 * back in the same order for CREATOR. There is no public way to build an empty instance; all seven
 * values come through the constructor.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RefreshPushTokenRequest implements Parcelable{
    private String mSecondaryDeviceImei;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mAthCode;
    private String mAcToken;
    private String mOpenIdState;
    private String mEsAddress;

    /**
     * Stores each argument as given with no checks, so any of them may be null. Only the address
     * can change afterwards, through setEsAddress.
     */
    public RefreshPushTokenRequest(String secondaryDeviceIMEI, String secondaryDeviceModelName, String secondaryDeviceSwVersion,
                                   String authCode, String acToken,
                                   String openIdState, String esAddress) {
        mSecondaryDeviceImei = secondaryDeviceIMEI;
        mSecondaryDeviceModel = secondaryDeviceModelName;
        mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        mAthCode = authCode;
        mAcToken = acToken;
        mOpenIdState = openIdState;
        mEsAddress = esAddress;
    }

    public String getSecondaryDeviceImei() {
        return mSecondaryDeviceImei;
    }

    public String getScondaryDeviceModel() {
        return mSecondaryDeviceModel;
    }

    public String getScondaryDeviceSwVersion() {
        return mSecondaryDeviceSwVersion;
    }

    public String getAthCode() {
        return mAthCode;
    }

    public String getAcToken() {
        return mAcToken;
    }

    public String getOpenIdState() {
        return mOpenIdState;
    }

    public String getEsAddress() {
        return mEsAddress;
    }

    public void setEsAddress(String mEsAddress) {
        this.mEsAddress = mEsAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format shared with the Parcel constructor below. Reordering
        // either side shifts every later string into the wrong field, for example putting the
        // model into the IMEI field.
        dest.writeString(mSecondaryDeviceImei);
        dest.writeString(mSecondaryDeviceModel);
        dest.writeString(mSecondaryDeviceSwVersion);
        dest.writeString(mAthCode);
        dest.writeString(mAcToken);
        dest.writeString(mOpenIdState);
        dest.writeString(mEsAddress);
    }

    public static final Creator<RefreshPushTokenRequest> CREATOR = new Creator<RefreshPushTokenRequest>() {
        @Override
        public RefreshPushTokenRequest createFromParcel(Parcel source) {
            return new RefreshPushTokenRequest(source);
        }

        @Override
        public RefreshPushTokenRequest[] newArray(int size) {
            return new RefreshPushTokenRequest[size];
        }
    };

    /**
     * Reached through CREATOR or subclasses. It reads the seven strings in exactly the order
     * writeToParcel wrote them, and each may come back null.
     */
    protected RefreshPushTokenRequest(Parcel in) {
        mSecondaryDeviceImei = in.readString();
        mSecondaryDeviceModel = in.readString();
        mSecondaryDeviceSwVersion = in.readString();
        mAthCode = in.readString();
        mAcToken = in.readString();
        mOpenIdState = in.readString();
        mEsAddress = in.readString();
    }
}
