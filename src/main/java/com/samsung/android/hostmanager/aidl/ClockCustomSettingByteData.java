/*
 * Bundles four byte arrays and one SettingsAppInfo and moves them between processes as a
 * Parcelable. The constructors store the arrays by reference, writeToParcel writes them in a fixed
 * order, and the Parcel constructor reads them back in the same order. clear drops every
 * reference, so later reads and parceling see nulls.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ClockCustomSettingByteData implements Parcelable{
    private byte[] settingClockSamplerData;
    private SettingsAppInfo settingsAppInfo;
    private byte[] settingPreviewInfoData;
    private byte[] settingInfoListData;
    private byte[] resultExtraInfoData;

    /**
     * After this, every getter returns null, and writeToParcel writes null markers that read back
     * as null fields.
     */
    public void clear() {
        this.settingClockSamplerData = null;
        this.settingsAppInfo = null;
        this.settingPreviewInfoData = null;
        this.settingInfoListData = null;
        this.resultExtraInfoData = null;
    }

        public ClockCustomSettingByteData() {
        }

        /**
         * The extraInfo argument is stored into resultExtraInfoData. All arrays are kept by
         * reference, so later changes by the caller show through the getters.
         */
        public ClockCustomSettingByteData(byte[] settingClockSamplerData, SettingsAppInfo settingsAppInfo, byte[] settingPreviewInfoData, byte[] settingInfoListData, byte[] extraInfo) {
            this.settingClockSamplerData = settingClockSamplerData;
            this.settingsAppInfo = settingsAppInfo;
            this.settingPreviewInfoData = settingPreviewInfoData;
            this.settingInfoListData = settingInfoListData;
            this.resultExtraInfoData = extraInfo;
        }

        /**
         * The order is byte array, parcelable, then three byte arrays, matching writeToParcel.
         * readParcelable uses SettingsAppInfo's class loader so that class can be found while
         * rebuilding.
         */
        protected ClockCustomSettingByteData(Parcel in) {
            this.settingClockSamplerData = in.createByteArray();
            this.settingsAppInfo = in.readParcelable(SettingsAppInfo.class.getClassLoader());
            this.settingPreviewInfoData = in.createByteArray();
            this.settingInfoListData = in.createByteArray();
            this.resultExtraInfoData = in.createByteArray();
        }

        public static final Creator<ClockCustomSettingByteData> CREATOR = new Creator<ClockCustomSettingByteData>() {
            @Override
            public ClockCustomSettingByteData createFromParcel(Parcel in) {
                return new ClockCustomSettingByteData(in);
            }

            @Override
            public ClockCustomSettingByteData[] newArray(int size) {
                return new ClockCustomSettingByteData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
             dest.writeByteArray(this.settingClockSamplerData);
             // Writes the object's class name and then its own data, passing flags through. A null
             // settingsAppInfo is written as a marker that readParcelable returns as null.
             dest.writeParcelable(this.settingsAppInfo, flags);
             dest.writeByteArray(this.settingPreviewInfoData);
             dest.writeByteArray(this.settingInfoListData);
             dest.writeByteArray(this.resultExtraInfoData);
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public byte[] getClockSamplerByteArray() {
            return this.settingClockSamplerData;
        }

        public byte[] getSettingPreviewInfoByteArray() {
            return this.settingPreviewInfoData;
        }

        public byte[] getSettingInfoListByteArray() {
            return this.settingInfoListData;
        }

        public SettingsAppInfo getSettingsAppInfo() {
            return this.settingsAppInfo;
        }

        public byte[] getResultExtraInfoData() {
            return this.resultExtraInfoData;
        }
}
