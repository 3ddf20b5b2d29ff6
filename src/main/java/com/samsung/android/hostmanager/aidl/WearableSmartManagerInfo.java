/*
 * Holds a summary snapshot of a device's battery, storage and RAM for Parcel transfer.
 * writeToParcel writes ten values in a fixed order: address, battery level, charge mode, remaining
 * time, three storage strings and three RAM ints. readFromParcel reads them back in the same
 * order, and CREATOR reaches it through the Parcel constructor. Storage figures are strings and
 * RAM figures are ints, so moving a field between those groups changes which Parcel call must read
 * it.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableSmartManagerInfo implements Parcelable
{

	private String address;
	/**
	 * Kept as a string and passed through unchanged; nothing here parses it.
	 */
	private String batteryLevel;
	/**
	 * Exposed as getChargingMode and setChargingMode, not under a name matching the field.
	 */
	private int	   batteryCharge	= 0;
	private int	   remainTime		= 0;
	private String storageTotal;
	private String storageUsed;
	private String storageRemain;
	private int	   ramTotal			= 0;
	private int	   ramUsed			= 0;
	private int	   ramRemain		= 0;


	public WearableSmartManagerInfo(String address, String batteryLevel, int batteryCharge,
			int remainTime, String storageTotal, String storageUsed, String storageRemain,
			int ramTotal, int ramUsed, int ramRemain)
	{

		this.address = address;
		this.batteryLevel = batteryLevel;
		this.batteryCharge = batteryCharge;
		this.remainTime = remainTime;
		this.storageTotal = storageTotal;
		this.storageUsed = storageUsed;
		this.storageRemain = storageRemain;
		this.ramTotal = ramTotal;
		this.ramUsed = ramUsed;
		this.ramRemain = ramRemain;

	}

	public WearableSmartManagerInfo()
	{
		super();
	}

	public WearableSmartManagerInfo(Parcel in)
	{
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WearableSmartManagerInfo> CREATOR = new Parcelable.Creator<WearableSmartManagerInfo>()
	{
		public WearableSmartManagerInfo createFromParcel(Parcel in)
		{
			return new WearableSmartManagerInfo(in);
		}

		public WearableSmartManagerInfo[] newArray(int size)
		{
			return new WearableSmartManagerInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This sequence is the wire format. If one write is moved without its matching read, later
		// values shift; for example, swapping batteryCharge and remainTime would return each one's
		// value in the other field.
		dest.writeString(address);
		dest.writeString(batteryLevel);
		dest.writeInt(batteryCharge);
		dest.writeInt(remainTime);
		dest.writeString(storageTotal);
		dest.writeString(storageUsed);
		dest.writeString(storageRemain);
		dest.writeInt(ramTotal);
		dest.writeInt(ramUsed);
		dest.writeInt(ramRemain);
	}

	/**
	 * Must mirror writeToParcel exactly. Here it is called from the Parcel constructor, so it
	 * fills a freshly created object.
	 */
	public void readFromParcel(Parcel in)
	{
		address = in.readString();
		batteryLevel = in.readString();
		batteryCharge = in.readInt();
		remainTime = in.readInt();
		storageTotal = in.readString();
		storageUsed = in.readString();
		storageRemain = in.readString();
		ramTotal = in.readInt();
		ramUsed = in.readInt();
		ramRemain = in.readInt();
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

	public String getBatteryLevel() {
		return batteryLevel;
	}

	protected void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	/**
	 * Returns the batteryCharge field.
	 */
	public int getChargingMode() {
		return batteryCharge;
	}

	protected void setChargingMode(int batteryCharge) {
		this.batteryCharge = batteryCharge;
	}

	public int getRemainTime() {
		return remainTime;
	}

	protected void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public String getStorageTotal() {
		return storageTotal;
	}

	protected void setStorageTotal(String storageTotal) {
		this.storageTotal = storageTotal;
	}

	public String getStorageUsed() {
		return storageUsed;
	}

	protected void setStorageUsed(String storageUsed) {
		this.storageUsed = storageUsed;
	}

	public String getStorageRemain() {
		return storageRemain;
	}

	protected void setStorageRemain(String storageRemain) {
		this.storageRemain = storageRemain;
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

}
