/*
 * Holds a device status record for Parcel transfer. It covers identity strings, two ints for
 * connection status and transport type, battery level, internal and external memory, and a
 * breakdown of storage by content category. All twenty-one fields pass through writeToParcel and
 * readFromParcel in one fixed order, with the two ints placed after the six identity strings.
 * Every memory and size value is a string that is stored as given and never parsed. Every setter
 * is protected except setCacheSize, which is public.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableStatusInfo implements Parcelable
{

	private String address;
	private String packageName;
	private String modelName;
	private String binaryVersion;
	private String platform;
	private String deviceType;
	/**
	 * Both ints stay 0 when the no-argument constructor is used and nothing sets them.
	 */
	private int	   connectStatus		= 0;
	private int	   transportType		= 0;

	private String batteryLevel;

	/**
	 * Internal and external memory amounts are kept as strings, as received.
	 */
	private String memoryRemain;
	private String memoryTotal;
	private String externalMemoryRemain;
	private String externalMemoryTotal;

	/**
	 * Per-category storage sizes, also strings; no sums or conversions are done here.
	 */
	private String appSize;
	private String imageSize;
	private String videoSize;
	private String audioSize;
	private String otherSize;
	private String systemSize;
	private String memoryUsed;
	private String cacheSize;


	/**
	 * In the parameter list systemSize comes before otherSize, matching the parcel order but not
	 * the field declarations. Callers must pass values by parameter position, or the two sizes
	 * trade places.
	 */
	public WearableStatusInfo(String address, String packageName, String modelName, String binaryVersion, String platform, String deviceType, int connectStatus,
			int transportType, String batteryLevel, String memoryRemain, String memoryTotal, String externalMemoryRemain,
			String externalMemoryTotal, String appSize, String imageSize, String videoSize, String audioSize, String systemSize,
			String otherSize,String memoryUsed, String cacheSize)
	{

		this.address = address;
		this.packageName = packageName;
		this.modelName = modelName;
		this.binaryVersion = binaryVersion;
		this.platform = platform;
		this.deviceType = deviceType;
		this.connectStatus = connectStatus;
		this.transportType = transportType;
		this.batteryLevel = batteryLevel;
		this.memoryRemain = memoryRemain;
		this.memoryTotal = memoryTotal;
		this.externalMemoryRemain = externalMemoryRemain;
		this.externalMemoryTotal = externalMemoryTotal;
		this.appSize = appSize;
		this.imageSize = imageSize;
		this.videoSize = videoSize;
		this.audioSize = audioSize;
		// Each assignment is by name, so the order of these lines does not affect the result.
		this.otherSize = otherSize;
		this.systemSize = systemSize;
		this.memoryUsed = memoryUsed;
		this.cacheSize = cacheSize;
	}

	public WearableStatusInfo()
	{
		super();
	}

	public WearableStatusInfo(Parcel in)
	{
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WearableStatusInfo> CREATOR = new Parcelable.Creator<WearableStatusInfo>()
	{
		public WearableStatusInfo createFromParcel(Parcel in)
		{
			return new WearableStatusInfo(in);
		}

		public WearableStatusInfo[] newArray(int size)
		{
			return new WearableStatusInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(address);
		dest.writeString(packageName);
		dest.writeString(modelName);
		dest.writeString(binaryVersion);
		dest.writeString(platform);
		dest.writeString(deviceType);
		// The two ints follow the six leading strings. readFromParcel calls readInt at the same
		// position, and reading a string here instead would shift every later field.
		dest.writeInt(connectStatus);
		dest.writeInt(transportType);

		dest.writeString(batteryLevel);
		dest.writeString(memoryRemain);
		dest.writeString(memoryTotal);
		dest.writeString(externalMemoryRemain);
		dest.writeString(externalMemoryTotal);

		dest.writeString(appSize);
		dest.writeString(imageSize);
		dest.writeString(videoSize);
		dest.writeString(audioSize);
		// systemSize is written before otherSize, and readFromParcel reads them in that same
		// order.
		dest.writeString(systemSize);
		dest.writeString(otherSize);
		dest.writeString(memoryUsed);
		dest.writeString(cacheSize);
	}

	/**
	 * Must mirror writeToParcel one call for one call. It runs from the Parcel constructor on a
	 * new object.
	 */
	public void readFromParcel(Parcel in)
	{
		address = in.readString();
		packageName = in.readString();
		modelName = in.readString();
		binaryVersion = in.readString();
		platform = in.readString();
		deviceType = in.readString();
		connectStatus = in.readInt();
		transportType = in.readInt();

		batteryLevel = in.readString();
		memoryRemain = in.readString();
		memoryTotal = in.readString();
		externalMemoryRemain = in.readString();
		externalMemoryTotal = in.readString();

		appSize = in.readString();
		imageSize = in.readString();
		videoSize = in.readString();
		audioSize = in.readString();
		systemSize = in.readString();
		otherSize = in.readString();
		memoryUsed = in.readString();
		cacheSize = in.readString();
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

	public String getPackageName() {
		return packageName;
	}

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getModelName() {
		return modelName;
	}

	protected void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getBinaryVersion() {
		return binaryVersion;
	}

	protected void setBinaryVersion(String binaryVersion) {
		this.binaryVersion = binaryVersion;
	}

	public String getPlatform() {
		return platform;
	}

	protected void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getDeviceType() {
		return deviceType;
	}

	protected void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	protected void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public int getTransportType() {
		return transportType;
	}

	protected void setTransportType(int transportType) {
		this.transportType = transportType;
	}

	public String getBatteryLevel() {
		return batteryLevel;
	}

	protected void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public String getMemoryRemain() {
		return memoryRemain;
	}

	protected void setMemoryRemain(String memoryRemain) {
		this.memoryRemain = memoryRemain;
	}

	public String getMemoryTotal() {
		return memoryTotal;
	}

	protected void setMemoryTotal(String memoryTotal) {
		this.memoryTotal = memoryTotal;
	}

	public String getExternalMemoryRemain() {
		return externalMemoryRemain;
	}

	protected void setExternalMemoryRemain(String externalMemoryRemain) {
		this.externalMemoryRemain = externalMemoryRemain;
	}

	public String getExternalMemoryTotal() {
		return externalMemoryTotal;
	}

	protected void setExternalMemoryTotal(String externalMemoryTotal) {
		this.externalMemoryTotal = externalMemoryTotal;
	}

	public String getAppSize() {
		return appSize;
	}

	protected void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getImageSize() {
		return imageSize;
	}

	protected void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}

	public String getVideoSize() {
		return videoSize;
	}

	protected void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	public String getAudioSize() {
		return audioSize;
	}

	protected void setAudioSize(String audioSize) {
		this.audioSize = audioSize;
	}

	public String getSystemSize() {
		return systemSize;
	}

	protected void setSystemSize(String systemSize) {
		this.systemSize = systemSize;
	}

	public String getOtherSize() {
		return otherSize;
	}

	protected void setOtherSize(String otherSize) {
		this.otherSize = otherSize;
	}

	public String getMemoryUsed() {
		return memoryUsed;
	}

	protected void setMemoryUsed(String memoryUsed) {
		this.memoryUsed = memoryUsed;
	}

	public String getCacheSize() {
		return cacheSize;
	}

	/**
	 * This is the only public setter in the class, so any caller can change cacheSize after
	 * construction.
	 */
	public void setCacheSize(String cacheSize) {
		this.cacheSize = cacheSize;
	}

}
