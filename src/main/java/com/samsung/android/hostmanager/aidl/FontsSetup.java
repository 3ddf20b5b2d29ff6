/*
 * Describes one font entry by app name, package, class, image and settings file names, version,
 * family and category, plus preload, shown and checked flags. It travels as a Parcelable. The
 * parcel constructor delegates to readFromParcel, which must read the same fields in the same
 * order that writeToParcel writes them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FontsSetup implements Parcelable {
    private String mAppName, mPackageName, mClassName, mAppImageName, mSettingFileName, mVersion, mFamilyName, mAppCategory;
    private boolean mPreload, mShown;
    /**
     * Not written to the parcel, so a copy rebuilt from a parcel starts unchecked.
     */
    private boolean mChecked = false;

    public FontsSetup() {

    }

    /**
     * Delegates to readFromParcel so the read order lives in one place; readFromParcel can also
     * refill an existing object.
     */
    public FontsSetup(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Sets every parceled field; the checked flag keeps its false default.
     */
    public FontsSetup(String appName, String packageName, String className, String imageFileName, String settingFileName, boolean isPreload, String version, boolean isShown, String familyName, String appCategory) {
        this.mAppName = appName;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mAppImageName = imageFileName;
        this.mSettingFileName = settingFileName;
        this.mPreload = isPreload;
        this.mVersion = version;
        this.mShown = isShown;
        this.mFamilyName = familyName;
        this.mAppCategory = appCategory;
    }

    public void setupFontsSetupInfor() {

    }

    public boolean isChecked() {
        return this.mChecked;
    }

    public void setChecked(boolean state) {
        this.mChecked = state;
    }

    /**
     * Returns the same field as isChecked.
     */
    public boolean getChecked() {
        return this.mChecked;
    }

    public void setName(String name) {
        this.mAppName = name;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

    public void setImageName(String imageName) {
        this.mAppImageName = imageName;
    }

    public void setSettingFileName(String fileName) {
        this.mSettingFileName = fileName;
    }

    public void setPreloadState(boolean state) {
        this.mPreload = state;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setShownState(boolean state) {
        this.mShown = state;
    }

    public void setFamilyName(String familyName) {
        this.mFamilyName = familyName;
    }

    public void setAppCategory(String appCategory) {
        this.mAppCategory = appCategory;
    }

    public String getName() {
        return this.mAppName;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public String getClassName() {
        return this.mClassName;
    }

    public String getImageName() {
        return this.mAppImageName;
    }

    public String getSettingFileName() {
        return this.mSettingFileName;
    }

    public boolean getPreloadState() {
        return this.mPreload;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public boolean getShownState() {
        return this.mShown;
    }

    public String getFamilyName() {
        return this.mFamilyName;
    }

    public String getAppCategory() {
        return this.mAppCategory;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mAppName);
        parcel.writeString(mPackageName);
        parcel.writeString(mClassName);
        parcel.writeString(mAppImageName);
        parcel.writeString(mSettingFileName);
        parcel.writeByte(mPreload ? (byte) 1 : (byte) 0);
        parcel.writeString(mVersion);
        parcel.writeByte(mShown ? (byte) 1 : (byte) 0);
        parcel.writeString(mFamilyName);
        parcel.writeString(mAppCategory);
    }

    /**
     * A flag is true only when its byte is exactly 1. The read order mirrors writeToParcel, so
     * both methods must change together.
     */
    public void readFromParcel(Parcel parcel) {
        mAppName = parcel.readString();
        mPackageName = parcel.readString();
        mClassName = parcel.readString();
        mAppImageName = parcel.readString();
        mSettingFileName = parcel.readString();
        mPreload = (parcel.readByte() == 1);
        mVersion = parcel.readString();
        mShown = (parcel.readByte() == 1);
        mFamilyName = parcel.readString();
        mAppCategory = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FontsSetup> CREATOR = new Creator<FontsSetup>() {

        @Override
        public FontsSetup createFromParcel(Parcel source) {
            return new FontsSetup(source);
        }

        @Override
        public FontsSetup[] newArray(int size) {
            return new FontsSetup[size];
        }
    };
}
