/*
 * Describes one entry with a name, two icon strings and an added flag, and moves it between
 * processes as a Parcelable. writeToParcel writes the three strings and then a byte for the flag,
 * and the Parcel constructor reads them back in that order for CREATOR. Setters change fields in
 * place, and toString joins them with " // " separators for logs.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickSettingItem implements Parcelable{

    public static final Creator<QuickSettingItem> CREATOR = new Creator<QuickSettingItem>() {
        @Override
        public QuickSettingItem createFromParcel(Parcel in) {
            return new QuickSettingItem(in);
        }

        @Override
        public QuickSettingItem[] newArray(int size) {
            return new QuickSettingItem[size];
        }
    };

    /**
     * Any of the three string fields may be null; writeString and readString carry a null through
     * unchanged.
     */
    private String mName;
    private String mQuickSettingICon;
    private String mListICon;
    private boolean mAdded;

    /**
     * Treats any nonzero byte as added, while writeToParcel only ever writes 0 or 1.
     */
    protected QuickSettingItem (Parcel in) {
        mName = in.readString();
        mQuickSettingICon = in.readString();;
        mListICon = in.readString();;
        mAdded = in.readByte() != 0;
    }

    public QuickSettingItem(String name, String quickSettingICon, String listIcon,
                     boolean isAdded){
        mName = name;
        mQuickSettingICon = quickSettingICon;
        mListICon = listIcon;
        mAdded = isAdded;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getQuickSettingICon() {
        return mQuickSettingICon;
    }

    public void setQuickSettingICon(String quickSettingICon) {
        this.mQuickSettingICon = quickSettingICon;
    }

    public String getListICon() {
        return mListICon;
    }

    public void setListICon(String listICon) {
        this.mListICon = listICon;
    }

    public boolean isAdded() {
        return mAdded;
    }

    public void setAdded(boolean added) {
        this.mAdded = added;
    }

    @Override
    public String toString() {
        // Example: name "wifi", icons "a" and "b", and added true give "name : wifi//
        // quickSettingIcon : a // listIcon : b // added : true". The first separator has no
        // leading space.
        return "name : " + mName
                + "// quickSettingIcon : " + mQuickSettingICon
                + " // listIcon : " + mListICon
                + " // added : " + mAdded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeString(mQuickSettingICon);
        parcel.writeString(mListICon);
        parcel.writeByte((byte) (mAdded ? 1 : 0));
    }
}
