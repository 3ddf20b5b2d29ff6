/*
 * Holds the record of one clock face: names, package and class, image and settings file, version,
 * category, type and several flags. The record moves between processes as a Parcelable.
 * writeToParcel and readFromParcel must list the thirteen values in the same order, because the
 * parcel stores no field names. toString builds a compact summary that ends in a newline.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ClocksSetup implements Parcelable {
    /**
     * Key strings named after the properties below. The parcel format does not use them; it
     * depends only on the write order.
     */
    public static final String TAG_CLOCK_TYPE = "ClockType";
    public final static String TAG_PACKAGE_NAME = "PackageName";
    public final static String TAG_CLASS_NAME = "ClassName";
    public static final String TAG_IMAGE_FILE_NAME = "ImageFileName";
    public static final String TAG_SETTING_FILE_NAME = "SettingFileName";
    public final static String TAG_VERSION = "Version";
    public static final String TAG_SUPPORT_AOD = "supportAOD";
    public static final String TAG_PUSH_PRIVILEGE = "PushPrivilege";
    public static final String TAG_APP_CATEGORY = "AppCategory";
    public static final String TAG_APP_NAME = "AppName";
    public static final String TAG_PRELOAD = "PreLoad";
    public static final String TAG_IS_SHOWN = "IsShown";

    private String mClockName;
    private String mClockType;
    private String mPackageName;
    private String mClassName;
    private String mClockImageName;
    private String mSettingFileName;
    private String mVersion;
    private String mAppCategory;
    private boolean mPushPrivilege;
    private boolean mIsSupportAOD;
    private boolean mPreloadedState;
    private boolean mShownState;
    /**
     * Set only through setUpdateEnable, readFromParcel or clear, so a newly built instance starts
     * with it false.
     */
    private boolean mIsUpdateEnable;

    /**
     * Resets every field to null or false, including mIsUpdateEnable, returning the object to the
     * state the no-argument constructor leaves it in.
     */
    public void clear(){
        mClockName = null;
        mPackageName = null;
        mClassName = null;
        mClockImageName = null;
        mSettingFileName = null;
        mVersion = null;
        mAppCategory = null;
        mClockType = null;
        mPreloadedState =false;
        mShownState=false;
        mIsSupportAOD = false;
        mPushPrivilege = false;
        mIsUpdateEnable = false;
    }

    public ClocksSetup() {
    }

    /**
     * Parameter order differs from the parcel order: preload comes before version, and the shown
     * state comes before category. Callers must follow this signature, not the parcel layout.
     * mIsUpdateEnable is not a parameter and stays false.
     */
    public ClocksSetup(String mClockName, String mPackageName, String mClassName, String mClockImageName,
                       String mSettingFileName, boolean mPreloaded,String version, boolean isShownState, String mAppCategory,
                       String mClockType ,boolean mPushPrivilege, boolean mSupportAOD) {
        super();
        this.mClockName = mClockName;
        this.mPackageName = mPackageName;
        this.mClassName = mClassName;
        this.mClockImageName = mClockImageName;
        this.mSettingFileName = mSettingFileName;
        this.mPreloadedState = mPreloaded;
        this.mVersion = version;
        this.mShownState = isShownState;
        this.mAppCategory = mAppCategory;
        this.mClockType = mClockType;
        this.mPushPrivilege = mPushPrivilege;
        this.mIsSupportAOD = mSupportAOD;
    }


    /**
     * Delegates to readFromParcel, which is final, so a subclass cannot change the read sequence
     * used during construction.
     */
    protected ClocksSetup(Parcel in) {
        readFromParcel(in);
    }

    public void setClockName(String mClockName) {
        this.mClockName = mClockName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public void setClassName(String mClassName) {
        this.mClassName = mClassName;
    }

    public void setClockImageName(String mClockImageName) {
        this.mClockImageName = mClockImageName;
    }

    public void setSettingFileName(String mSettingFileName) {
        this.mSettingFileName = mSettingFileName;
    }

    public void setPreloadedClock(boolean mPreloaded) {
        this.mPreloadedState = mPreloaded;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public void setShownState(boolean isShown) {
        this.mShownState = isShown;
    }

    public void setAppCategory(String mAppCategoty) {
        this.mAppCategory = mAppCategoty;
    }

    public void setClockType(String mClockType) {
        this.mClockType = mClockType;
    }

    public void setPushPrivilege(boolean mPushPrivilege) {
        this.mPushPrivilege = mPushPrivilege;
    }

    public void setSupportAOD(boolean mIsSupportAOD) {
        this.mIsSupportAOD = mIsSupportAOD;
    }

    public String getClockName() {
        return mClockName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getClockImageName() {
        return mClockImageName;
    }

    public String getSettingFileName() {
        return mSettingFileName;
    }

    public boolean getPreloadedState() {
        return mPreloadedState;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean getShownState(){
        return mShownState;
    }

    public String getAppCategory() {
        return mAppCategory;
    }

    public String getClockType() {
        return mClockType;
    }
    public boolean getPushPrivilege() {
        return mPushPrivilege;
    }

    public boolean isSupportAOD() {
        return mIsSupportAOD;
    }

    public void setUpdateEnable(boolean isUpdate) {
        this.mIsUpdateEnable = isUpdate;
    }

    public  boolean getUpdateEnable() {
        return mIsUpdateEnable;
    }

    /**
     * Write order is name, package, class, image, settings file, preload, version, shown,
     * category, type, push privilege, AOD and update enabled. Strings may be null, and each
     * boolean goes out as one byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mClockName);
        dest.writeString(this.mPackageName);
        dest.writeString(this.mClassName);
        dest.writeString(this.mClockImageName);
        dest.writeString(this.mSettingFileName);
        dest.writeByte((byte) (this.mPreloadedState ? 1 : 0));
        dest.writeString(this.mVersion);
        dest.writeByte((byte)(this.mShownState ? 1:0));
        dest.writeString(this.mAppCategory);
        dest.writeString(this.mClockType);
        dest.writeByte((byte)(this.mPushPrivilege ? 1:0));
        dest.writeByte((byte)(this.mIsSupportAOD ? 1:0));
        dest.writeByte((byte) (this.mIsUpdateEnable ? 1 : 0));
    }

    /**
     * Mirrors writeToParcel step for step, and a boolean is true only when its byte is 1. Calling
     * this on an existing instance overwrites all thirteen fields.
     */
    public final void readFromParcel(Parcel in) {
        this.mClockName = in.readString();
        this.mPackageName = in.readString();
        this.mClassName = in.readString();
        this.mClockImageName = in.readString();
        this.mSettingFileName = in.readString();
        this.mPreloadedState = in.readByte() == 1;
        this.mVersion = in.readString();
        this.mShownState = in.readByte() == 1;
        this.mAppCategory = in.readString();
        this.mClockType = in.readString();
        this.mPushPrivilege = in.readByte() == 1;
        this.mIsSupportAOD = in.readByte() ==1;
        this.mIsUpdateEnable = in.readByte() == 1;
    }

    public static final Creator<ClocksSetup> CREATOR = new Creator<ClocksSetup>(){

        @Override
        public ClocksSetup createFromParcel(Parcel source) {
            return new ClocksSetup(source);
        }

        @Override
        public ClocksSetup[] newArray(int size) {
            return new ClocksSetup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: name Foo with package and class both a.b gives "{Foo/a.b, ...", while class a.b.C
     * gives "{Foo/a.b/a.b.C, ...". A null package takes the second branch and prints as "null", as
     * do null strings elsewhere. Each boolean becomes one of a word pair, such as "aod" or
     * "not-aod", and the text ends with "}\n".
     */
    @Override
    public String toString() {
        String clockInfo;
        clockInfo = "{" + mClockName;
        // The null check keeps equals from being called on a null package name.
        if (mPackageName != null && mPackageName.equals(mClassName)) {
            clockInfo += "/" + mPackageName;
        } else {
            clockInfo += "/" + mPackageName + "/" + mClassName;
        }
        clockInfo += ", " + mClockImageName;
        clockInfo += ", " + mSettingFileName;
        clockInfo += ", " + mVersion;
        clockInfo += ", " + mAppCategory;
        clockInfo += ", " + mClockType;
        if (mPreloadedState) {
            clockInfo += ", preload";
        } else {
            clockInfo += ", not-preload";
        }
        if (mShownState) {
            clockInfo += ", shown";
        } else {
            clockInfo += ", not-shown";
        }
        if (mPushPrivilege){
            clockInfo += ", pushprivilege";
        } else {
            clockInfo += ", not-pushprivilege";
        }
        if(mIsSupportAOD) {
            clockInfo += ", aod";
        }else {
            clockInfo += ", not-aod";
        }
        if(mIsUpdateEnable) {
            clockInfo += ", update enabled";
        }else {
            clockInfo += ", nothing to update";
        }


        clockInfo += "}\n";
        return clockInfo;
    }
}
