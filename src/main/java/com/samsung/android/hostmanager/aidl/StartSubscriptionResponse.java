/*
 * Holds the outcome of a subscription start call as a Parcelable. It carries a result string and
 * int code, request details (method type, URL, header and cookie lists, body), profile data
 * (profile address, activation code, a provisioning flag) and error details. Fields are set once,
 * by the all-fields constructor or by the Parcel constructor through CREATOR, and there are no
 * setters. writeToParcel and the Parcel constructor must agree on field order. toString renders
 * every field into one string.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StartSubscriptionResponse implements Parcelable {
    private String mResult;
    private int mResultCode;

    private String mMethodType;
    private String mUrl;
    /**
     * This and mCookies are typed lists written without class names, so the reader must name
     * WebviewDataHeaders.CREATOR and WebviewDataCookies.CREATOR.
     */
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private ArrayList<WebviewDataCookies> mCookies;
    private String mProfileSmdpAddress;
    private String mActivationCode;
    /**
     * Travels as a single byte: 1 for true and 0 for false.
     */
    private boolean mProvisioningRequired;
    private String mApiName;
    private String mErrCode;
    private String mErrString;

    /**
     * Stores each argument as given. The lists are kept by reference, and every reference may be
     * null.
     */
    public StartSubscriptionResponse(String result,
                                     int resultCode,
                                     String methodType,
                                     String url,
                                     ArrayList<WebviewDataHeaders> headers,
                                     String body,
                                     ArrayList<WebviewDataCookies> cookies,
                                     String profileSmdpAddress,
                                     String activationCode,
                                     boolean provisioningRequired,
                                     String apiName,
                                     String errCode,
                                     String errString
    ){
        mResult = result;
        mResultCode = resultCode;
        mMethodType = methodType;
        mUrl = url;
        mHeaders = headers;
        mBody = body;
        mCookies = cookies;
        mProfileSmdpAddress = profileSmdpAddress;
        mActivationCode = activationCode;
        mProvisioningRequired = provisioningRequired;
        mApiName = apiName;
        mErrCode = errCode;
        mErrString = errString;
    }


    /**
     * Reads in exactly the order writeToParcel writes. A mismatch in one place shifts every field
     * after it.
     */
    protected StartSubscriptionResponse(Parcel in) {
        mResult = in.readString();
        mResultCode = in.readInt();
        mMethodType = in.readString();
        mUrl = in.readString();
        mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        mBody = in.readString();
        mCookies = in.createTypedArrayList(WebviewDataCookies.CREATOR);
        mProfileSmdpAddress = in.readString();
        mActivationCode = in.readString();
        // Any nonzero byte reads as true, although writeToParcel only ever writes 1 or 0.
        mProvisioningRequired = in.readByte() != 0;
        mApiName = in.readString();
        mErrCode = in.readString();
        mErrString = in.readString();
    }

    /**
     * The framework calls this when unparceling. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty array.
     */
    public static final Creator<StartSubscriptionResponse> CREATOR = new Creator<StartSubscriptionResponse>() {
        @Override
        public StartSubscriptionResponse createFromParcel(Parcel in) {
            return new StartSubscriptionResponse(in);
        }

        @Override
        public StartSubscriptionResponse[] newArray(int size) {
            return new StartSubscriptionResponse[size];
        }
    };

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
     * Returns the stored list, not a copy. getCookies works the same way.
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

    public String getProfileSmdpAddress() {
        return mProfileSmdpAddress;
    }

    public String getActivationCode() {
        return mActivationCode;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean getProvisioningRequired() {
        return mProvisioningRequired;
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

    @Override
    public int describeContents() {
        // Zero flags no special contents in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeInt(mResultCode);
        dest.writeString(mMethodType);
        dest.writeString(mUrl);
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(mHeaders);

        dest.writeString(mBody);
        dest.writeTypedList(mCookies);
        dest.writeString(mProfileSmdpAddress);
        dest.writeString(mActivationCode);
        dest.writeByte((byte) (mProvisioningRequired ? 1 : 0));
        dest.writeString(mApiName);
        dest.writeString(mErrCode);
        dest.writeString(mErrString);
    }

    @Override
    public String toString() {
        // ArrayList.toString calls the toString of each header and cookie element. Null fields
        // print as the text null.
        return "{Result : "+mResult + ", ResultCode : "+mResultCode + ", mMethodType; : "+ mMethodType
                + ", mUrl : " + mUrl + ", mHeaders : " + mHeaders
                + ", mBody : " + mBody + ", mCookies : " + mCookies
                +", mProfileSmdpAddress : " + mProfileSmdpAddress
                + ", mActivationCode : " + mActivationCode
                + " , mProvisioningRequired : "+ mProvisioningRequired
                + ", mApiName : " + mApiName
                + " mErrCode : " + mErrCode
                + ", mErrString : " + mErrString + "}";
    }

}
