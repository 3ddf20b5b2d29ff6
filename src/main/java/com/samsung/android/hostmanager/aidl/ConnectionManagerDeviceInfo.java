/*
 * Parcelable snapshot of a device's address, name, an int code, and its bonded and connected
 * states, filled by the setter, the copy constructor or a parcel. The parcel layout is two
 * strings, an int, then bonded and connected as one byte each.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionManagerDeviceInfo implements Parcelable {
	private String mDeviceAddress;
	private String mDeviceName;
	private int mDeviceCOD;
	private boolean mIsConnected;
	private boolean mIsBonded;

	/**
	 * The bonded flag comes before the connected flag here. Both are boxed Booleans, so passing
	 * null throws NullPointerException on unboxing.
	 */
	public void setConnectionManagerDeviceInfo (String address, String name, int cod, Boolean isBonded, Boolean isConnected) {
		mDeviceAddress = address;
		mDeviceName = name;
		mDeviceCOD = cod;
		mIsBonded = isBonded;
		mIsConnected = isConnected;
	}

	protected ConnectionManagerDeviceInfo(Parcel in) {
		readFromParcel(in);
	}

	public ConnectionManagerDeviceInfo() {
	}

	/**
	 * Field-by-field copy through the getters; the copy shares its string references with the
	 * source.
	 */
	public ConnectionManagerDeviceInfo(ConnectionManagerDeviceInfo connectionManagerDevice) {
		mDeviceAddress = connectionManagerDevice.getDeviceAddress();
		mDeviceName = connectionManagerDevice.getDeviceName();
		mDeviceCOD = connectionManagerDevice.getDeviceCOD();
		mIsBonded = connectionManagerDevice.getBondedState();
		mIsConnected = connectionManagerDevice.getConnectedState();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDeviceAddress);
		dest.writeString(mDeviceName);
		dest.writeInt(mDeviceCOD);
		dest.writeByte((byte) (mIsBonded ? 1 : 0));
		dest.writeByte((byte) (mIsConnected ? 1 : 0));
	}

	/**
	 * Public so an existing instance can be refilled. The reads must follow writeToParcel's order,
	 * and a flag byte counts as true only when it equals 1.
	 */
	public void readFromParcel(Parcel in) {
		mDeviceAddress = in.readString();
		mDeviceName = in.readString();
		mDeviceCOD = in.readInt();
		mIsBonded = (in.readByte() == 1);
		mIsConnected = (in.readByte() == 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDeviceAddress() {
		return mDeviceAddress;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public int getDeviceCOD() {
		return mDeviceCOD;
	}

	public boolean getConnectedState() {
		return mIsConnected;
	}

	public boolean getBondedState() {
		return mIsBonded;
	}

	public void setConnectedState (boolean connState) {
		mIsConnected = connState;
	}

	public void setBondedState (boolean bondState) {
		mIsBonded = bondState;
	}

	public static final Creator<ConnectionManagerDeviceInfo> CREATOR = new Creator<ConnectionManagerDeviceInfo>() {
		@Override
		public ConnectionManagerDeviceInfo createFromParcel(Parcel in) {
			return new ConnectionManagerDeviceInfo(in);
		}

		@Override
		public ConnectionManagerDeviceInfo[] newArray(int size) {
			return new ConnectionManagerDeviceInfo[size];
		}
	};
}
