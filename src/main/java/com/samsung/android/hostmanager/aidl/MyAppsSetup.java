/*
 * Describes one app entry with its app, package, class, image and setting-file names, a version, a
 * category and several boolean flags, plus a checked state held in memory. The TAG_ constants hold
 * key strings named after these fields. writeToParcel and readFromParcel share one fixed field
 * order and send each boolean as one byte. The checked state is left out of the parcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAppsSetup implements Parcelable {
    /**
     * Selection state set through setChecked. It is not parceled, so it is false on any instance
     * built from a parcel.
     */
    private boolean mChecked = false;
    private String mAppName;
    private String mPackageName;
    private String mClassName;
    private String mAppImageName;
    private String mSettingFileName;
    private boolean mIsAppWidget;
    private boolean mIsPreloaded;
    private boolean mPrecheckSettingCondition;
    private String mVersion;
    private String mAppCategory;
    private boolean mIsRemovable;
    private boolean mPushPrivilege;
    private boolean mNotiPrivilege;
    private boolean mIsNotDisplayable;
    private boolean mIsHidden;

    /**
     * Key strings whose names match the fields, for example TAG_IS_HIDDEN and mIsHidden. The
     * parcel format below does not use them, because it relies on field order alone.
     */
    public static final String TAG_APP_NAME = "AppName";
    public static final String TAG_PACKAGE_NAME = "PackageName";
    public static final String TAG_CLASS_NAME = "ClassName";
    public static final String TAG_VERSION = "Version";
    public static final String TAG_IMAGE_FILE_NAME = "ImageFileName";
    public static final String TAG_SETTING_FILE_NAME = "SettingFileName";
    public static final String TAG_IS_APPWIDGET = "IsAppWidget";
    public static final String TAG_PRELOAD = "PreLoad";
    public static final String TAG_PRECHECKSETTINGSCONDITION = "PreCheckSettingsCondition";
    public static final String TAG_APPCATEGORY = "AppCategory";
    public static final String TAG_IS_REMOVABLE = "IsRemovable";
    public static final String TAG_PUSH_PRIVILEGE = "PushPrivilege";
    public static final String TAG_NOTI_PRIVILEGE = "NotiPrivilege";
    public static final String TAG_NO_DISPLAY = "NoDisplay";
    public static final String TAG_IS_HIDDEN = "IsHidden";

    /**
     * Leaves every string null and every flag false. Fill it with the setters or readFromParcel.
     */
    public MyAppsSetup() {

    }

    /**
     * Delegates to readFromParcel, so building from a parcel and refilling an existing instance
     * share one field order.
     */
    public MyAppsSetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Arguments come in the same order as the parcel layout. NoDisplay fills mIsNotDisplayable,
     * and mChecked stays false.
     */
    public MyAppsSetup(String name, String packagenName, String className, String imagename,
                       String setttingName, boolean isAppWidget, boolean isPreloaded, boolean precheckSettingCondition, String version, String appCategory,
                       boolean isRemovable, boolean pushPrivilege, boolean notiPrivilege, boolean NoDisplay, boolean isHidden) {
        mAppName = name;
        mPackageName = packagenName;
        mClassName = className;
        mAppImageName = imagename;
        mSettingFileName = setttingName;
        mIsAppWidget = isAppWidget;
        mIsPreloaded = isPreloaded;
        mPrecheckSettingCondition = precheckSettingCondition;
        mVersion = version;
        mAppCategory = appCategory;
        mIsRemovable = isRemovable;
        mPushPrivilege = pushPrivilege;
        mNotiPrivilege = notiPrivilege;
        mIsNotDisplayable = NoDisplay;
        mIsHidden = isHidden;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same value as isChecked.
     */
    public boolean getChecked() {
        return this.mChecked;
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

    public String getSettingFileName() { return this.mSettingFileName; }

    public boolean getPreloadState() {
        return this.mIsPreloaded;
    }

    /**
     * Returns the widget flag set by setAppType or the isAppWidget constructor argument.
     */
    public boolean getAppType() {
        return this.mIsAppWidget;
    }

    public boolean getPreCheckSettingCondition() {
        return this.mPrecheckSettingCondition;
    }

    public String getVersion() { return this.mVersion; }

    public String getAppCategory() { return this.mAppCategory; }

    public boolean isRemovable() {
        return mIsRemovable;
    }

    public boolean getPushPrivilege() { return this.mPushPrivilege; }

    public boolean getNotiPrivilege() { return this.mNotiPrivilege; }

    public boolean isNotDisplayable() { return this.mIsNotDisplayable; }

    public boolean getHideState() { return this.mIsHidden; }

    public void setName(String name) {
        this.mAppName = name;
    }

    public void setPackageName(String packagename) {
        this.mPackageName = packagename;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

    public void setImageName(String imageName) {
        this.mAppImageName = imageName;
    }

    public void setSettingFileName(String settingFileName) {
        this.mSettingFileName = settingFileName;
    }

    public void setPreloadState(boolean preloadState) {
        this.mIsPreloaded = preloadState;
    }

    /**
     * Stores the widget flag that getAppType returns.
     */
    public void setAppType(boolean appType) {
        this.mIsAppWidget = appType;
    }

    public void setPreCheckSettingCondition(boolean preCheckSettingCondition) {
        this.mPrecheckSettingCondition = preCheckSettingCondition;
    }

    public void setVersion(String ver) { this.mVersion = ver; }

    public void setAppCategory(String cat) { this.mAppCategory = cat; }

    /**
     * Sets the flag that isRemovable reads.
     */
    public void setRemovableState(boolean removalState) {
        mIsRemovable = removalState;
    }

    public void setPushPrivilege(boolean pushPrivilege) { this.mPushPrivilege = pushPrivilege; }

    public void setNotiPrivilege(boolean notiPrivilege) { this.mNotiPrivilege = notiPrivilege; }

    /**
     * Stores the argument in the not-displayable flag as is: passing true makes isNotDisplayable
     * return true.
     */
    public void setDisplayState(boolean displayState) { this.mIsNotDisplayable = displayState; }

    public void setHideState(boolean hiddenState) { this.mIsHidden = hiddenState; }

    public static final Parcelable.Creator<MyAppsSetup> CREATOR
            = new Parcelable.Creator<MyAppsSetup>() {
        public MyAppsSetup createFromParcel(Parcel in) {
            return new MyAppsSetup(in);
        }

        public MyAppsSetup[] newArray(int size) {
            return new MyAppsSetup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: five strings, three flag bytes, version and category, then five more flag bytes.
        // readFromParcel must read the same sequence, so adding a field means changing both
        // methods at the same position.
        dest.writeString(this.mAppName);
        dest.writeString(this.mPackageName);
        dest.writeString(this.mClassName);
        dest.writeString(this.mAppImageName);
        dest.writeString(this.mSettingFileName);
        // Each flag is one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.mIsAppWidget ? 1 : 0));
        dest.writeByte((byte) (this.mIsPreloaded ? 1 : 0));
        dest.writeByte((byte) (this.mPrecheckSettingCondition ? 1 : 0));
        dest.writeString(this.mVersion);
        dest.writeString(this.mAppCategory);
        dest.writeByte((byte) (this.mIsRemovable ? 1 : 0));
        dest.writeByte((byte) (this.mPushPrivilege ? 1 : 0));
        dest.writeByte((byte) (this.mNotiPrivilege ? 1 : 0));
        dest.writeByte((byte) (this.mIsNotDisplayable ? 1 : 0));
        dest.writeByte((byte) (this.mIsHidden ? 1 : 0));
    }

    /**
     * Overwrites every parceled field of this instance and leaves mChecked unchanged.
     */
    public void readFromParcel(Parcel in) {
        mAppName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mAppImageName = in.readString();
        mSettingFileName = in.readString();
        // Only a byte equal to 1 reads as true. The writer only ever sends 1 or 0, so 0 gives
        // false.
        mIsAppWidget = in.readByte() == 1;
        mIsPreloaded = in.readByte() == 1;
        mPrecheckSettingCondition = in.readByte() == 1;
        mVersion = in.readString();
        mAppCategory = in.readString();
        mIsRemovable = in.readByte() == 1;
        mPushPrivilege  = in.readByte() == 1;
        mNotiPrivilege = in.readByte() == 1;
        mIsNotDisplayable = in.readByte() == 1;
        mIsHidden = in.readByte() == 1;
    }
}
