/*
 * Holds a group of on/off setup flags plus an int clock color and an int wear value, and passes
 * them between processes as a Parcel. Each boolean travels as the string "true" or "false" and is
 * read back with Boolean.valueOf. writeToParcel and readFromParcel must stay in the same order of
 * seven values. initSettingsSetup sets six of the fields in one call.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsSetup implements Parcelable  {
	private boolean mSmartRelay;
	private boolean mAlwaysOnClock;
	private boolean mMusicController;
	private int mClockColor;
	private boolean mContacts;
	private boolean mLogs;
	private boolean mSafety;
	/**
	 * An int rather than a flag; it changes only through setGearWearOnOff.
	 */
	private int mGearWearOnOff;
	
	/**
	 * Sets six fields at once; mSafety and mGearWearOnOff keep their current values.
	 */
	public void initSettingsSetup(boolean smartRelay, boolean alwaysOnClock, boolean musicController
								, int clockColor, boolean contacts, boolean logs) {
		mSmartRelay = smartRelay;
		mAlwaysOnClock = alwaysOnClock;
		mMusicController = musicController;
		mClockColor = clockColor;
		mContacts = contacts;
		mLogs = logs;
	}
	
    /**
     * Delegates to readFromParcel, so parcel decoding lives in one place.
     */
    protected SettingsSetup(Parcel in) {
    	readFromParcel(in);
    }

    public SettingsSetup() {
	}

    public static final Creator<SettingsSetup> CREATOR = new Creator<SettingsSetup>()
    {
        @Override
        public SettingsSetup createFromParcel(Parcel source)
        {
        	return new SettingsSetup(source);
        }

        @Override
        public SettingsSetup[] newArray(int size)
        {
            return new SettingsSetup[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// String.valueOf turns each boolean into "true" or "false"; only the clock color is
		// written as a raw int.
		out.writeString(String.valueOf(mSmartRelay));
		out.writeString(String.valueOf(mAlwaysOnClock));
		out.writeString(String.valueOf(mMusicController));
		out.writeInt(mClockColor);
		out.writeString(String.valueOf(mContacts));
		out.writeString(String.valueOf(mLogs));
		out.writeString(String.valueOf(mSafety));
	}
	
	/**
	 * Boolean.valueOf(String) yields true only for "true", ignoring case, so a null or any other
	 * string reads back as false. The order must match writeToParcel value for value. Being
	 * public, it can also refill an existing instance.
	 */
	public void readFromParcel(Parcel in) {
		mSmartRelay = Boolean.valueOf(in.readString());
		mAlwaysOnClock = Boolean.valueOf(in.readString());
		mMusicController = Boolean.valueOf(in.readString());
		mClockColor = in.readInt();
		mContacts = Boolean.valueOf(in.readString());
		mLogs = Boolean.valueOf(in.readString());
		mSafety = Boolean.valueOf(in.readString());
	}

	/**
	 * Empty body; calling it changes nothing.
	 */
	public void setSettingsSetupInfo() {
	}
		
	public boolean getSmart() {
		return mSmartRelay;
	}	
	
    public void setSmart(boolean smart) {
		mSmartRelay = smart;
	}
	
	public boolean getAlwayscOnClock() {
		return mAlwaysOnClock;
	}	
	
    public void setAlwayscOnClock(boolean alwaysOnClock) {
		mAlwaysOnClock = alwaysOnClock;
	}
	
	public boolean getMusicController() {
		return mMusicController;
	}	
	
    public void setMusicController(boolean musicController) {
		mMusicController = musicController;
	}
	
	public int getClockColor() {
		return mClockColor;
	}	
	
    public void setClockColor(int clockColor) {
		mClockColor = clockColor;
	}
	
	public boolean getContacts() {
		return mContacts;
	}	
	
    public void setContacts(boolean contacts) {
    	mContacts = contacts;
    }
    
	public boolean getLogs() {
		return mLogs;
	}	
	
    public void setLogs(boolean logs) {
    	mLogs = logs;
    }
    
	public boolean getSafety() {
		return mSafety;
	}	
    
    public void setSafety(boolean safety) {
    	mSafety = safety;
    }
    
	public int getGearWearOnOff() {
		return mGearWearOnOff;
	}	
    
    public void setGearWearOnOff(int GearWearOnOff) {
    	mGearWearOnOff = GearWearOnOff;
    }
}
