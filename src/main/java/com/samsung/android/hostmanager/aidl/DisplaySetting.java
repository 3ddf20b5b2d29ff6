/*
 * Carries watch display settings as a Parcelable. Most settings are held as strings; there is also
 * a screen timeout index and the list of timeout choices. Getters and setters expose the fields
 * directly. The parcel constructor reads them back in the fixed order that writeToParcel uses.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DisplaySetting implements Parcelable {
    /**
     * Flag-like settings are kept as strings and returned raw; only outdoor mode is converted, by
     * isOutdoorMode.
     */
    private String mBrightness;
    private String mOutdoorMode;
    private String mIsAutoLowBrightness;
    private String mShowLastApp;
    private String mBackgroundStyle;

    /**
     * Kept as a plain int beside the list; this class does no range check against the list's size.
     */
    private int mTimeoutIndex;
    private ArrayList<String> mScreenTimeoutList;

    private String mShowChargingInfo;

    public String getShowChargingInfo() {
        return mShowChargingInfo;
    }

    public void setShowChargingInfo(String showChargingInfo) {
        this.mShowChargingInfo = showChargingInfo;
    }

    public int getTimeoutIndex() {
        return mTimeoutIndex;
    }

    public void setTimeoutIndex(int timeoutIndex) {
        this.mTimeoutIndex = timeoutIndex;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getScreenTimeoutList() {
        return mScreenTimeoutList;
    }

    /**
     * Boolean.valueOf(String) is true only for "true" in any letter case; null, "1" or "yes" all
     * give false.
     */
    public boolean isOutdoorMode() {
        return Boolean.valueOf(mOutdoorMode);
    }

    public void setScreenTimeoutList(ArrayList<String> screenTimeoutList) {
        this.mScreenTimeoutList = screenTimeoutList;
    }

    /**
     * The timeout list is stored by reference, not copied.
     */
    public DisplaySetting(String brightness, String outdoorMode, String isAutoLowBrightness,
                          int timeoutIndex, ArrayList<String> screenTimeoutList,
                          String showLastApp, String backgroundStyle, String showChargingInfo) {
        this.mBrightness = brightness;
        this.mOutdoorMode = outdoorMode;
        this.mIsAutoLowBrightness = isAutoLowBrightness;

        this.mTimeoutIndex = timeoutIndex;
        this.mScreenTimeoutList = screenTimeoutList;

        this.mShowLastApp = showLastApp;
        this.mBackgroundStyle = backgroundStyle;

        mShowChargingInfo = showChargingInfo;
    }

    public String getBrightness() {
        return mBrightness;
    }

    public void setBrightness(String mBrightness) {
        this.mBrightness = mBrightness;
    }

    /**
     * Returns the raw string, unlike isOutdoorMode, which converts its value.
     */
    public String IsAutoLowBrightness() {
        return mIsAutoLowBrightness;
    }

    public void setIsAutoLowBrightness(String mIsAutoLowBrightness) {
        this.mIsAutoLowBrightness = mIsAutoLowBrightness;
    }

    public String getShowLastApp() {
        return mShowLastApp;
    }

    public void setShowLastApp(String mShowLastApp) {
        this.mShowLastApp = mShowLastApp;
    }

    public String getBackgroundStyle() {
        return mBackgroundStyle;
    }

    public void setBackgroundStyle(String mBackgroundStyle) {
        this.mBackgroundStyle = mBackgroundStyle;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the parcel constructor: three strings, the int, the list, two strings, then
     * charging info last. writeStringList marks a null list so that createStringArrayList reads it
     * back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBrightness);
        dest.writeString(mOutdoorMode);
        dest.writeString(mIsAutoLowBrightness);

        dest.writeInt(mTimeoutIndex);
        dest.writeStringList(mScreenTimeoutList);

        dest.writeString(mShowLastApp);
        dest.writeString(mBackgroundStyle);

        dest.writeString(mShowChargingInfo);
    }

    /**
     * Mirrors writeToParcel field for field; adding a field means adding it at the same position
     * in both methods.
     */
    protected DisplaySetting(Parcel in) {
        mBrightness = in.readString();
        mOutdoorMode = in.readString();
        mIsAutoLowBrightness = in.readString();

        mTimeoutIndex = in.readInt();
        mScreenTimeoutList = in.createStringArrayList();

        mShowLastApp = in.readString();
        mBackgroundStyle = in.readString();

        mShowChargingInfo = in.readString();
    }

    public static final Creator<DisplaySetting> CREATOR = new Creator<DisplaySetting>() {
        @Override
        public DisplaySetting createFromParcel(Parcel in) {
            return new DisplaySetting(in);
        }

        @Override
        public DisplaySetting[] newArray(int size) {
            return new DisplaySetting[size];
        }
    };
}
