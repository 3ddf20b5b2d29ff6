/*
 * Parcelable bean that carries the details of a failed number-sync REST call between Android
 * components. It holds an error id and code, a connection-timeout flag, the REST API type, the
 * fragment it came from, twinning relation id and status, a CTN id and a previous TAC code.
 * writeToParcel and the Parcel constructor walk the fields in the same fixed order, with the
 * boolean sent as one byte. CREATOR lets Android rebuild instances, and arrays of them, from a
 * Parcel.
 */
package com.samsung.android.numbersync.common;

import android.os.Parcel;
import android.os.Parcelable;

public class FNNumberSyncFailedApiDataModel implements Parcelable {

    private String errorID;
    private String errorCode;
    private boolean isConnectionTimeoutError;
    private String restApiType;
    private String fragmentFrom;
    private String twinningRelationId;
    private String ctnID;
    private String twinningRelationStatus;
    private String previousTacCode;

    /**
     * Leaves every String field null and the timeout flag false until the setters are called.
     */
    public FNNumberSyncFailedApiDataModel(){

    }

    /**
     * Reads must follow the exact order used in writeToParcel; swapping two readString calls would
     * silently put values into the wrong fields.
     */
    protected FNNumberSyncFailedApiDataModel(Parcel in) {
        errorID = in.readString();
        errorCode = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for the flag.
        isConnectionTimeoutError = in.readByte() != 0;
        restApiType = in.readString();
        fragmentFrom = in.readString();
        twinningRelationId = in.readString();
        ctnID = in.readString();
        twinningRelationStatus = in.readString();
        previousTacCode = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<FNNumberSyncFailedApiDataModel> CREATOR = new Creator<FNNumberSyncFailedApiDataModel>() {
        @Override
        public FNNumberSyncFailedApiDataModel createFromParcel(Parcel in) {
            return new FNNumberSyncFailedApiDataModel(in);
        }

        @Override
        public FNNumberSyncFailedApiDataModel[] newArray(int size) {
            return new FNNumberSyncFailedApiDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorID);
        dest.writeString(errorCode);
        // Parcel writes no plain boolean here, so the flag goes out as byte 1 for true and 0 for
        // false.
        dest.writeByte((byte) (isConnectionTimeoutError ? 1 : 0));
        dest.writeString(restApiType);
        dest.writeString(fragmentFrom);
        dest.writeString(twinningRelationId);
        dest.writeString(ctnID);
        dest.writeString(twinningRelationStatus);
        dest.writeString(previousTacCode);
    }

    public String getErrorID() {
        return errorID;
    }

    public void setErrorID(String errorID) {
        this.errorID = errorID;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Reports whether the failure was a connection timeout instead of an error returned by the
     * server.
     */
    public boolean isConnectionTimeoutError() {
        return isConnectionTimeoutError;
    }

    public void setConnectionTimeoutError(boolean connectionTimeoutError) {
        isConnectionTimeoutError = connectionTimeoutError;
    }

    public String getRestApiType() {
        return restApiType;
    }

    public void setRestApiType(String restApiType) {
        this.restApiType = restApiType;
    }

    public String getFragmentFrom() {
        return fragmentFrom;
    }

    public void setFragmentFrom(String fragmentFrom) {
        this.fragmentFrom = fragmentFrom;
    }

    public String getTwinningRelationId() {
        return twinningRelationId;
    }

    public void setTwinningRelationId(String twinningRelationId) {
        this.twinningRelationId = twinningRelationId;
    }

    public String getCtnID() {
        return ctnID;
    }

    public void setCtnID(String ctnID) {
        this.ctnID = ctnID;
    }

    public String getTwinningRelationStatus() {
        return twinningRelationStatus;
    }

    public void setTwinningRelationStatus(String twinningRelationStatus) {
        this.twinningRelationStatus = twinningRelationStatus;
    }

    public String getPreviousTacCode() {
        return previousTacCode;
    }

    public void setPreviousTacCode(String previousTacCode) {
        this.previousTacCode = previousTacCode;
    }
}
