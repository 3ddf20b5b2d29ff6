/*
 * Holds the outcome of a subscription change as a Parcelable. It carries result text and code, a
 * method type, URL, body, header and cookie lists, an API name and error details. The header and
 * cookie lists are written with writeTypedList and rebuilt through the WebviewDataHeaders and
 * WebviewDataCookies creators. The Parcel constructor reads in the order writeToParcel writes,
 * with the int result code second.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChangeSubscriptionResponse implements Parcelable {

    private String mResult;
    private int mResultCode;
    private String mMethodType;
    private String mUrl;
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private ArrayList<WebviewDataCookies> mCookies;
    private String mApiName;
    private String mErrCode;
    private String mErrString;
    private String mChangeSubscriptionType;

    /**
     * changeSubscriptionType is the third argument here but is stored after the other fields; each
     * value is kept as given, and mURL fills mUrl.
     */
    public ChangeSubscriptionResponse(String mResult,
                                      int mResultCode,
                                      String changeSubscriptionType,
                                      String mMethodType,
                                      String mURL,
                                      ArrayList<WebviewDataHeaders> mHeaders,
                                      String mBody,
                                      ArrayList<WebviewDataCookies> mCookies,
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
        this.mApiName = mApiName;
        this.mErrCode = mErrCode;
        this.mErrString = mErrString;
        this.mChangeSubscriptionType = changeSubscriptionType;
    }

    protected ChangeSubscriptionResponse(Parcel in) {
        mResult = in.readString();
        // mResultCode is the only int in the layout, read with readInt to match writeInt.
        mResultCode = in.readInt();
        mMethodType = in.readString();
        mUrl = in.readString();
        // Rebuilt through WebviewDataHeaders.CREATOR. The element count written by writeTypedList
        // tells how many headers to read, and a list written as null reads back as null.
        mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        mBody = in.readString();
        mCookies = in.createTypedArrayList(WebviewDataCookies.CREATOR);
        mApiName = in.readString();
        mErrCode = in.readString();
        mErrString = in.readString();
    }

    public static final Creator<ChangeSubscriptionResponse> CREATOR = new Creator<ChangeSubscriptionResponse>() {
        @Override
        public ChangeSubscriptionResponse createFromParcel(Parcel in) {
            return new ChangeSubscriptionResponse(in);
        }

        @Override
        public ChangeSubscriptionResponse[] newArray(int size) {
            return new ChangeSubscriptionResponse[size];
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
        // Each header is written by its own writeToParcel, between the URL and body strings that
        // the reader expects on either side.
        dest.writeTypedList(mHeaders);
        dest.writeString(mBody);
        dest.writeTypedList(mCookies);
        dest.writeString(mApiName);
        dest.writeString(mErrCode);
        dest.writeString(mErrString);
    }

    public String getChangeSubscriptionType(){
        return mChangeSubscriptionType;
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

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this response.
     */
    public ArrayList<WebviewDataHeaders> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public ArrayList<WebviewDataCookies> getCookies() {
        return mCookies;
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
}
