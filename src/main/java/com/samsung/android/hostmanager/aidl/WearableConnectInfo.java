/*
 * Carries one connection record for transport across a Parcel: a package name, an integer
 * connection status, a device id, a Bluetooth name and a support flag. A Parcel is read by
 * position, so writeToParcel and readFromParcel must keep the same field order. CREATOR builds
 * each instance through the Parcel constructor, which hands off to readFromParcel. The boolean
 * travels as a string, not a primitive. The setters are protected, so outside this package and
 * subclasses the fields can only be set by a constructor or by unparceling.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableConnectInfo implements Parcelable
{

	private String packageName;
	/**
	 * Stays 0 when the no-argument constructor is used and nothing sets it later.
	 */
	private int	   connectStatus   = 0;
	private String deviceId;
	private String btName;
	private boolean isSupportWearableStatus = false;

	public WearableConnectInfo(String packageName, int connectStatus, String deviceId, String btName, boolean isSupportWearableStatus)
	{

		this.packageName = packageName;
		this.connectStatus = connectStatus;
		this.deviceId = deviceId;
		this.btName = btName;
		this.isSupportWearableStatus = isSupportWearableStatus;

	}

	public WearableConnectInfo()
	{
		super();
	}

	public WearableConnectInfo(Parcel in)
	{
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WearableConnectInfo> CREATOR = new Parcelable.Creator<WearableConnectInfo>()
	{
		public WearableConnectInfo createFromParcel(Parcel in)
		{
			return new WearableConnectInfo(in);
		}

		public WearableConnectInfo[] newArray(int size)
		{
			return new WearableConnectInfo[size];
		}
	};


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(packageName);
		dest.writeInt(connectStatus);
		dest.writeString(deviceId);
		dest.writeString(btName);
		// The flag is written as the text "TRUE" or "FALSE", and readFromParcel expects exactly
		// that text at this position.
		if (isSupportWearableStatus == true){
			dest.writeString("TRUE");
		}else{
			dest.writeString("FALSE");
		}
	}
	public void readFromParcel(Parcel in)
	{
		packageName = in.readString();
		connectStatus = in.readInt();
		deviceId = in.readString();
		btName = in.readString();
		// The match is exact and case-sensitive, so any string other than "TRUE" reads back as
		// false; for example, "true" gives false.
		if (in.readString().equals("TRUE")){
			isSupportWearableStatus = true;
		}else {
			isSupportWearableStatus = false;
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getPackageName() {
		return packageName;
	}

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	protected void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public String getDeviceId() {
		return deviceId;
	}

	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getBtName() {
		return btName;
	}

	protected void setBtName(String btName) {
		this.btName = btName;
	}

	public boolean isSupportWearableStatus()	{		return isSupportWearableStatus;	}

	protected void setSupportWearableStatus(boolean isSupportWearableStatus) {		this.isSupportWearableStatus = isSupportWearableStatus;	}


}
