/*
 * Holds a background image path together with a Complication. Gson maps them under the JSON keys
 * "BGPath" and "BGComplication", and getSelectedBGPath and getComplication expose them. The class
 * declares the Parcelable contract through CREATOR and describeContents.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BGComplication implements Parcelable {

	
	/**
	 * SerializedName ties the JSON key "BGPath" to this field whenever Gson reads or writes the
	 * object, regardless of the Java field name.
	 */
	@SerializedName("BGPath")
	protected String bgPath;
	
	@SerializedName("BGComplication")
	protected Complication bgComplication;
	
	public void setSelectedBGPath(String path) {
		this.bgPath = path;
	}
	
	public String getSelectedBGPath() {
		return this.bgPath;
	}
	
	public BGComplication(String bgPath, Complication bgComp) {
		this.bgPath = bgPath;
		this.bgComplication = bgComp;
	}
	
	
	public void updateComplication(Complication comp) {
	}
	
	protected BGComplication(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Builds instances through the protected Parcel constructor. newArray returns an array whose
	 * slots are all null.
	 */
	public static final Creator<BGComplication> CREATOR = new Creator<BGComplication>() {
		@Override
		public BGComplication createFromParcel(Parcel in) {
			return new BGComplication(in);
		}

		@Override
		public BGComplication[] newArray(int size) {
			return new BGComplication[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public Complication getComplication(){
		return bgComplication;
	}
}
