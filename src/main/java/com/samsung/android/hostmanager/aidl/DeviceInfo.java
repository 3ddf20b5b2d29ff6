/*
 * Carries a device's identity strings, an app list and five string-to-string maps between
 * processes as a Parcelable. writeToParcel and readFromParcel must handle the fields in the same
 * order: fifteen strings, the connectivity map, an app count followed by that many AppInfo
 * parcelables, then the remaining four maps. The copy constructor, both setStatus overloads and
 * the setters store references, so lists and maps end up shared between objects and callers.
 * readFromParcel refills the existing app list in place instead of replacing it.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceInfo implements Parcelable {
	private String mDeviceID;
	private String mDeviceName;
	private String mDevicePlatform;
	private String mDevicePlatformVersion;
	private String mDeviceType;
	private String mModelNumber;
	private String mSwVersion;
	private String mSalesCode; 
	private String mCountryCode;
	private String mSerialNumber;
	private String mMCC;
	private String mMNC;
	private String mHostManagerVersion;
	private String mSDKVersion;
	private String mResolution;
	/**
	 * The maps start null. They are written with writeMap and read back with readHashMap.
	 */
	private HashMap<String, String> mConnectivity;
	/**
	 * This is the only field given an initial value, so it is already non-null when the Parcel
	 * constructor calls readFromParcel.
	 */
	private ArrayList<AppInfo> mAppInfoList = new ArrayList<AppInfo>();
	private HashMap<String, String> mDeviceFeature;
	private HashMap<String, String> mSecurity;
	private HashMap<String, String> mNotification;
	private HashMap<String, String> mSettings;
	
	/**
	 * Leaves every field null except the empty app list.
	 */
	public DeviceInfo() {
	}
	
	/**
	 * Field initializers run before this body, so readFromParcel finds a non-null app list to
	 * clear and fill.
	 */
	protected DeviceInfo(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * This is a shallow copy. The app list and the five maps are the same objects as in the
	 * source, so a change through either object shows in both.
	 */
	protected DeviceInfo(DeviceInfo DeviceInfo) {
		this.mDeviceID = DeviceInfo.getDeviceID();
		this.mDeviceName = DeviceInfo.getDeviceName();
		this.mDevicePlatform = DeviceInfo.getDevicePlatform();
		this.mDevicePlatformVersion = DeviceInfo.getDevicePlatformVersion();
		this.mDeviceType = DeviceInfo.getDeviceType();
		this.mModelNumber = DeviceInfo.getModelNumber();
		this.mSwVersion = DeviceInfo.getSwVersion();
		this.mSalesCode = DeviceInfo.getSalesCode();
		this.mCountryCode = DeviceInfo.getCountryCode();
		this.mSerialNumber = DeviceInfo.getSerialNumber();
		this.mMCC = DeviceInfo.getMCC();
		this.mMNC = DeviceInfo.getMNC();
		this.mHostManagerVersion = DeviceInfo.getHostManagerVersion();
		this.mSDKVersion = DeviceInfo.getSDKVersion();
		this.mResolution = DeviceInfo.getResolution();
		this.mConnectivity = DeviceInfo.getConnectivity();
		this.mAppInfoList = DeviceInfo.getAppInfoList();
		this.mDeviceFeature = DeviceInfo.getDeviceFeature();
		this.mSecurity = DeviceInfo.getSecurity();
		this.mNotification = DeviceInfo.getNotification();
		this.mSettings = DeviceInfo.getSettings();
	}

	/**
	 * Stores each argument as given, nulls included. The caller's list and maps become this
	 * object's state without any copy.
	 */
	public void setStatus(String deviceid,
			String devicename,
			String deviceplatform,
			String deviceplatformversion,
			String devicetype,
			String modelnumber,
			String swversion,
			String salescode,
			String countrycode,
			String serialnumber,
			String MCC,
			String MNC,
			String hostManageVersion,
			String sdkver,
			String resolution,
			HashMap<String, String> connectivity,
			ArrayList<AppInfo> appInfoList,
			HashMap<String, String> devicefeature, 
			HashMap<String, String> security, 
			HashMap<String, String> notification,
			HashMap<String, String> settings){
		this.mDeviceID = deviceid;
		this.mDeviceName = devicename;
		this.mDevicePlatform = deviceplatform;
		this.mDevicePlatformVersion = deviceplatformversion;
		this.mDeviceType = devicetype;
		this.mModelNumber = modelnumber;
		this.mSwVersion = swversion;
		this.mSalesCode = salescode;
		this.mCountryCode = countrycode;
		this.mSerialNumber = serialnumber;
		this.mMCC = MCC;
		this.mMNC = MNC;
		this.mHostManagerVersion = hostManageVersion;
		this.mSDKVersion = sdkver;
		this.mResolution = resolution;
		this.mConnectivity = connectivity;
		this.mAppInfoList = appInfoList;
		this.mDeviceFeature = devicefeature;
		this.mSecurity = security;
		this.mNotification = notification;
		this.mSettings = settings;
	}
	
	/**
	 * Overwrites every field with the other object's values, nulls included, sharing its list and
	 * maps just as the copy constructor does.
	 */
	public void setStatus(DeviceInfo DeviceInfo){
		this.mDeviceID = DeviceInfo.getDeviceID();
		this.mDeviceName = DeviceInfo.getDeviceName();
		this.mDevicePlatform = DeviceInfo.getDevicePlatform();
		this.mDevicePlatformVersion = DeviceInfo.getDevicePlatformVersion();
		this.mDeviceType = DeviceInfo.getDeviceType();
		this.mModelNumber = DeviceInfo.getModelNumber();
		this.mSwVersion = DeviceInfo.getSwVersion();
		this.mSalesCode = DeviceInfo.getSalesCode();
		this.mCountryCode = DeviceInfo.getCountryCode();
		this.mSerialNumber = DeviceInfo.getSerialNumber();
		this.mMCC = DeviceInfo.getMCC();
		this.mMNC = DeviceInfo.getMNC();
		this.mHostManagerVersion = DeviceInfo.getHostManagerVersion();
		this.mSDKVersion = DeviceInfo.getSDKVersion();
		this.mResolution = DeviceInfo.getResolution();
		this.mConnectivity = DeviceInfo.getConnectivity();
		this.mAppInfoList = DeviceInfo.getAppInfoList();
		this.mDeviceFeature = DeviceInfo.getDeviceFeature();
		this.mSecurity = DeviceInfo.getSecurity();
		this.mNotification = DeviceInfo.getNotification();
		this.mSettings = DeviceInfo.getSettings();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the wire format read by readFromParcel. Adding, removing or moving a
	 * write needs the same change there.
	 */
	public void writeToParcel(Parcel out, int i) {
		out.writeString(mDeviceID);
		out.writeString(mDeviceName);
		out.writeString(mDevicePlatform);
		out.writeString(mDevicePlatformVersion);
		out.writeString(mDeviceType);
		out.writeString(mModelNumber);
		out.writeString(mSwVersion);
		out.writeString(mSalesCode);
		out.writeString(mCountryCode);
		out.writeString(mSerialNumber);
		out.writeString(mMCC);
		out.writeString(mMNC);
		out.writeString(mHostManagerVersion);
		out.writeString(mSDKVersion);
		out.writeString(mResolution);
		out.writeMap(mConnectivity);
		// The count goes ahead of the apps so the reader knows how many to read. For example,
		// three apps are written as 3 followed by three parcelables. The list must be non-null
		// here because its size is written.
		out.writeInt(mAppInfoList.size());
		for(AppInfo temp : mAppInfoList) {
			// writeParcelable records each app's class, which lets readParcelable rebuild it with
			// AppInfo's class loader.
			out.writeParcelable(temp, i);
		}
		out.writeMap(mDeviceFeature);
		out.writeMap(mSecurity);
		out.writeMap(mNotification);
		out.writeMap(mSettings);
	}

	/**
	 * This is public, so it can also refill an object that already holds data. It reads the same
	 * sequence that writeToParcel writes.
	 */
	public void readFromParcel(Parcel in) {
		mDeviceID = in.readString();
		mDeviceName = in.readString();
		mDevicePlatform = in.readString();
		mDevicePlatformVersion = in.readString();
		mDeviceType = in.readString();
		mModelNumber = in.readString();	
		mSwVersion = in.readString();
		mSalesCode = in.readString();
		mCountryCode = in.readString();
		mSerialNumber = in.readString();
		mMCC = in.readString();
		mMNC = in.readString();
		mHostManagerVersion = in.readString();
		mSDKVersion = in.readString();
		mResolution = in.readString();
		// readHashMap returns an untyped HashMap, which is assigned here unchecked. Its entries
		// are whatever writeMap stored on the writing side.
		mConnectivity = in.readHashMap(String.class.getClassLoader());
		int appInfoListSize = in.readInt();
		// The list can be null here when setAppInfoList or setStatus stored null, so it is
		// recreated before being filled.
		if(mAppInfoList == null) {
			mAppInfoList = new ArrayList<AppInfo>();
		}
		if(mAppInfoList != null) {
			// Clearing first stops apps from an earlier read from staying in the list. Because the
			// list may be shared through the copy constructor or setStatus, the other holder sees
			// the new contents too.
			mAppInfoList.clear();
			for(int i=0; i<appInfoListSize; i++) {
				AppInfo tmp = in.readParcelable(AppInfo.class.getClassLoader());
				mAppInfoList.add(tmp);
			}
		}
		mDeviceFeature = in.readHashMap(String.class.getClassLoader());
		mSecurity = in.readHashMap(String.class.getClassLoader());
		mNotification = in.readHashMap(String.class.getClassLoader());
		mSettings = in.readHashMap(String.class.getClassLoader());
	}

	/**
	 * Every parcel-built instance goes through the Parcel constructor and so through
	 * readFromParcel.
	 */
	public static final Parcelable.Creator<DeviceInfo> CREATOR
			= new Parcelable.Creator<DeviceInfo>() {
		public DeviceInfo createFromParcel(Parcel in) {
			return new DeviceInfo(in);
		}

		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};	


	/**
	 * @return the mDeviceID
	 */
	public String getDeviceID() {
		return mDeviceID;
	}

	/**
	 * @param DeviceID the mDeviceID to set
	 */
	public void setDeviceID(String DeviceID) {
		this.mDeviceID = DeviceID;
	}

	/**
	 * @return the mDeviceName
	 */
	public String getDeviceName() {
		return mDeviceName;
	}

	/**
	 * @param DeviceName the mDeviceName to set
	 */
	public void setDeviceName(String DeviceName) {
		this.mDeviceName = DeviceName;
	}

	/**
	 * @return the mDevicePlatform
	 */
	public String getDevicePlatform() {
		return mDevicePlatform;
	}

	/**
	 * @param DevicePlatform the mDevicePlatform to set
	 */
	public void setDevicePlatform(String DevicePlatform) {
		this.mDevicePlatform = DevicePlatform;
	}

	/**
	 * @return the mDevicePlatformVersion
	 */
	public String getDevicePlatformVersion() {
		return mDevicePlatformVersion;
	}

	/**
	 * @param DevicePlatformVersion the mDevicePlatformVersion to set
	 */
	public void setDevicePlatformVersion(String DevicePlatformVersion) {
		this.mDevicePlatformVersion = DevicePlatformVersion;
	}

	/**
	 * @return the mDeviceType
	 */
	public String getDeviceType() {
		return mDeviceType;
	}

	/**
	 * @param DeviceType the mDeviceType to set
	 */
	public void setDeviceType(String DeviceType) {
		this.mDeviceType = DeviceType;
	}	

	/**
	 * @return the mModelNumber
	 */
	public String getModelNumber() {
		return mModelNumber;
	}

	/**
	 * @param ModelNumber the mModelNumber to set
	 */
	public void setModelNumber(String ModelNumber) {
		this.mModelNumber = ModelNumber;
	}

	/**
	 * @return the mSwVersion
	 */
	public String getSwVersion() {
		return mSwVersion;
	}

	/**
	 * @param SwVersion the mSwVersion to set
	 */
	public void setSwVersion(String SwVersion) {
		this.mSwVersion = SwVersion;
	}

	/**
	 * @return the mSalesCode
	 */
	public String getSalesCode() {
		return mSalesCode;
	}

	/**
	 * @return the mCountryCode
	 */
	public String getCountryCode() {
		return mCountryCode;
	}


	/**
	 * @param salesCode the mSalesCode to set
	 */
	public void setSalesCode(String salesCode) {
		this.mSalesCode = salesCode;
	}

	/**
	 * @param countryCode the mCountryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.mCountryCode = countryCode;
	}

	/**
	 * @return the mSerialNumber
	 */
	public String getSerialNumber() {
		return mSerialNumber;
	}

	/**
	 * @param serialNumber the mSerialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.mSerialNumber = serialNumber;
	}

	/**
	 * @return the mMCC
	 */
	public String getMCC() {
		return mMCC;
	}

	/**
	 * @param MCC the mMCC to set
	 */
	public void setMCC(String MCC) {
		this.mMCC = MCC;
	}

	/**
	 * @return the mMNC
	 */
	public String getMNC() {
		return mMNC;
	}

	/**
	 * @param MNC the mMNC to set
	 */
	public void setMNC(String MNC) {
		this.mMNC = MNC;
	}
	
	/**
	 * @return the mHostManagerVersion
	 */
	public String getHostManagerVersion() {
		return mHostManagerVersion;
	}

	/**
	 * @param HostManagerVersion the mHostManagerVersion to set
	 */
	public void setHostManagerVersion(String HostManagerVersion) {
		this.mHostManagerVersion = HostManagerVersion;
	}

	/**
	 * @return the mSDKVersion
	 */
	public String getSDKVersion() {
		return mSDKVersion;
	}

	/**
	 * @param version the mSDKVersion to set
	 */
	public void setSDKVersion(String version) {
		this.mSDKVersion = version;
	}

	/**
	 * @return the mResolution
	 */
	public String getResolution() {
		return mResolution;
	}

	/**
	 * @param resolution the mResolution to set
	 */
	public void setResolution(String resolution) {
		this.mResolution = resolution;
	}

	/**
	 * @return the mConnectivity
	 */
	public HashMap<String, String> getConnectivity() {
		// Returns the stored map itself, so changes made by the caller alter this object and what
		// writeToParcel sends.
		return mConnectivity;
	}

	/**
	 * @param Connectivity the mConnectivity to set
	 */
	public void setConnectivity(HashMap<String, String> Connectivity) {
		this.mConnectivity = Connectivity;
	}
	
	/**
	 * @return the mAppInfoList
	 */
	public ArrayList<AppInfo> getAppInfoList() {
		// Returns the live list. A later readFromParcel on this object clears and refills this
		// same list, so a reference taken earlier sees the new apps.
		return mAppInfoList;
	}

	/**
	 * @param AppInfoList the mAppInfoList to set
	 */
	public void setAppInfoList(ArrayList<AppInfo> AppInfoList) {
		// Stores the list as given. A null list is replaced on the next readFromParcel, but
		// writeToParcel needs a non-null list to write its size.
		this.mAppInfoList = AppInfoList;
	}
	
	/**
	 * @return the mDeviceFeature
	 */
	public HashMap<String, String> getDeviceFeature() {
		return mDeviceFeature;
	}

	/**
	 * @param DeviceFeature the mDeviceFeature to set
	 */
	public void setDeviceFeature(HashMap<String, String> DeviceFeature) {
		this.mDeviceFeature = DeviceFeature;
	}

	/**
	 * @return the mSecurity
	 */
	public HashMap<String, String> getSecurity() {
		return mSecurity;
	}

	/**
	 * @param Security the mSecurity to set
	 */
	public void setSecurity(HashMap<String, String> Security) {
		this.mSecurity = Security;
	}

	/**
	 * @return the mNotification
	 */
	public HashMap<String, String> getNotification() {
		return mNotification;
	}

	/**
	 * @param Notification the mNotification to set
	 */
	public void setNotification(HashMap<String, String> Notification) {
		this.mNotification = Notification;
	}
	
	/**
	 * @return the mSettings
	 */
	public HashMap<String, String> getSettings() {
		return mSettings;
	}

	/**
	 * @param Settings the mSettings to set
	 */
	public void setSettings(HashMap<String, String> Settings) {
		this.mSettings = Settings;
	}
}
