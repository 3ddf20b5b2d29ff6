/*
 * Carries the reply to a service status check as a Parcelable. The reply holds a result string, an
 * integer code, a type, a list of CheckServiceData entries, a method type, URL, header list, body
 * and cookie list, plus an API name, an error code and error text. Only the constructors set
 * fields. writeToParcel and the Parcel constructor handle all twelve in one order, and each nested
 * list goes through its element type's CREATOR.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckServiceStatusResponse implements Parcelable {

    private String mResult;
    private int mResultCode;
    private String mType;
    /**
     * Each element is written and rebuilt through CheckServiceData's own writeToParcel and
     * CREATOR, so changing that class's parcel layout changes this one too.
     */
    private ArrayList<CheckServiceData> mCheckServiceDataList;
    private String mMethodType;
    private String mUrl;
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private ArrayList<WebviewDataCookies> mCookies;
    private String mApiName;
    /**
     * Kept as a string, separate from the integer mResultCode.
     */
    private String mErrCode;
    private String mErrString;

    public CheckServiceStatusResponse(String result, int resultCode, String type, ArrayList<CheckServiceData> checkServiceDataList, String methodType, String url,
                                      ArrayList<WebviewDataHeaders> headers, String body, ArrayList<WebviewDataCookies> cookies, String apiName, String errCode, String errString) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mType = type;
        this.mCheckServiceDataList = checkServiceDataList;
        this.mMethodType = methodType;
        this.mUrl = url;
        this.mHeaders = headers;
        this.mBody = body;
        this.mCookies = cookies;
        this.mApiName = apiName;
        this.mErrCode = errCode;
        this.mErrString = errString;
    }

    /**
     * Twelve reads mirroring writeToParcel. The int is second, and typed lists come fourth,
     * seventh and ninth, so inserting a field anywhere requires the same insertion in both
     * methods.
     */
    protected CheckServiceStatusResponse(Parcel in) {
        this.mResult = in.readString();
        this.mResultCode = in.readInt();
        this.mType = in.readString();
        this.mCheckServiceDataList = in.createTypedArrayList(CheckServiceData.CREATOR);
        this.mMethodType = in.readString();
        this.mUrl = in.readString();
        this.mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        this.mBody = in.readString();
        this.mCookies = in.createTypedArrayList(WebviewDataCookies.CREATOR);
        this.mApiName = in.readString();
        this.mErrCode = in.readString();
        this.mErrString = in.readString();
    }

    public static final Creator<CheckServiceStatusResponse> CREATOR = new Creator<CheckServiceStatusResponse>() {
        @Override
        public CheckServiceStatusResponse createFromParcel(Parcel in) {
            return new CheckServiceStatusResponse(in);
        }

        @Override
        public CheckServiceStatusResponse[] newArray(int size) {
            return new CheckServiceStatusResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mResult);
        dest.writeInt(this.mResultCode);
        dest.writeString(this.mType);
        // A null list is written as a negative count and reads back as null on the other side.
        dest.writeTypedList(this.mCheckServiceDataList);
        dest.writeString(this.mMethodType);
        dest.writeString(this.mUrl);
        dest.writeTypedList(this.mHeaders);
        dest.writeString(this.mBody);
        dest.writeTypedList(this.mCookies);
        dest.writeString(this.mApiName);
        dest.writeString(this.mErrCode);
        dest.writeString(this.mErrString);
    }

    public String getResult() {
        return this.mResult;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public String getType() {
        return this.mType;
    }

    /**
     * Returns the stored list, not a copy, so caller edits affect this object and any later
     * writeToParcel.
     */
    public ArrayList<CheckServiceData> getCheckServiceDataList() {
        return this.mCheckServiceDataList;
    }

    public String getMethodtype() {
        return this.mMethodType;
    }

    public String getURL() {
        return this.mUrl;
    }

    public ArrayList<WebviewDataHeaders> getHeaders() {
        return this.mHeaders;
    }

    public String getBody() {
        return this.mBody;
    }

    public ArrayList<WebviewDataCookies> getCookies() {
        return this.mCookies;
    }

    public String getApiName() {
        return this.mApiName;
    }

    public String getErrCode() {
        return this.mErrCode;
    }

    public String getErrString() {
        return this.mErrString;
    }

}
