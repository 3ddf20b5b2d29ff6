/*
 * Wraps an Android Bundle as a string key/value map that can be parceled through Binder and
 * serialized by Gson under the name "Name".
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BundleMap implements Parcelable {
	@SerializedName("Name")
	private Bundle mMap;

	public BundleMap(Bundle map) {
		mMap = map;
	}

	/**
	 * Shares the other object's Bundle instead of copying it, so a put through either wrapper is
	 * visible through both.
	 */
	public BundleMap(BundleMap bMap) {
		mMap = bMap.mMap;

	}

	protected BundleMap(Parcel in) {
		mMap = in.readBundle();
	}

	/**
	 * Starts with an empty Bundle so put and get work at once.
	 */
	public BundleMap() {
		mMap = new Bundle();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(mMap);

	}

	public static final Creator<BundleMap> CREATOR = new Creator<BundleMap>() {
		@Override
		public BundleMap createFromParcel(Parcel in) {
			return new BundleMap(in);
		}

		@Override
		public BundleMap[] newArray(int size) {
			return new BundleMap[size];
		}
	};

	public Bundle getMap() {
		return mMap;
	}

	/**
	 * Putting an existing key overwrites its earlier value.
	 */
	public void put(final String key, final String data) {
		mMap.putString(key, data);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String get(final String key) {
		return mMap.getString(key);
	}
}
