/*
 * Holds the list of SettingsItemInfo entries, read from and written to JSON by Gson under the key
 * "ItemList", and passed over a parcel as a typed list built with SettingsItemInfo.CREATOR.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettingItems implements Parcelable {
    @SerializedName("ItemList")
    private ArrayList<SettingsItemInfo> mItemList;

    /**
     * The shared list is emptied before the reference is dropped, so a caller still holding the
     * list from getItemList, or the list passed to setItemList, also sees it empty.
     */
    public void clear() {
        if (mItemList != null) {
            mItemList.clear();
        }
        mItemList = null;
    }

    public SettingItems() {
    }

    protected SettingItems(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        mItemList = in.createTypedArrayList(SettingsItemInfo.CREATOR);
    }

    public static final Creator<SettingItems> CREATOR = new Creator<SettingItems>() {
        @Override
        public SettingItems createFromParcel(Parcel in) {
            return new SettingItems(in);
        }

        @Override
        public SettingItems[] newArray(int size) {
            return new SettingItems[size];
        }
    };

    public void setItemList(ArrayList<SettingsItemInfo> list) {
        this.mItemList = list;
    }

    public ArrayList<SettingsItemInfo> getItemList() {
        return mItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mItemList);
    }
}
