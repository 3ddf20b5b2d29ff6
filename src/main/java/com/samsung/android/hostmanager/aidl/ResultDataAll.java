/*
 * Gathers several settings results into one object for a single transfer. Clock preview info, app
 * info, setting items and extra result info travel as nested Parcelables, alongside raw byte
 * arrays for preview data, info-list data, sampler data and extra-info data. writeToParcel and the
 * Parcel constructor agree on one interleaved order, and CREATOR uses that constructor to rebuild
 * the object. The no-arg constructor leaves every field null, setters fill them in, and any field
 * may still be null when the object is sent.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultDataAll implements Parcelable {

    private static final String TAG = "ResultDataAll";

    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private SettingsAppInfo mSettingsAppInfo;
    private SettingItems mSettingItems;
    private ResultExtraInfo resultExtraInfo;

    private byte[] settingPreviewInfoData;
    private byte[] settingInfoListData;

    /**
     * Kept only in memory: neither writeToParcel nor the Parcel constructor touches it. An
     * instance rebuilt from a Parcel therefore has it null, and only samplerData crosses.
     */
    private ClockSampler mSampler;
    private byte[] samplerData;
    private byte[] resultExtraInfoData;

    public ResultDataAll() {
    }

    /**
     * Each readParcelable gets the class loader of the expected type so the nested object can be
     * located and built. The read order must match writeToParcel field for field. resultExtraInfo
     * sits between samplerData and resultExtraInfoData, not with the other three Parcelables.
     */
    protected ResultDataAll(Parcel in) {
        mSettingsClockPreviewInfo = in.readParcelable(SettingsClockPreviewInfo.class.getClassLoader());
        mSettingsAppInfo = in.readParcelable(SettingsAppInfo.class.getClassLoader());
        mSettingItems = in.readParcelable(SettingItems.class.getClassLoader());

        settingPreviewInfoData = in.createByteArray();
        settingInfoListData = in.createByteArray();
        samplerData = in.createByteArray();
        resultExtraInfo = in.readParcelable(ResultExtraInfo.class.getClassLoader());
        resultExtraInfoData = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, so a null field is written as null and
        // reads back as null. Byte arrays likewise round-trip a null through writeByteArray and
        // createByteArray.
        dest.writeParcelable(mSettingsClockPreviewInfo, flags);
        dest.writeParcelable(mSettingsAppInfo, flags);
        dest.writeParcelable(mSettingItems, flags);

        dest.writeByteArray(settingPreviewInfoData);
        dest.writeByteArray(settingInfoListData);
        dest.writeByteArray(samplerData);
        dest.writeParcelable(resultExtraInfo, flags);
        dest.writeByteArray(resultExtraInfoData);
    }

    public static final Creator<ResultDataAll> CREATOR = new Creator<ResultDataAll>() {
        @Override
        public ResultDataAll createFromParcel(Parcel in) {
            return new ResultDataAll(in);
        }

        @Override
        public ResultDataAll[] newArray(int size) {
            return new ResultDataAll[size];
        }
    };

    public SettingsClockPreviewInfo getSettingsResultClockPreviewInfo() {
        return mSettingsClockPreviewInfo;
    }

    public void setSettingsResultClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        this.mSettingsClockPreviewInfo = settingsClockPreviewInfo;
    }

    public SettingsAppInfo getSettingsResultAppInfo() {
        return mSettingsAppInfo;
    }

    public void setSettingsResultAppInfo(SettingsAppInfo settingsAppInfo) {
        this.mSettingsAppInfo = settingsAppInfo;
    }

    /**
     * Byte arrays are stored by reference, not copied. Changing an array after passing it to a
     * setter changes what is later parcelled.
     */
    public void setSettingPreviewInfoByteArray(byte[] data) {
        settingPreviewInfoData = data;
    }

    public byte[] getSettingPreviewInfoByteArray() {
        return settingPreviewInfoData;
    }

    public void setSettingInfoListByteArray(byte[] data) {
        settingInfoListData = data;
    }

    public byte[] getSettingInfoListByteArray() {
        return settingInfoListData;
    }

    public SettingItems getSettingsItemInfoList() {
        return mSettingItems;
    }

    public void setSettingsItemInfoList(SettingItems settingsItemInfoList) {
        this.mSettingItems = settingsItemInfoList;
    }

    public ClockSampler getSampler() {
        return mSampler;
    }

    public void setSampler(ClockSampler mSampler) {
        this.mSampler = mSampler;
    }

    public byte[] getSamplerData() {
        return samplerData;
    }

    public void setSamplerData(byte[] samplerData) {
        this.samplerData = samplerData;
    }

    public ResultExtraInfo getResultExtraInfo() {
        return resultExtraInfo;
    }

    public void setResultExtraInfo(ResultExtraInfo mResultExtraInfo) {
        this.resultExtraInfo = mResultExtraInfo;
    }

    public byte[] getResultExtraInfoData() {
        return resultExtraInfoData;
    }

    public void setResultExtraInfoData(byte[] mResultExtraInfoData) {
        this.resultExtraInfoData = mResultExtraInfoData;
    }

}
