/*
 * Parcels a device address together with an integer amount of cleaned RAM. The address string is
 * written first and the int second, and readFromParcel reads them in that order. CREATOR rebuilds
 * an instance through the Parcel constructor, which calls readFromParcel, so any new field must be
 * added at the same position in both methods.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableRamCleanedInfo implements Parcelable
{

	private String	address;
	private int	   ramCleaned   = 0;

	public WearableRamCleanedInfo(String address, int ramCleaned)
	{

		this.address = address;
		this.ramCleaned = ramCleaned;

	}

	public WearableRamCleanedInfo()
	{
		super();
	}

	public WearableRamCleanedInfo(Parcel in)
	{
		readFromParcel(in);
	}


	public static final Parcelable.Creator<WearableRamCleanedInfo> CREATOR = new Parcelable.Creator<WearableRamCleanedInfo>()
	{
		public WearableRamCleanedInfo createFromParcel(Parcel in)
		{
			return new WearableRamCleanedInfo(in);
		}

		public WearableRamCleanedInfo[] newArray(int size)
		{
			return new WearableRamCleanedInfo[size];
		}
	};


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(address);
		dest.writeInt(ramCleaned);
	}

	public void readFromParcel(Parcel in)
	{
		address = in.readString();
		ramCleaned = in.readInt();
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getAddress() {
		return address;
	}

	protected void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The accessor name differs from the field; it returns ramCleaned as set by the constructor or
	 * by readFromParcel.
	 */
	public int getRamCleanedSize() {
		return ramCleaned;
	}

	protected void setRamCleanedSize(int ramCleaned) {
		this.ramCleaned = ramCleaned;
	}



}
