/*
 * Holds sampler settings for a clock face. The data is read from JSON through Gson's serialized
 * names and passed between processes as a Parcelable, whose read and write steps follow the same
 * order. The sampler list holds maps, each keyed by setting name with a ClockSamplerData value,
 * and mSamplerLength counts those maps. updateSamplerData and updateSamplerDataForStaticWF each
 * build one map from current settings and hand it to updateUserSamplerPath, which keeps a single
 * user entry at the end of the list. Both methods do nothing unless sampler support is set.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class ClockSampler implements Parcelable {

    @SerializedName("SupportSampler")
    private boolean mIsSupportSampler = false;

    @SerializedName("SamplerLength")
    private int mSamplerLength = 0;

    @SerializedName("SamplerPreviewImagePath")
    private ArrayList<String> mSamplerPreviewImagePath = null;

    @SerializedName("SamplerSettingItems")
    private ArrayList<HashMap<String, ClockSamplerData>> mSamplerItemInfoList = null;

    @SerializedName("UserSampler")
    private boolean mIsUserSamplerAdded = false;

    public ClockSampler(){}

    /**
     * Reads the fields in the same order writeToParcel writes them. Each boolean travels as one
     * byte, and any non-zero byte reads as true. The ClockSamplerData class loader lets
     * readArrayList resolve the Parcelable values inside the maps.
     */
    protected ClockSampler(Parcel in) {
        mIsSupportSampler = in.readByte() != 0;
        mSamplerLength = in.readInt();
        mSamplerPreviewImagePath = in.createStringArrayList();
        mSamplerItemInfoList = in.readArrayList(ClockSamplerData.class.getClassLoader());
        mIsUserSamplerAdded = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsSupportSampler ? 1 : 0));
        dest.writeInt(mSamplerLength);
        dest.writeStringList(mSamplerPreviewImagePath);
        dest.writeList(mSamplerItemInfoList);
        dest.writeByte((byte) (mIsUserSamplerAdded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empties each map and both lists, then sets both lists to null. After this, the list
     * accessors and the update methods on a supported sampler need new lists set first.
     * mSamplerLength and both flags keep their values.
     */
    public void clear() {
        if(mSamplerPreviewImagePath != null) {
            mSamplerPreviewImagePath.clear();
            mSamplerPreviewImagePath = null;
        }

        if(mSamplerItemInfoList != null) {
            int nSize = mSamplerItemInfoList.size();
            for(int i=0; i<nSize; i++) {
                mSamplerItemInfoList.get(i).clear();
            }
            mSamplerItemInfoList.clear();
            mSamplerItemInfoList = null;
        }
    }

    public static final Parcelable.Creator<ClockSampler> CREATOR =
            new Parcelable.Creator<ClockSampler>() {

                @Override
                public ClockSampler createFromParcel(Parcel source) {
                    return new ClockSampler(source);
                }

                @Override
                public ClockSampler[] newArray(int size) {
                    return new ClockSampler[size];
                }
            };

    public boolean isSupport() { return mIsSupportSampler; }

    public void setSupport(boolean isSupport) {
        mIsSupportSampler = isSupport;
    }

    public int getLength() {
        return mSamplerLength;
    }

    public void setLength(int length) {
        mSamplerLength = length;
    }

    public ArrayList<String> getPreviewImagePaths() {
        return mSamplerPreviewImagePath;
    }

    public void setPreviewImagePaths(ArrayList<String> paths) {
        mSamplerPreviewImagePath = paths;
    }

    public void setSamplerInfoList(ArrayList<HashMap<String, ClockSamplerData>> data) {
        mSamplerItemInfoList = data;
    }

    public HashMap<String, ClockSamplerData> getSamplerInfoListItem(int index) {
        return mSamplerItemInfoList.get(index);
    }

    /**
     * Inserts rather than replaces, so entries from index onward shift up by one. index may range
     * from 0 to the current list size.
     */
    public void setSamplerInfoListItem(int index, HashMap<String, ClockSamplerData> data) {
        mSamplerItemInfoList.add(index, data);
    }

    public boolean getIsUserSamplerAdded() {
        return mIsUserSamplerAdded;
    }

    public void setIsUserSamplerAdded(boolean needToAddUserSampler) {
        mIsUserSamplerAdded = needToAddUserSampler;
    }

    /**
     * For each setting with a non-null name and non-null selections, stores the first selected
     * ISelection under that name. A setting whose selected list is empty makes get(0) throw.
     */
    public void updateSamplerData(ArrayList<SettingsItemInfo> settingsList, String userSamplerImagePath) {
        if(mIsSupportSampler) {
            HashMap<String, ClockSamplerData> userSamplerSettingItem = new HashMap<>();
            for (SettingsItemInfo itemInfo : settingsList ) {
                String name = itemInfo.getName();
                if( (name != null) && (itemInfo.getSelections() != null)) {
                    ISelection selection = (ISelection) itemInfo.getSelections().getSelected().get(0);
                    ClockSamplerData clockSamplerData = new ClockSamplerData(selection);
                    userSamplerSettingItem.put(name, clockSamplerData);
                }
            }
            updateUserSamplerPath(userSamplerSettingItem, userSamplerImagePath);
        }
    }

    /**
     * The map holds one entry, under the key "bgComplication".
     */
    public void updateSamplerDataForStaticWF(BGComplication bgComplication, String userSamplerImagePath) {
        if(mIsSupportSampler) {
            HashMap<String, ClockSamplerData> userSamplerSettingItem = new HashMap<>();
            ClockSamplerData clockSamplerData = new ClockSamplerData(bgComplication);
            userSamplerSettingItem.put("bgComplication", clockSamplerData);

            updateUserSamplerPath(userSamplerSettingItem, userSamplerImagePath);
        }
    }

    // Replaces the last sampler entry if a user sampler was already added, otherwise appends a new one
    private void updateUserSamplerPath(HashMap<String, ClockSamplerData> userSamplerSettingItem, String userSamplerImagePath) {
        // Both lists must be non-null, and mSamplerLength must equal the list size, or add(index)
        // throws. Example: with three entries and no user sampler, the path is appended, the map
        // goes in at index 3 and the length becomes 4. A second call removes index 3, drops the
        // length to 3 and inserts the new map at 3, so the preview path list stays as it was.
        if (mIsUserSamplerAdded) {
            mSamplerItemInfoList.remove(mSamplerLength - 1);
            mSamplerLength--;
        } else {
            mSamplerPreviewImagePath.add(userSamplerImagePath);
        }

        mSamplerItemInfoList.add(mSamplerLength, userSamplerSettingItem);
        mSamplerLength++;
        mIsUserSamplerAdded = true;
    }
}
