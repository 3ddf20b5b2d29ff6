/*
 * Holds a result string, a result code and an error code, together with a method type, URL, header
 * list, body and cookie list, and carries them through a Parcel. The header and cookie lists are
 * written as typed lists and rebuilt with the CREATOR of WebviewDataHeaders and
 * WebviewDataCookies. Those element types must stay Parcelable and keep their own formats stable.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RefreshPushTokenResponse implements Parcelable {
	private String mResult;
	private int mResultCode;
	private String mMethodType;
	private String mUrl;
	private ArrayList<WebviewDataHeaders> mHeaders;
	private String mBody;
	private ArrayList<WebviewDataCookies> mCookies;
	private String mErrCode;

	/**
	 * Stores every argument as given. The lists are kept by reference, so later changes by the
	 * caller show through getHeaders and getCookies.
	 */
	public RefreshPushTokenResponse(String result, int resultCode,
	                                String methodType, String url, ArrayList<WebviewDataHeaders> headers, String body,
	                                ArrayList<WebviewDataCookies> cookies, String errcode) {
		mResult = result;
		mResultCode = resultCode;
		mMethodType = methodType;
		mUrl = url;
		mHeaders = headers;
		mBody = body;
		mCookies = cookies;
		mErrCode = errcode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is string, int, two strings, header list, string, cookie list, string, and the
		// Parcel constructor must read in this same order. A null typed list is written as null
		// and comes back as null from createTypedArrayList.
		dest.writeString(mResult);
		dest.writeInt(mResultCode);
		dest.writeString(mMethodType);
		dest.writeString(mUrl);
		dest.writeTypedList(mHeaders);
		dest.writeString(mBody);
		dest.writeTypedList(mCookies);
		dest.writeString(mErrCode);
	}

	public static final Creator<RefreshPushTokenResponse> CREATOR = new Creator<RefreshPushTokenResponse>() {
		@Override
		public RefreshPushTokenResponse createFromParcel(Parcel in) {
			return new RefreshPushTokenResponse(in);
		}

		@Override
		public RefreshPushTokenResponse[] newArray(int size) {
			return new RefreshPushTokenResponse[size];
		}
	};

	protected RefreshPushTokenResponse(Parcel in) {
		mResult = in.readString();
		mResultCode = in.readInt();
		mMethodType = in.readString();
		mUrl = in.readString();
		mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
		mBody = in.readString();
		mCookies = in.createTypedArrayList(WebviewDataCookies.CREATOR);
		mErrCode = in.readString();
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

	public String getErrCode() {
		return mErrCode;
	}
}
