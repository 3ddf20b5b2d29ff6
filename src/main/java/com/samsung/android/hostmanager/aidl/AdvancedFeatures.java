/*
 * Holds a watch's advanced-feature settings (do-not-disturb schedule, theater mode, gestures,
 * touch and bezel options, double-press and press-and-hold choices) as one Parcelable so they can
 * cross a Binder boundary. writeToParcel and the protected Parcel constructor are a matched pair:
 * both walk the fields in one fixed sequence of ints, strings, a nested PressAndHold and a
 * trailing typed list, and CREATOR rebuilds instances through that constructor. The public
 * constructor and the setters fill the same fields directly. Accessors only store and return
 * values, with no validation or conversion.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdvancedFeatures implements Parcelable {

    private int mDoublePressFeaturesIndex;
    /**
     * Written last in the parcel with writeTypedList; a null list round-trips as null, because
     * writeTypedList writes a -1 count and createTypedArrayList returns null for it.
     */
    private ArrayList<DoublePressItem> mDoublePressList;
    private String mDNDEnabled;
    private String mDNDDate;
    private String mDNDStartTime;
    private String mDNDEndTime;
    private String mWaterLockMode;
    private String mDNDLastModified;
    private String mTouchSensitivity;
    private String mTouchWakeUp;
    private String mScreenCapture;
    private String mEndTime;
    private String mIsWakeupGesture;
    private String mIsBezelWakup;
    private String mEndTimeDisplay;
    private String mIsTheaterMode;
    private String mIsTurnOnNowEnabled;
    /**
     * One of only two int fields; it and mDoublePressFeaturesIndex default to 0 and are written
     * with writeInt, not as strings.
     */
    private int mTheaterModeIndex;
    private String mIsDNDScheduledEnabled;
    private String mIsGoodNightMode;
    private String mTheaterModeEndTime;
    private String mTouchBezel;
    /**
     * Nested Parcelable that may be null; writeParcelable records null and readParcelable returns
     * null for it.
     */
    private PressAndHold mPressAndHold;
    private String mTunOnDaily;
    private String mSmartGestureEasyMute;
    private String mSmartGesturePhone;
    private String mSmartGestureCamera;

    /**
     * Android looks up a public static field named CREATOR to unparcel this type; createFromParcel
     * hands the Parcel to the protected constructor, which reads the fields back.
     */
    public static final Creator<AdvancedFeatures> CREATOR = new Creator<AdvancedFeatures>() {
        @Override
        public AdvancedFeatures createFromParcel(Parcel in) {
            return new AdvancedFeatures(in);
        }

        @Override
        public AdvancedFeatures[] newArray(int size) {
            return new AdvancedFeatures[size];
        }
    };

    /**
     * The sequence of writes here is the wire format: the Parcel constructor must read the same
     * types in the same order, and moving or adding a write on one side only shifts every later
     * field onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDoublePressFeaturesIndex);
        dest.writeString(mDNDEnabled);
        dest.writeString(mDNDDate);
        dest.writeString(mDNDStartTime);
        dest.writeString(mDNDEndTime);
        dest.writeString(mWaterLockMode);
        dest.writeString(mDNDLastModified);
        dest.writeString(mTouchSensitivity);
        dest.writeString(mTouchWakeUp);
        dest.writeString(mScreenCapture);
        dest.writeString(mEndTime);
        dest.writeString(mIsWakeupGesture);
        dest.writeString(mIsBezelWakup);
        dest.writeString(mEndTimeDisplay);
        dest.writeString(mIsTheaterMode);
        dest.writeString(mIsTurnOnNowEnabled);
        dest.writeInt(mTheaterModeIndex);
        // Good-night mode is written before the DND-scheduled flag, unlike the field declarations,
        // and the constructor reads them in this same swapped order.
        dest.writeString(mIsGoodNightMode);
        dest.writeString(mIsDNDScheduledEnabled);
        dest.writeString(mTheaterModeEndTime);
        dest.writeString(mTouchBezel);
        // writeParcelable also writes the class name, which is why the reader must pass a class
        // loader that can resolve PressAndHold.
        dest.writeParcelable(mPressAndHold, flags);
        dest.writeString(mTunOnDaily);
        dest.writeString(mSmartGestureEasyMute);
        dest.writeString(mSmartGesturePhone);
        dest.writeString(mSmartGestureCamera);
        // writeTypedList writes no class names per element, so the reader must supply
        // DoublePressItem.CREATOR to rebuild each item.
        dest.writeTypedList(mDoublePressList);
    }

    /**
     * Reached through CREATOR; each read consumes exactly what the matching write in writeToParcel
     * produced, so the two methods must change together.
     */
    protected AdvancedFeatures(Parcel in) {
        mDoublePressFeaturesIndex = in.readInt();
        mDNDEnabled = in.readString();
        mDNDDate = in.readString();
        mDNDStartTime = in.readString();
        mDNDEndTime = in.readString();
        mWaterLockMode = in.readString();
        mDNDLastModified = in.readString();
        mTouchSensitivity = in.readString();
        mTouchWakeUp = in.readString();
        mScreenCapture = in.readString();
        mEndTime = in.readString();
        mIsWakeupGesture = in.readString();
        mIsBezelWakup = in.readString();
        mEndTimeDisplay = in.readString();
        mIsTheaterMode = in.readString();
        mIsTurnOnNowEnabled = in.readString();
        // Second int in the stream, matching the writeInt of mTheaterModeIndex between the
        // turn-on-now and good-night strings.
        mTheaterModeIndex = in.readInt();
        mIsGoodNightMode = in.readString();
        mIsDNDScheduledEnabled = in.readString();
        mTheaterModeEndTime = in.readString();
        mTouchBezel = in.readString();
        // The class loader is needed to resolve the PressAndHold class name that writeParcelable
        // stored.
        mPressAndHold = in.readParcelable(PressAndHold.class.getClassLoader());
        mTunOnDaily = in.readString();
        mSmartGestureEasyMute = in.readString();
        mSmartGesturePhone = in.readString();
        mSmartGestureCamera = in.readString();
        // Must stay the last read, because the typed list is the last thing writeToParcel writes.
        mDoublePressList = in.createTypedArrayList(DoublePressItem.CREATOR);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTunOnDaily() {
        return mTunOnDaily;
    }

    public void setTunOnDaily(String tunOnDaily) {
        mTunOnDaily = tunOnDaily;
    }

    public String getSmartGestureEasyMute() {
        return mSmartGestureEasyMute;
    }

    public void setSmartGestureEasyMute(String smartGestureEasyMute) {
        mSmartGestureEasyMute = smartGestureEasyMute;
    }

    public String getSmartGesturePhone() {
        return mSmartGesturePhone;
    }

    public void setSmartGesturePhone(String smartGesturePhone) {
        mSmartGesturePhone = smartGesturePhone;
    }

    public String getSmartGestureCamera() {
        return mSmartGestureCamera;
    }

    public void setSmartGestureCamera(String smartGestureCamera) {
        mSmartGestureCamera = smartGestureCamera;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public ArrayList<DoublePressItem> getDoublePressList() {
        return mDoublePressList;
    }

    /**
     * Keeps a reference to the caller's list instead of copying it.
     */
    public void setDoublePressList(ArrayList<DoublePressItem> mDoublePressList) {
        this.mDoublePressList = mDoublePressList;
    }

    public int getDoublePressFeaturesIndex() {
        return mDoublePressFeaturesIndex;
    }

    public void setDoublePressFeaturesIndex(int mDoublePressFeatureIndex) {
        this.mDoublePressFeaturesIndex = mDoublePressFeatureIndex;
    }

    public String getDNDDate() {
        return mDNDDate;
    }

    public void setDNDDate(String mDNDDate) {
        this.mDNDDate = mDNDDate;
    }

    public String getDNDStartTime() {
        return mDNDStartTime;
    }

    public void setDNDStartTime(String mDNDStartTime) {
        this.mDNDStartTime = mDNDStartTime;
    }

    public String getDNDEndTime() {
        return mDNDEndTime;
    }

    public void setDNDEndTime(String mDNDEndTime) {
        this.mDNDEndTime = mDNDEndTime;
    }

    /**
     * Despite the is prefix, this and the other is-accessors return the stored String unchanged
     * rather than a boolean.
     */
    public String isWaterLockMode() {
        return mWaterLockMode;
    }

    public void setWaterLockMode(String waterLockMode) {
        this.mWaterLockMode = waterLockMode;
    }

    public String isTouchSensitivity() {
        return mTouchSensitivity;
    }

    public void setTouchSensitivity(String touchSensitivity) {
        this.mTouchSensitivity = touchSensitivity;
    }

    public String isScreenCapture() {
        return mScreenCapture;
    }

    public void setScreenCapture(String screenCapture) {
        this.mScreenCapture = screenCapture;
    }

    public String getDNDLastModified() {
        return mDNDLastModified;
    }

    public void setDNDLastModified(String DnDLastModified) {
        this.mDNDLastModified = DnDLastModified;
    }

    public String isTouchWakeUp() {
        return mTouchWakeUp;
    }

    public void setTouchWakeUp(String touchWakeUp) {
        this.mTouchWakeUp = touchWakeUp;
    }

    public String getEndTimeDisplay() {
        return mEndTimeDisplay;
    }

    public void setEndTimeDisplay(String endTimeDisplay) {
        this.mEndTimeDisplay = endTimeDisplay;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getIsTheaterMode() {
        return mIsTheaterMode;
    }

    public void setIsTheaterMode(String isTheaterMode) {
        this.mIsTheaterMode = isTheaterMode;
    }

    public String getIsWakeupGesture() {
        return mIsWakeupGesture;
    }

    public void setIsWakeupGesture(String isWakeupGesture) {
        this.mIsWakeupGesture = isWakeupGesture;
    }

    public String getIsBezelWakup() {
        return mIsBezelWakup;
    }

    public void setIsBezelWakup(String isBezelWakup) {
        this.mIsBezelWakup = isBezelWakup;
    }

    public String getIsTurnOnNowEnabled() {
        return mIsTurnOnNowEnabled;
    }

    public void setIsTurnOnNowEnabled(String isTurnOnNowEnabled) {
        this.mIsTurnOnNowEnabled = isTurnOnNowEnabled;
    }

    public String getIsDndScheduledEnabled() {
        return mIsDNDScheduledEnabled;
    }

    public void setIsDndScheduledEnabled(String isDndScheduledEnabled) {
        this.mIsDNDScheduledEnabled = isDndScheduledEnabled;
    }

    public String getIsGoodNightMode() {
        return mIsGoodNightMode;
    }

    public void setIsGoodNightMode(String isGoodNightMode) {
        this.mIsGoodNightMode = isGoodNightMode;
    }

    public int getTheaterModeIndex() {
        return mTheaterModeIndex;
    }

    public void setTheaterModeIndex(int theaterModeIndex) {
        this.mTheaterModeIndex = theaterModeIndex;
    }

    public String getTheaterModeEndTime() {
        return mTheaterModeEndTime;
    }

    public void setTheaterModeEndTime(String theaterModeEndTime) {
        this.mTheaterModeEndTime = theaterModeEndTime;
    }

    public String getTouchBezel() {
        return mTouchBezel;
    }

    public void setTouchBezel(String touchBezel) {
        this.mTouchBezel = touchBezel;
    }

    public PressAndHold getPressAndHold() {
        return mPressAndHold;
    }

    public void setPressAndHold(PressAndHold mPressAndHold) {
        this.mPressAndHold = mPressAndHold;
    }

    /**
     * Fills the fields straight from the arguments, keeping the list and PressAndHold by
     * reference. The parameter order differs from both the declaration order and the parcel order,
     * so callers must match arguments by position carefully; for example isTouchWakeUp lands in
     * mTouchWakeUp and turnOnDaily in mTunOnDaily.
     */
    public AdvancedFeatures(int doublePressFeatureIndex, ArrayList<DoublePressItem> doublePressFeaturesList,
                            PressAndHold pressAndHold, String isWakeupGesture, String isTouchWakeUp,
                            String isBezelWakup, String waterLockMode, String touchSensitivity,
                            String isTurnOnNowEnabled, String endTime,
                            String endTimeDisplay, String isDNDScheduledEnabled, String dnd_date,
                            String dnd_startTime, String dnd_endTime, String theaterModeEndTime,
                            int theaterModeIndex, String isTheaterMode, String isGoodNightMode,
                            String screenCapture, String dndLastModified, String touchBezel, String turnOnDaily,
                            String smartGestureEasyMute, String smartGesturePhone, String smartGestureCamera) {
        this.mDoublePressFeaturesIndex = doublePressFeatureIndex;
        this.mDoublePressList = doublePressFeaturesList;
        this.mPressAndHold = pressAndHold;
        this.mIsWakeupGesture = isWakeupGesture;
        this.mTouchWakeUp = isTouchWakeUp;
        this.mIsBezelWakup = isBezelWakup;
        this.mWaterLockMode = waterLockMode;
        this.mTouchSensitivity = touchSensitivity;
        this.mIsTurnOnNowEnabled = isTurnOnNowEnabled;
        this.mEndTime = endTime;
        this.mEndTimeDisplay = endTimeDisplay;
        this.mIsDNDScheduledEnabled = isDNDScheduledEnabled;
        this.mDNDDate = dnd_date;
        this.mDNDStartTime = dnd_startTime;
        this.mDNDEndTime = dnd_endTime;
        this.mTheaterModeEndTime = theaterModeEndTime;
        this.mTheaterModeIndex = theaterModeIndex;
        this.mIsTheaterMode = isTheaterMode;
        this.mIsGoodNightMode = isGoodNightMode;
        this.mScreenCapture = screenCapture;
        this.mDNDLastModified = dndLastModified;
        this.mTouchBezel = touchBezel;
        this.mTunOnDaily = turnOnDaily;
        this.mSmartGestureEasyMute = smartGestureEasyMute;
        this.mSmartGesturePhone = smartGesturePhone;
        this.mSmartGestureCamera = smartGestureCamera;
    }

}
