/*
 * Holds six status strings tied to one ICCID value and parcels them as six strings in a fixed
 * order. An instance can be filled through the six-argument constructor or built empty and filled
 * through setters. CheckServiceStatusResponse rebuilds a list of these through this class's
 * CREATOR. toString renders every field for logging or display.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckServiceData implements Parcelable {

    private String secondaryDeviceIccid;
    private String subscriptionStatus;
    private String serviceStatus;
    private String callForkStatus;
    private String msgSyncStatus;
    private String logSyncStatus;

    /**
     * Leaves every field null. Until setters run, writeToParcel writes nulls and the receiving
     * side reads nulls back.
     */
    public CheckServiceData() {
    }

    public CheckServiceData(String secondaryDeviceIccid, String subscriptionStatus, String serviceStatus, String callForkStatus, String msgSyncStatus, String logSyncStatus) {
        this.secondaryDeviceIccid = secondaryDeviceIccid;
        this.subscriptionStatus = subscriptionStatus;
        this.serviceStatus = serviceStatus;
        this.callForkStatus = callForkStatus;
        this.msgSyncStatus = msgSyncStatus;
        this.logSyncStatus = logSyncStatus;
    }

    /**
     * Reads in the exact order writeToParcel writes, so both methods must change together.
     */
    protected CheckServiceData(Parcel in) {
        this.secondaryDeviceIccid = in.readString();
        this.subscriptionStatus = in.readString();
        this.serviceStatus = in.readString();
        this.callForkStatus = in.readString();
        this.msgSyncStatus = in.readString();
        this.logSyncStatus = in.readString();
    }
    public static final Creator<CheckServiceData> CREATOR = new Creator<CheckServiceData>() {
        @Override
        public CheckServiceData createFromParcel(Parcel in) {
            return new CheckServiceData(in);
        }

        @Override
        public CheckServiceData[] newArray(int size) {
            return new CheckServiceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // All six fields are strings, written in declaration order to match the Parcel
        // constructor.
        parcel.writeString(this.secondaryDeviceIccid);
        parcel.writeString(this.subscriptionStatus);
        parcel.writeString(this.serviceStatus);
        parcel.writeString(this.callForkStatus);
        parcel.writeString(this.msgSyncStatus);
        parcel.writeString(this.logSyncStatus);
    }

    public String getSecondaryDeviceIccid() {
        return this.secondaryDeviceIccid;
    }

    public String getSubscriptionStatus() {
        return this.subscriptionStatus;
    }

    public String getServiceStatus() {
        return this.serviceStatus;
    }

    public String getCallForkStatus() {
        return this.callForkStatus;
    }
    @Override
    public String toString() {
        // Builds text like "{iccid : X, SubscriptionStatus : Y, ...}". A null field prints as
        // "null" through string concatenation. This method and writeToParcel are the only code
        // here that read msgSyncStatus and logSyncStatus.
        return "{iccid : " + this.secondaryDeviceIccid + ", SubscriptionStatus : " + this.subscriptionStatus + ", Service : " + this.serviceStatus + ", Callfork : " + this.callForkStatus + ", MsgSync : " + this.msgSyncStatus + ", LogSync : " + this.logSyncStatus + "}";
    }

    /**
     * Each setter replaces a field in place. A change made after the object was written to a
     * Parcel does not reach the copy already written.
     */
    public void setSecondaryDeviceIccid(String secondaryDeviceIccid) {
        this.secondaryDeviceIccid = secondaryDeviceIccid;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setCallForkStatus(String callForkStatus) {
        this.callForkStatus = callForkStatus;
    }

    public void setMsgSyncStatus(String msgSyncStatus) {
        this.msgSyncStatus = msgSyncStatus;
    }

    public void setLogSyncStatus(String logSyncStatus) {
        this.logSyncStatus = logSyncStatus;
    }

}
