/*
 * Bundles a device's RAM figures with a list of per-app WearableRamUsageAppInfo entries for Parcel
 * transfer. writeToParcel emits the address, four ints and the list size, then each entry as a
 * nested parcelable. readFromParcel reads the same sequence and uses the size to know how many
 * entries follow. It clears and refills the existing list object rather than creating a new one.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WearableRamUsageInfo implements Parcelable
{

	private String address;
	private int	   ramTotal			 = 0;
	private int	   ramUsed			 = 0;
	private int	   ramRemain		 = 0;
	private int	   ramReserved		 = 0;

	/**
	 * Created at declaration so that the Parcel constructor has a list to fill. The six-argument
	 * constructor and setAppInfo replace it with the caller's own list reference.
	 */
	private ArrayList<WearableRamUsageAppInfo> appInfoList = new ArrayList<WearableRamUsageAppInfo>();

	public WearableRamUsageInfo()
	{

	}
	public WearableRamUsageInfo(Parcel in) {
		readFromParcel(in);
	}

	public WearableRamUsageInfo(String address, int ramTotal, int ramUsed, int ramRemain, int ramReserved, ArrayList<WearableRamUsageAppInfo> appInfoList)
	{

		this.address = address;
		this.ramTotal = ramTotal;
		this.ramUsed = ramUsed;
		this.ramRemain = ramRemain;
		this.ramReserved = ramReserved;
		this.appInfoList = appInfoList;
	}

	public static final Parcelable.Creator<WearableRamUsageInfo> CREATOR = new Parcelable.Creator<WearableRamUsageInfo>()
	{
		public WearableRamUsageInfo createFromParcel(Parcel in)
		{
			return new WearableRamUsageInfo(in);
		}

		public WearableRamUsageInfo[] newArray(int size)
		{
			return new WearableRamUsageInfo[size];
		}
	};


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
        dest.writeString(address);
		dest.writeInt(ramTotal);
		dest.writeInt(ramUsed);
		dest.writeInt(ramRemain);
		dest.writeInt(ramReserved);
		// The count goes before the entries so that the reader knows how many nested objects to
		// consume. For example, three apps are written as the int 3 followed by three parcelables.
		dest.writeInt(appInfoList.size());
		for(WearableRamUsageAppInfo w : appInfoList){
			dest.writeParcelable(w, flags);
		}
	}

	public void readFromParcel(Parcel in)
	{
		int size;
		address = in.readString();
		ramTotal = in.readInt();
		ramUsed = in.readInt();
		ramRemain = in.readInt();
		ramReserved = in.readInt();
		size = in.readInt();
		if(appInfoList != null){
			appInfoList.clear();
			for (int i = 0;i < size;i++){
				// writeParcelable stores the class name with each entry, and this class loader is
				// used to resolve that name back to WearableRamUsageAppInfo.
				WearableRamUsageAppInfo w = in.readParcelable(WearableRamUsageAppInfo.class.getClassLoader());
				appInfoList.add(w);
			}
		}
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

	public int getRamTotal() {
		return ramTotal;
	}

	protected void setRamTotal(int ramTotal) {
		this.ramTotal = ramTotal;
	}

	public int getRamUsed() {
		return ramUsed;
	}

	protected void setRamUsed(int ramUsed) {
		this.ramUsed = ramUsed;
	}

	public int getRamRemain() {
		return ramRemain;
	}

	protected void setRamRemain(int ramRemain) {
		this.ramRemain = ramRemain;
	}

	public int getRamReserved() {
		return ramReserved;
	}

	protected void setRamReserved(int ramReserved) {
		this.ramReserved = ramReserved;
	}

	/**
	 * Returns the held list itself, so changes the caller makes appear in the next writeToParcel.
	 */
	public ArrayList<WearableRamUsageAppInfo> getAppInfo() {
		return appInfoList;
	}

	protected void setAppInfo(ArrayList<WearableRamUsageAppInfo> appInfoList) {
		this.appInfoList = appInfoList;
	}
}
