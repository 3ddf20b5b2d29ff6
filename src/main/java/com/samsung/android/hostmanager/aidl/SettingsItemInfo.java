/*
 * Holds one settings entry as a bag of fields: an id, a name, title and setting types, image
 * names, title text and number, a subtitle, an optional check box, switch button and clock list
 * item, a list of dynamic fragments, a show type and a selections set. Gson maps each field to the
 * JSON key in its @SerializedName annotation. Android can pass the object across processes as a
 * Parcel. The Parcel constructor and writeToParcel handle the same fields in the same order, so a
 * change to one must be mirrored in the other. The copy constructor copies references, so a copy
 * shares its nested objects with the source.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettingsItemInfo implements Parcelable {
    @SerializedName("ID")
    private String mID = null;

    @SerializedName("Name")
    private String mName = null;

    @SerializedName("Title_Type")
    private String mTitle_Type = null;

    @SerializedName("Setting_Type")
    private String mSetting_Type = null;

    @SerializedName("Focus_Image")
    private String mFocus_Image = null;

    @SerializedName("Dim_Image")
    private String mDim_Image = null;

    @SerializedName("Title")
    private String mTitle = null;

    /**
     * Boxed Integer that defaults to 0; writeToParcel unboxes it with writeInt, so it must not be
     * null when the object is parcelled.
     */
    @SerializedName("TitleNumber")
    private Integer mTitleNumber = 0;

    @SerializedName("SubTitle")
    private String mSubTitle = null;

    @SerializedName("CheckBox")
    private SettingsItemCheckBox mCheckBox = null;

    @SerializedName("SwitchBtn")
    private SettingsItemSwitchBtn mSwitchBtn = null;

    @SerializedName("AppsClockListItem")
    private SettingsItemAppsClockListItem mAppsClockListItem = null;

    @SerializedName("SettingsItemDynamicFragmentList")
    private ArrayList<SettingsItemDynamicFragment> mSettingsItemDynamicFragmentList = null;

    @SerializedName("ShowType")
    private String mShowType = null;

    @SerializedName("Selections")
    private Selections mSelections = null;

	/**
	 * Gson can build instances through this constructor, so fields missing from the JSON keep the
	 * defaults declared above: null, or 0 for mTitleNumber.
	 */
	public SettingsItemInfo() {
	}
    /**
     * Reads fields in exactly the order writeToParcel writes them. Any mismatch shifts every later
     * read onto the wrong value.
     */
    protected SettingsItemInfo(Parcel in) {
		mID =  in.readString();
		mName = in.readString();
		mTitle_Type = in.readString();
		mSetting_Type = in.readString();
		mFocus_Image =  in.readString();
		mDim_Image =  in.readString();
		mTitle = in.readString();
		mTitleNumber = in.readInt();
		mSubTitle = in.readString();
		// Each nested Parcelable is read with its own class's loader, so the Parcel can find that
		// class's CREATOR.
		mCheckBox = in.readParcelable(SettingsItemCheckBox.class.getClassLoader());
		mSwitchBtn = in.readParcelable(SettingsItemSwitchBtn.class.getClassLoader());
		mAppsClockListItem = in.readParcelable(SettingsItemAppsClockListItem.class.getClassLoader());
		// createTypedArrayList gives back null when the writer passed a null list to
		// writeTypedList, so a null fragment list survives the round trip as null.
		mSettingsItemDynamicFragmentList = in.createTypedArrayList(SettingsItemDynamicFragment.CREATOR);
		mShowType = in.readString();
    }
    /**
     * Shallow copy: the check box, switch button, clock item, fragment list and selections are the
     * same objects as in info, so changing one through the copy also changes it in the source.
     */
    public SettingsItemInfo(SettingsItemInfo info) {
        mID = info.mID;

        mName = info.mName;

        mTitle_Type = info.mTitle_Type;

        mSetting_Type = info.mSetting_Type;

        mFocus_Image = info.mFocus_Image;

        mDim_Image = info.mDim_Image;

        mTitle = info.mTitle;

        mTitleNumber = info.mTitleNumber;

        mSubTitle = info.mSubTitle;

        mCheckBox = info.mCheckBox;

        mSwitchBtn = info.mSwitchBtn;

        mAppsClockListItem = info.mAppsClockListItem;

        mSettingsItemDynamicFragmentList = info.mSettingsItemDynamicFragmentList;

        mShowType = info.mShowType;

        mSelections = info.mSelections;
	}

    /**
     * The Android framework calls this CREATOR to rebuild a SettingsItemInfo from a Parcel written
     * by writeToParcel.
     */
    public static final Creator<SettingsItemInfo> CREATOR = new Creator<SettingsItemInfo>() {
        @Override
        public SettingsItemInfo createFromParcel(Parcel in) {
            return new SettingsItemInfo(in);
        }
        @Override
        public SettingsItemInfo[] newArray(int size) {
            return new SettingsItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
	
    /**
     * The write order here fixes the read order in the Parcel constructor: ten scalar values, then
     * three nested Parcelables, then the fragment list, then the show type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString( mID );
	    dest.writeString( mName );
	    dest.writeString( mTitle_Type );
	    dest.writeString( mSetting_Type );
	    dest.writeString( mFocus_Image );
	    dest.writeString( mDim_Image );
	    dest.writeString( mTitle );
	    dest.writeInt( mTitleNumber );
	    dest.writeString( mSubTitle );
	    dest.writeParcelable( mCheckBox, flags );
	    dest.writeParcelable( mSwitchBtn, flags );
	    dest.writeParcelable( mAppsClockListItem, flags );
	    dest.writeTypedList(mSettingsItemDynamicFragmentList);
	    dest.writeString( mShowType );
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getName() {
	    return mName;
	}

    public void setName(String name) {
        mName = name;
    }

    public String getTitleType() {
        return mTitle_Type;
    }

    public void setTitleType(String title_type) {
        mTitle_Type = title_type;
    }

    public String getSettingType() {
        return mSetting_Type;
    }

    public void setSettingType( String setting_type ) {
        mSetting_Type = setting_type;
    }

    public String getFocus_Image() {
        return mFocus_Image;
    }

    public void setFocus_Image(String focus_image) {
        mFocus_Image = focus_image;
    }

    public String getDim_Image() {
        return mDim_Image;
    }

    public void setDim_Image(String dim_image) {
        mDim_Image = dim_image;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public Integer getTitleNumber() { return mTitleNumber; }

    public void setTitleNumber(Integer number) { mTitleNumber = number; }

    public void setSubTitle( String subtitle ) {
        mSubTitle = subtitle;
    }

    public SettingsItemCheckBox getCheckBox() {
        return mCheckBox;
    }

    public void setCheckBox(SettingsItemCheckBox  checkBox) { mCheckBox = checkBox; }

    public SettingsItemSwitchBtn getSwitchBtn() {
        return mSwitchBtn;
    }

    public void setSwitchBtn(SettingsItemSwitchBtn  switchBtn) { mSwitchBtn = switchBtn; }

    public SettingsItemAppsClockListItem getAppsClockListItem() { return mAppsClockListItem; }
    public void setAppsClockListItem(SettingsItemAppsClockListItem appsClockListItem) { mAppsClockListItem = appsClockListItem; }

    public ArrayList<SettingsItemDynamicFragment> getDynamicFragmentItemList() { return mSettingsItemDynamicFragmentList; }
    public void setDynamicFragmentItemList(ArrayList<SettingsItemDynamicFragment> dynamicFragmentItemList) { mSettingsItemDynamicFragmentList = dynamicFragmentItemList; }

    public Selections getSelections() {
        return mSelections;
    }

    public void setSelections(Selections selections) {
        mSelections = selections;
    }

    /**
     * Forwards to the selections object, so setSelections or Gson must have supplied one first;
     * otherwise mSelections is null and this throws NullPointerException.
     */
    public void select(int index) {
        mSelections.select(index);
    }

    public String getShowType() { return mShowType; }

    public void setShowType(String show_type) { mShowType = show_type; }
    /**
     * Sets the fields listed below to null, so their getters return null afterwards.
     */
    public void destroy() {
		mID = null;
		mName = null;
		mTitle_Type = null;
		mSetting_Type = null;
		mTitle = null;
		mSubTitle = null;
		mCheckBox = null;
		mSwitchBtn = null;
		mAppsClockListItem = null;
        mShowType = null;
        mSelections = null;
    }
}
