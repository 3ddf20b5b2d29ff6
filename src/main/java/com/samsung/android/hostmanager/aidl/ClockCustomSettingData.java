/*
 * Bundles everything needed to show and edit one clock's custom settings (a preview, the setting
 * items, a sampler of preset values, app info and extra result info) into one Parcelable that can
 * be sent between processes. All five parts are nested Parcelables, written and read in one fixed
 * order. clear() empties and drops each part. updateSelectedInfoWithSampler() copies the
 * selections of one sampler entry onto the setting items whose names match its keys.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ClockCustomSettingData implements Parcelable {

    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private SettingItems mItemList;
    private ClockSampler mSettingClockSampler;     //pre-defined setting value samplers
    private SettingsAppInfo msettingsAppInfo;
    private ResultExtraInfo mResultExtraInfo;
    public ClockCustomSettingData() {
    }

    /**
     * Each part that has its own clear() is emptied before its reference is dropped. The app info
     * is only set to null. After this call every getter returns null until the setters are used
     * again.
     */
    public void clear() {
        if (mSettingsClockPreviewInfo != null) {
            mSettingsClockPreviewInfo.clearAllInfoData();
            mSettingsClockPreviewInfo = null;
        }

        if (mItemList != null) {
            mItemList.clear();
            mItemList = null;
        }

        if (mSettingClockSampler != null) {
            mSettingClockSampler.clear();
            mSettingClockSampler = null;
        }

        msettingsAppInfo = null;

        if (mResultExtraInfo != null) {
            mResultExtraInfo.clear();
            mResultExtraInfo = null;
        }
    }

    /**
     * Reads the five parts in exactly the order writeToParcel writes them. Swapping one side
     * without the other would put the wrong type into a field. A part that was null when written
     * comes back as null.
     */
    protected ClockCustomSettingData(Parcel in) {
        mSettingsClockPreviewInfo = in.readParcelable(SettingsClockPreviewInfo.class.getClassLoader());
        mItemList = in.readParcelable(SettingItems.class.getClassLoader());
        mSettingClockSampler = in.readParcelable(ClockSampler.class.getClassLoader());
        msettingsAppInfo = in.readParcelable(SettingsAppInfo.class.getClassLoader());
        mResultExtraInfo = in.readParcelable(ResultExtraInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSettingsClockPreviewInfo, flags);
        dest.writeParcelable(mItemList, flags);
        dest.writeParcelable(mSettingClockSampler, flags);
        dest.writeParcelable(msettingsAppInfo, flags);
        dest.writeParcelable(mResultExtraInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSettingsItemInfoList(SettingItems list) {
        mItemList = list;
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo previewInfo) {
        mSettingsClockPreviewInfo = previewInfo;
    }

    public SettingsClockPreviewInfo getSettingsClockPreviewInfo() {
        return mSettingsClockPreviewInfo;
    }
    public SettingItems getSettingsItemInfoList() {
        return mItemList;
    }

    public void setClockSampler(ClockSampler sampler) {
        mSettingClockSampler = sampler;
    }

    /**
     * Returns the object stored by setClockSampler, even though the two names differ.
     */
    public ClockSampler getWatchFaceSampler() {
        return mSettingClockSampler;
    }

    public static final Creator<ClockCustomSettingData> CREATOR = new Creator<ClockCustomSettingData>() {
        @Override
        public ClockCustomSettingData createFromParcel(Parcel in) {
            return new ClockCustomSettingData(in);
        }

        @Override
        public ClockCustomSettingData[] newArray(int size) {
            return new ClockCustomSettingData[size];
        }
    };

    public SettingsAppInfo getSettingsAppInfo() {
        return msettingsAppInfo;
    }

    public void setSettingsAppInfo(SettingsAppInfo settingsAppInfo) {
        msettingsAppInfo = settingsAppInfo;
    }

    /**
     * Does nothing unless both the item list and the sampler are set. Example: if item "color"
     * exists and sampler entry 2 maps "color" to data that has a selection, then calling this with
     * index 2 passes that selection to the item's selectByValue. Items whose names are absent from
     * the entry keep their current selection.
     */
    public void updateSelectedInfoWithSampler(int index) {
        if (mItemList == null || mSettingClockSampler == null)
            return;

        for (SettingsItemInfo item : mItemList.getItemList()) {
            String key = item.getName();
            if (key == null)
                continue;
            // The sampler entry is looked up again for each item and keyed by the item's name, so
            // a nameless item was skipped just above.
            ClockSamplerData data = mSettingClockSampler.getSamplerInfoListItem(index).get(key);
                if (data != null && data.getSelection() != null) {
                    ISelection sels = data.getSelection();
                if(item.getSelections() != null)
                    item.getSelections().selectByValue(sels);
            }
        }
    }

    public ResultExtraInfo getResultExtraInfo() {
        return mResultExtraInfo;
    }

    public void setResultExtraInfo(ResultExtraInfo resultExtraInfo) {
        this.mResultExtraInfo = resultExtraInfo;
    }

}
