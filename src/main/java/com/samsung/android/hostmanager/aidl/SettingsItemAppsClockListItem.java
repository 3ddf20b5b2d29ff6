/*
 * Carries one app entry for a clock: id, location, package name, display name, screen and screen
 * name, read from JSON by Gson and passed across processes as a Parcelable. The parcel constructor
 * reads the six strings in the same order writeToParcel writes them, so the two must change
 * together. The screen has no setter, so it is fixed once the item is built.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettingsItemAppsClockListItem implements Parcelable {
    @SerializedName("ID")
    private String mID = null;

    @SerializedName("Location")
    private String mLocation = null;

    @SerializedName("PackageName")
    private String mPackageName = null;

    @SerializedName("DisplayName")
    private String mDisplayName = null;

    @SerializedName("Screen")
    private String mScreen = null;

    @SerializedName("ScreenName")
    private String mScreenName = null;

    /**
     * Reads in writeToParcel's order: id, location, package name, display name, screen, screen
     * name; a null string written by writeString comes back as null.
     */
    protected SettingsItemAppsClockListItem(Parcel in) {
    	mID				= in.readString();
        mLocation		= in.readString();
        mPackageName	= in.readString();
        mDisplayName	= in.readString();
        mScreen			= in.readString();
        mScreenName		= in.readString();
    }
    
    /**
     * Stores the arguments as given, nulls included, without any checks.
     */
    public SettingsItemAppsClockListItem(
    		String id, 
    		String location, 
    		String packageName,
    		String displayName,
    		String screen,
    		String screenName){
    	mID				= id;
    	mLocation		= location;
    	mPackageName	= packageName;
    	mDisplayName	= displayName;
    	mScreen			= screen;
    	mScreenName		= screenName;
    }

    /**
     * Lets the platform rebuild single items and item arrays from a parcel.
     */
    public static final Creator<SettingsItemAppsClockListItem> CREATOR = new Creator<SettingsItemAppsClockListItem>() {
        @Override
        public SettingsItemAppsClockListItem createFromParcel(Parcel in) {
            return new SettingsItemAppsClockListItem(in);
        }

        @Override
        public SettingsItemAppsClockListItem[] newArray(int size) {
            return new SettingsItemAppsClockListItem[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(mID);
    	dest.writeString(mLocation);
    	dest.writeString(mPackageName);
    	dest.writeString(mDisplayName);
    	dest.writeString(mScreen);
    	dest.writeString(mScreenName);
    }

//Get Data
    public String getID() {
        return mID;
    }

//Set Data
    public void setID(String id) {
        mID = id;
    }

//Get Data
    public String getLocation() {
        return mLocation;
    }

//Set Data
    public void setLocation(String location) {
        mLocation = location;
    }

//Get Data
    public String getPackageName() {
        return mPackageName;
    }

//Set Data
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

//Get Data
    public String getDisplayName() {
        return mDisplayName;
    }

//Set Data
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
    
    public String getScreen() {
    	return mScreen;
    }

    public String getScreenName() {
    	return mScreenName;
    }

    /**
     * The parameter has the same name as the field, hence the explicit this.
     */
    public void setScreenName(String mScreenName) {
    	this.mScreenName = mScreenName;
    }

}
