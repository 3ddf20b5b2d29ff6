/*
 * Describes a settings view built at run time: its view type, the selected index and the list of
 * item strings. The parcel form is a string, an int and a string list, and the protected
 * constructor reads them back in that order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettingsItemDynamicFragment implements Parcelable {

	@SerializedName("ViewType")
	private String mViewType = null;

    /**
     * Both constructors overwrite this -1, and setSelected accepts any int with no check against
     * the size of mViewItem.
     */
    @SerializedName("Selected")
    private int mSelected = -1;

    @SerializedName("ViewItem")
    private ArrayList<String> mViewItem = null;

    protected SettingsItemDynamicFragment(Parcel in) {
		mViewType = in.readString();
		mSelected = in.readInt();
		mViewItem = in.createStringArrayList();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getViewItem and are parcelled.
     */
    public SettingsItemDynamicFragment(String viewType, int selected, ArrayList<String> viewItem) {
    	mViewType	= viewType;
    	mSelected	= selected;
    	mViewItem	= viewItem;
    }

    public static final Creator<SettingsItemDynamicFragment> CREATOR = new Creator<SettingsItemDynamicFragment>() {
        @Override
        public SettingsItemDynamicFragment createFromParcel(Parcel in) {
            return new SettingsItemDynamicFragment(in);
        }

        @Override
        public SettingsItemDynamicFragment[] newArray(int size) {
            return new SettingsItemDynamicFragment[size];
        }
    };
    
    public String getViewType() {
    	return mViewType;
    }
    
    public ArrayList<String> getViewItem() {
    	return mViewItem;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(mViewType);
    	dest.writeInt(mSelected);
    	dest.writeStringList(mViewItem);
    }

    public void setSelected(int selectedIndex) {
    	mSelected = selectedIndex;
    }
    
    public int getSelected() {
    	return mSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
