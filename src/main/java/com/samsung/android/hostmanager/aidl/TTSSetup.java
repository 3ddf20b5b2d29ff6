/*
 * Describes one text-to-speech app entry: its name, package and class names, version, image and
 * setting file names, installed and preload flags, voice type and category. All ten values cross a
 * parcel in a fixed order, as eight strings and two single-byte flags, and readFromParcel consumes
 * them in that same order. An object is built from the ten-argument constructor, from a parcel, or
 * empty from the no-argument constructor and then filled through the setters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class TTSSetup implements Parcelable{
    private String mAppName;
    private String mPackageName;
    private String mClassName;
    private String mVersion;
    private String mImageFileName;
    private String mSettingFileName;
    private boolean mIsInstalled;
    private boolean mIsPreload;
    private String mVoiceType;
    private String mAppCategory;

    /**
     * Leaves every string null and both flags false until the setters run.
     */
    public TTSSetup() {
    }

    /**
     * Public so that callers can build an entry straight from a parcel; it only delegates to
     * readFromParcel.
     */
    public TTSSetup(Parcel in) {
        readFromParcel(in);
    }

    public TTSSetup( String appName, String packageName, String className,
                     String version, String imageFileName, String settingFileName,
                     boolean isInstalled, boolean isPreload, String voiceType, String appCategory) {
        mAppName = appName;
        mPackageName = packageName;
        mClassName = className;
        mVersion = version;
        mImageFileName = imageFileName;
        mSettingFileName = settingFileName;
        mIsInstalled = isInstalled;
        mIsPreload = isPreload;
        mVoiceType = voiceType;
        mAppCategory = appCategory;
    }

    // setter
    public void setName(String appName) { mAppName = appName; }
    public void setPackageName(String packageName) { mPackageName = packageName; }
    public void setClassName(String className) { mClassName = className; }
    public void setVersion(String version) { mVersion = version; }
    public void setImageFileName(String imageFileName) { mImageFileName = imageFileName; }
    public void setSettingFileName(String settingFileName) { mSettingFileName = settingFileName; }
    public void setInstalledState(boolean isInstalled) { mIsInstalled = isInstalled; }
    public void setPreloadState(boolean isPreload){ mIsPreload = isPreload; }
    public void setVoiceType(String voiceType) { mVoiceType = voiceType;}
    public void setAppCategory(String appCategory){ mAppCategory = appCategory; }
    // getter
    public String getName() { return mAppName; }
    public String getPackageName() { return mPackageName; }
    public String getClassName() { return mClassName; }
    public String getVersion() { return mVersion; }
    public String getImageFileName() { return mImageFileName; }
    public String getSettingFileName() { return mSettingFileName; }
    public boolean getInstalledState() { return mIsInstalled; }
    public boolean getPreloadState(){ return mIsPreload; }
    public String getVoiceType() { return mVoiceType;}
    public String getAppCategory() { return mAppCategory;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The app name is written first; it is the field that setName and getName handle.
        dest.writeString(mAppName);
        dest.writeString(mPackageName);
        dest.writeString(mClassName);
        dest.writeString(mVersion);
        dest.writeString(mImageFileName);
        dest.writeString(mSettingFileName);
        // The two flags sit between the setting file name and the voice type, each as one byte, 1
        // for true and 0 for false.
        dest.writeByte((byte) (mIsInstalled ? 1 : 0));
        dest.writeByte((byte) (mIsPreload ? 1 : 0));
        dest.writeString(mVoiceType);
        dest.writeString(mAppCategory);
    }

    /**
     * Public and overwrites each field, so it can refill an existing object. It must read in the
     * writeToParcel order, or every string after the first mismatch lands in the wrong field.
     */
    public void readFromParcel(Parcel in) {
        mAppName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mVersion = in.readString();
        mImageFileName = in.readString();
        mSettingFileName = in.readString();
        // Only a byte equal to 1 gives true, and any other value gives false.
        mIsInstalled = in.readByte() == 1;
        mIsPreload = in.readByte() == 1;
        mVoiceType = in.readString();
        mAppCategory = in.readString();
    }

    public static final Parcelable.Creator<TTSSetup>  CREATOR = new Parcelable.Creator<TTSSetup>() {
        @Override
        public TTSSetup createFromParcel(Parcel in) {
            return new TTSSetup(in);
        }

        @Override
        public TTSSetup[] newArray(int size) {
            return new TTSSetup[size];
        }
    };

    public void setupTTSSetupInfo() {
    }
}
