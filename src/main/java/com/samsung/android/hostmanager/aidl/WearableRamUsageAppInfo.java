/*
 * Holds one app's name, class name, icon string, RAM use and CPU usage ratio for Parcel transfer.
 * It also keeps a local checked flag that marks the entry as selected. The five parceled values
 * are written and read in the same order. WearableRamUsageInfo nests these objects inside its own
 * parcel through writeParcelable and readParcelable.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableRamUsageAppInfo implements Parcelable
{

	public String	appName;
	public String	className;
	public String	appIcon;
	public int	   ramUsed   = 0;
	public int	   cpuUsageRatio   = 0;

	/**
	 * Local selection state only. writeToParcel never writes it, so a copy rebuilt from a Parcel
	 * starts unchecked whatever the sender's value was.
	 */
	private boolean checked = false;

	public WearableRamUsageAppInfo() {

	}
	public WearableRamUsageAppInfo(Parcel in) {
		readFromParcel(in);
	}

	public WearableRamUsageAppInfo(String appName, String className, String appIcon, int ramUsed, int cpuUsageRatio)
	{

		this.appName = appName;
		this.className = className;
		this.appIcon = appIcon;
		this.ramUsed = ramUsed;
		this.cpuUsageRatio = cpuUsageRatio;
	}

	public static final Parcelable.Creator<WearableRamUsageAppInfo> CREATOR = new Parcelable.Creator<WearableRamUsageAppInfo>()
	{
		public WearableRamUsageAppInfo createFromParcel(Parcel in)
		{
			return new WearableRamUsageAppInfo(in);
		}

		public WearableRamUsageAppInfo[] newArray(int size)
		{
			return new WearableRamUsageAppInfo[size];
		}
	};


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(appName);
		dest.writeString(className);
		dest.writeString(appIcon);
		dest.writeInt(ramUsed);
		dest.writeInt(cpuUsageRatio);
	}

	public void readFromParcel(Parcel in)
	{
		appName = in.readString();
		className = in.readString();
		appIcon = in.readString();
		ramUsed = in.readInt();
		cpuUsageRatio = in.readInt();
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getClassName() {
		return className;
	}

	protected void setClassName(String className) {
		this.className = className;
	}

	public String getAppName() {
		return appName;
	}

	/**
	 * The parameter is named address, but its value is stored as appName.
	 */
	protected void setAppName(String address) {this.appName = address; }

	public String getAppIcon() {
		return appIcon;
	}

	protected void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public int getRamUsed() {
		return ramUsed;
	}

	protected void setRamUsed(int ramUsed) { this.ramUsed = ramUsed; }

	public int getCpuUsageRatio() {
		return cpuUsageRatio;
	}

	protected void setCpuUsageRatio(int cpuUsageRatio) { this.cpuUsageRatio = cpuUsageRatio; }

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Inverts the current state, so two calls in a row from false give true and then false again.
	 */
	public void toggleChecked() {
		this.checked = !this.checked;
	}
}
