/*
 * Holds the reply to an eligibility check and moves it between processes as a Parcelable. The
 * reply is a result string, an integer result code, a method type, a URL, a header list, a body
 * and a cookie list. Fields are set only by the constructors. writeToParcel and the Parcel
 * constructor must agree on field order, with the two lists passing through their element types'
 * CREATORs.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckEligibleOnlyResponse implements Parcelable {
    private String mResult;
    private int mResultCode;
    private String mMethodType;
    private String mUrl;
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private ArrayList<WebviewDataCookies> mCookies;

    public CheckEligibleOnlyResponse(String result, int resultCode, String methodType, String url,
                                     ArrayList<WebviewDataHeaders> headers, String body, ArrayList<WebviewDataCookies> cookies) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mMethodType = methodType;
        this.mUrl = url;
        this.mHeaders = headers;
        this.mBody = body;
        this.mCookies = cookies;
    }

    /**
     * The int sits second, between strings, so readInt must stay in that position. The header and
     * cookie lists are rebuilt element by element through their CREATORs. A null list written by
     * writeTypedList reads back as null.
     */
    protected CheckEligibleOnlyResponse(Parcel in) {
        this.mResult = in.readString();
        this.mResultCode = in.readInt();
        this.mMethodType = in.readString();
        this.mUrl = in.readString();
        this.mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        this.mBody = in.readString();
        this.mCookies = in.createTypedArrayList(WebviewDataCookies.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckEligibleOnlyResponse> CREATOR = new Creator<CheckEligibleOnlyResponse>() {
        @Override
        public CheckEligibleOnlyResponse createFromParcel(Parcel in) {
            return new CheckEligibleOnlyResponse(in);
        }

        @Override
        public CheckEligibleOnlyResponse[] newArray(int size) {
            return new CheckEligibleOnlyResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mResult);
        dest.writeInt(this.mResultCode);
        dest.writeString(this.mMethodType);
        dest.writeString(this.mUrl);
        // writeTypedList writes a count and then each element through its own writeToParcel, so
        // the element classes must stay Parcelable with CREATORs that match.
        dest.writeTypedList(this.mHeaders);
        dest.writeString(this.mBody);
        dest.writeTypedList(this.mCookies);
    }

    public String getResult() {
        return this.mResult;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public String getMethodtype() {
        return this.mMethodType;
    }

    public String getURL() {
        return this.mUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so caller changes show in this object and in any
     * later writeToParcel.
     */
    public ArrayList<WebviewDataHeaders> getHeaders() {
        return this.mHeaders;
    }

    public String getBody() {
        return this.mBody;
    }

    public ArrayList<WebviewDataCookies> getCookies() {
        return this.mCookies;
    }
}
