/*
 * Bundles one clock's preview info, app info and setting item list with three raw byte arrays into
 * a single Parcelable so they can cross a binder call as one object. The Parcel constructor,
 * called through CREATOR, reads the six fields back in the same order writeToParcel writes them.
 * The three typed objects and the three byte arrays are set separately, and nothing here derives
 * one from the other. The ClockSampler set through setClockSampler is not written to the parcel,
 * so only its byte-array form travels.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingDataAll implements Parcelable {
    private static final String TAG = SettingDataAll.class.getSimpleName();

    private SettingsClockPreviewInfo    mSettingsClockPreviewInfo;
    private SettingsAppInfo             mSettingsAppInfo;
    private SettingItems                mSettingItems;
    private byte[]                      settingPreviewInfoData;
    private byte[]                      settingInfoListData;
    private byte[]                      samplerData;

    private ClockSampler mSampler;

    public SettingDataAll() {
    }

    /**
     * The read order must match writeToParcel exactly: three parcelables, then three byte arrays.
     * Moving a line in only one of the two methods shifts every later field.
     */
    protected SettingDataAll(Parcel in) {
        // Each nested object is read with its own class's loader, and a null written on the other
        // side comes back as null.
        mSettingsClockPreviewInfo = in.readParcelable(SettingsClockPreviewInfo.class.getClassLoader());
        mSettingsAppInfo = in.readParcelable(SettingsAppInfo.class.getClassLoader());
        mSettingItems = in.readParcelable(SettingItems.class.getClassLoader());
        // createByteArray gives back null when a null array was written, so unset byte fields stay
        // null after the transfer rather than becoming empty.
        settingPreviewInfoData = in.createByteArray();
        settingInfoListData = in.createByteArray();
        samplerData = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSettingsClockPreviewInfo, flags);
        dest.writeParcelable(mSettingsAppInfo, flags);
        dest.writeParcelable(mSettingItems, flags);
        dest.writeByteArray(settingPreviewInfoData);
        dest.writeByteArray(settingInfoListData);
        dest.writeByteArray(samplerData);
    }

    public static final Creator<SettingDataAll> CREATOR = new Creator<SettingDataAll>() {
        @Override
        public SettingDataAll createFromParcel(Parcel in) {
            return new SettingDataAll(in);
        }

        @Override
        public SettingDataAll[] newArray(int size) {
            return new SettingDataAll[size];
        }
    };

    public SettingsClockPreviewInfo getSettingsClockPreviewInfo() {
        return mSettingsClockPreviewInfo;
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        this.mSettingsClockPreviewInfo = settingsClockPreviewInfo;
    }

    public void setSettingPreviewInfoByteArray(byte[] data){
        settingPreviewInfoData = data;
    }

    public byte[] getSettingPreviewInfoByteArray(){
        return settingPreviewInfoData;
    }

    public SettingsAppInfo getSettingsAppInfo() {
        return mSettingsAppInfo;
    }

    public void setSettingsAppInfo(SettingsAppInfo settingsAppInfo) {
        this.mSettingsAppInfo = settingsAppInfo;
    }

    public SettingItems getSettingsItemInfoList() {
        return mSettingItems;
    }

    public void setSettingsItemInfoList(SettingItems settingsItemInfoList) {
        this.mSettingItems = settingsItemInfoList;
    }

    public void setSettingInfoListByteArray(byte[] data){
        settingInfoListData = data;
    }

    public byte[] getSettingInfoListByteArray(){
        return settingInfoListData;
    }

    /**
     * mSampler is absent from both writeToParcel and the Parcel constructor, so a copy built by
     * CREATOR has a null sampler even if the sender set one.
     */
    public void setClockSampler(ClockSampler sampler){
        mSampler = sampler;
    }

    public void setClockSamplerByteArray(byte[] data){
        samplerData = data;
    }

    public ClockSampler getClockSampler(){
        return mSampler;
    }

    public byte[] getClockSamplerByteArray(){
        return samplerData;
    }
}
