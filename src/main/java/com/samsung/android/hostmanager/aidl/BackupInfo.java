/*
 * Carries five strings about a backup (a MAC address, a package name, an intent filter, a file
 * path and an app name) across processes as a Parcelable. The parcel constructor, readFromParcel
 * and writeToParcel all use one string array in a fixed order, so the three must change together.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public  class BackupInfo implements Parcelable {

	 public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	private String appName;
	
	public BackupInfo(String macAddr, String pkgName, String intentFilter, String filePath, String appName) {
		super();
		this.macAddr = macAddr;
		this.pkgName = pkgName;
		this.intentFilter = intentFilter;
		this.filePath = filePath;
		this.appName=appName;
	}
	public String getMacAddr() {
		return macAddr;
	}
	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	
	private String pkgName;
	private String macAddr;
	private String intentFilter;
	private String filePath;
	
	/**
	 * Unpacks the array in the order macAddr, pkgName, intentFilter, filePath, appName, which
	 * matches writeToParcel. readStringArray needs the destination length to equal the length
	 * written, which is 5 here.
	 */
	public BackupInfo(Parcel in) {
		
		String[] data = new String[5];
        in.readStringArray(data);
        this.macAddr = data[0];
        this.pkgName = data[1];
        this.intentFilter = data[2];
        this.filePath = data[3];
        this.appName = data[4];}

	/**
	 * Does the same unpacking as the parcel constructor but refills an existing object.
	 */
	public void readFromParcel(Parcel in) {
	      String[] data = new String[5];
	      in.readStringArray(data);
	      this.macAddr = data[0];
	      this.pkgName = data[1];
	      this.intentFilter = data[2];
	      this.filePath = data[3];
	      this.appName = data[4];
	 }
	 @Override
	 public void writeToParcel(Parcel dest, int flags) {
		 
		  // This order is the parcel format. Adding a field means growing the array here and the
		  // size-5 arrays in both readers.
		  dest.writeStringArray(new String[] {this.macAddr, this.pkgName, this.intentFilter, this.filePath, this.appName});
	 }

	        
	public String getIntentFilter() {
		return intentFilter;
	}
	public void setIntentFilter(String intentFilter) {
		this.intentFilter = intentFilter;
	}
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	@Override
	public int describeContents() {
	    return 0;
	}

	

	
	/**
	 * Android uses this to rebuild objects from a Parcel. newArray returns an array filled with
	 * nulls.
	 */
	public static final Parcelable.Creator<BackupInfo> CREATOR
		= new Parcelable.Creator<BackupInfo>() {
		@Override
		public BackupInfo createFromParcel(final Parcel in) {
			return new BackupInfo(in);
		}

	
		
	
		@Override
		public BackupInfo[] newArray(final int size) {
			return new BackupInfo[size];
		}
	};

}
