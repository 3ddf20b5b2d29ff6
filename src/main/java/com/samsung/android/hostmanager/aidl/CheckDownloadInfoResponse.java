/*
 * Holds the result of a download-info check as a Parcelable. It carries result text and code, a
 * method type, URL, header and cookie lists, a body, a profile Smdp address, an activation code,
 * an API name and error details. writeToParcel and the Parcel constructor share one order, with
 * the int result code second. The two typed lists are read back through the WebviewDataHeaders and
 * WebviewDataCookies creators. toString renders the fields into one brace-delimited line.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckDownloadInfoResponse implements Parcelable {

    private String mResult;
    private int mResultCode;
    private String mMethodType;
    private String mUrl;
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private ArrayList<WebviewDataCookies> mCookies;
    private String mProfileSmdpAddress;
    private String mActivationCode;
    private String mApiName;
    private String mErrCode;
    private String mErrString;

    /**
     * Arguments are listed in the same order they are parcelled, and each is stored as given; mURL
     * fills mUrl.
     */
    public CheckDownloadInfoResponse(String mResult,
                                     int mResultCode,
                                     String mMethodType,
                                     String mURL,
                                     ArrayList<WebviewDataHeaders> mHeaders,
                                     String mBody,
                                     ArrayList<WebviewDataCookies> mCookies,
                                     String mProfileSmdpAddress,
                                     String mActivationCode,
                                     String mApiName,
                                     String mErrCode,
                                     String mErrString) {
        this.mResult = mResult;
        this.mResultCode = mResultCode;
        this.mMethodType = mMethodType;
        this.mUrl = mURL;
        this.mHeaders = mHeaders;
        this.mBody = mBody;
        this.mCookies = mCookies;
        this.mProfileSmdpAddress = mProfileSmdpAddress;
        this.mActivationCode = mActivationCode;
        this.mApiName = mApiName;
        this.mErrCode = mErrCode;
        this.mErrString = mErrString;
    }

    protected CheckDownloadInfoResponse(Parcel in) {
        mResult = in.readString();
        mResultCode = in.readInt();
        mMethodType = in.readString();
        mUrl = in.readString();
        // Rebuilt through WebviewDataHeaders.CREATOR; the count that writeTypedList writes first
        // tells the reader how many header entries follow.
        mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        mBody = in.readString();
        mCookies = in.createTypedArrayList(WebviewDataCookies.CREATOR);
        // The profile address and activation code sit between the cookie list and the API name. A
        // new field must go in at the same position in writeToParcel and here.
        mProfileSmdpAddress = in.readString();
        mActivationCode = in.readString();
        mApiName = in.readString();
        mErrCode = in.readString();
        mErrString = in.readString();
    }

    public static final Creator<CheckDownloadInfoResponse> CREATOR = new Creator<CheckDownloadInfoResponse>() {
        @Override
        public CheckDownloadInfoResponse createFromParcel(Parcel in) {
            return new CheckDownloadInfoResponse(in);
        }

        @Override
        public CheckDownloadInfoResponse[] newArray(int size) {
            return new CheckDownloadInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeInt(mResultCode);
        dest.writeString(mMethodType);
        dest.writeString(mUrl);
        dest.writeTypedList(mHeaders);
        dest.writeString(mBody);
        dest.writeTypedList(mCookies);
        // Mirrors the read order: the profile address and activation code come right after the
        // cookie list.
        dest.writeString(mProfileSmdpAddress);
        dest.writeString(mActivationCode);
        dest.writeString(mApiName);
        dest.writeString(mErrCode);
        dest.writeString(mErrString);
    }

    public String getResult() {
        return mResult;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getMethodtype() {
        return mMethodType;
    }

    public String getURL() {
        return mUrl;
    }

    public ArrayList<WebviewDataHeaders> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public ArrayList<WebviewDataCookies> getCookies() {
        return mCookies;
    }

    public String getProfileSmdpAddress() {
        return mProfileSmdpAddress;
    }

    public String getActivationCode() {
        return mActivationCode;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getErrString() {
        return mErrString;
    }

    /**
     * Builds one string by concatenation, expanding the header and cookie lists through their own
     * toString. For example, a result code of 0 appears as "ResultCode : 0" inside the braces.
     */
    @Override
    public String toString() {
        return "{Result : "+ mResult
                + ", ResultCode : "+ mResultCode
                + ", mMethodType; : "+ mMethodType
                + ", mUrl : "+ mUrl
                + ", mHeaders : "+ mHeaders.toString()
                + ", mBody : "+ mBody
                + ", mCookies : "+ mCookies.toString()
                + ", mProfileSmdpAddress : "+ mProfileSmdpAddress
                + ", mActivationCode : "+ mActivationCode
                + ", mApiName : "+ mApiName
                + " mErrCode : "+ mErrCode
                + ", mErrString : "+ mErrString + "}";
    }
}
