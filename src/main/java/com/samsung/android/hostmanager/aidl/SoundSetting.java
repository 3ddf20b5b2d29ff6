/*
 * Carries a snapshot of sound and vibration settings as a Parcelable so it can cross a Binder
 * boundary. Most values are strings, four are nested Parcelable groups, two are lists and two are
 * int indexes. Values enter through the all-fields constructor or the setters and leave through
 * the getters. On the sending side writeToParcel flattens them, and on the receiving side CREATOR
 * rebuilds them through the Parcel constructor. The two parcel methods must agree field by field
 * on order and type, and that order follows neither the field declarations nor the constructor
 * parameters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Every field except the two ints may be null. writeString, writeParcelable, writeStringList and
 * writeTypedList all record a null, and the matching readers return null for it.
 */
public class SoundSetting implements Parcelable {
    private String mSoundMode;
    private String mVibWithSound;
    private String mRingtone;
    private String mMedia;
    private String mNotification;
    private String mSystem;
    /**
     * The misspelling is shared by getMuteDurtaion, setMuteDurtaion and the constructor's
     * assignment, so a rename has to touch all of them.
     */
    private MuteDuration mMuteDurtaion;
    private String mLongVibration;
    private RingtoneVibration mRingtoneVibration;
    private String mNotificationSound;
    private NotificationVibration mNotificationVibration;
    private String mTouchSound;
    private String mAccessibility;
    private String mBixby;
    private String mTickingSound;
    private String mHourlyChime;
    private String mScreenLockSound;
    private String mChargingSound;
    private String mDialingKeypadTone;
    private String mVibrationFeedback;
    private TouchFeedback mTouchFeedback;
    private String mHIghLightOnly;
    /**
     * Stored and parceled as given. Nothing here checks it against the size of
     * mVibrationIntensityList, so code that indexes the list with it has to bound it itself.
     */
    private int mVibrationIntensityIndex;
    private ArrayList<String> mVibrationIntensityList;
    /**
     * Like the vibration index, this is carried unchecked next to mRingtoneList. For example, an
     * index of 3 with a two-element list goes through the parcel unchanged.
     */
    private int mRingtoneIndex;
    private ArrayList<Ringtone> mRingtoneList;

    public String getVibrationFeedback() {
        return mVibrationFeedback;
    }

    public void setVibrationFeedback(String vibrationFeedback) {
        mVibrationFeedback = vibrationFeedback;
    }

    public TouchFeedback getTouchFeedback() {
        return mTouchFeedback;
    }

    public void setTouchFeedback(TouchFeedback touchFeedback) {
        mTouchFeedback = touchFeedback;
    }

    public MuteDuration getMuteDurtaion() {
        return mMuteDurtaion;
    }

    public void setMuteDurtaion(MuteDuration muteDurtaion) {
        mMuteDurtaion = muteDurtaion;
    }

    public String getAccessibility() {
        return mAccessibility;
    }

    public void setAccessibility(String accessibility) {
        mAccessibility = accessibility;
    }

    public String getTickingSound() {
        return mTickingSound;
    }

    public void setTickingSound(String tickingSound) {
        mTickingSound = tickingSound;
    }

    public String getHourlyChime() {
        return mHourlyChime;
    }

    public void setHourlyChime(String hourlyChime) {
        mHourlyChime = hourlyChime;
    }

    public String getScreenLockSound() {
        return mScreenLockSound;
    }

    public void setScreenLockSound(String screenLockSound) {
        mScreenLockSound = screenLockSound;
    }

    public String getChargingSound() {
        return mChargingSound;
    }

    public void setChargingSound(String chargingSound) {
        mChargingSound = chargingSound;
    }

    public String getDialingKeypadTone() {
        return mDialingKeypadTone;
    }

    public void setDialingKeypadTone(String dialingKeypadTone) {
        mDialingKeypadTone = dialingKeypadTone;
    }

    public String getBixbyVoice() {
        return mBixby;
    }

    public void setBixbyVoice(String mBixby) {
        this.mBixby = mBixby;
    }

    public int getVibrationIntensityIndex() {
        return mVibrationIntensityIndex;
    }

    public void setVibrationIntensityIndex(int vibrationIntensityIndex){
        mVibrationIntensityIndex = vibrationIntensityIndex;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object and the
     * next writeToParcel.
     */
    public ArrayList<String> getVibrationIntensityList() {
        return mVibrationIntensityList;
    }

    /**
     * Keeps the caller's list reference. Later changes the caller makes to that list show up here.
     */
    public void setVibrationIntensitiyList(ArrayList<String> vibrationIntensitiyList) {
        this.mVibrationIntensityList = vibrationIntensitiyList;
    }

    public String getHIghLightOnly() {
        return mHIghLightOnly;
    }

    public void setHIghLightOnly(String hIghLightOnly) {
        this.mHIghLightOnly = hIghLightOnly;
    }


    public int getRingtoneIndex() {
        return mRingtoneIndex;
    }

    public void setRingtoneIndex(int RingtoneIndex) {
        mRingtoneIndex = RingtoneIndex;
    }

    public ArrayList<Ringtone> getRingtoneList() {
        return mRingtoneList;
    }

    public void setRingtoneList(ArrayList<Ringtone> RingtoneList) {
        mRingtoneList = RingtoneList;
    }


    /**
     * The parameter order differs from the parcel order, so this constructor is no guide to
     * writeToParcel. Inside this body the parameter named System hides java.lang.System.
     */
    public SoundSetting(String soundMode, String vibWithSound, String ringtone, String accessibility, String media, String notification,
                        String System, String Bixby, int vibrationIntensity_index, ArrayList<String> vibrationIntensityList,
                        String longVibration, int ringtone_index, String hIghLightOnly, ArrayList<Ringtone> ringtoneList,
                        RingtoneVibration ringtoneVibration, String notificationSound,
                        NotificationVibration notificationVibration, String touchSound,
                        MuteDuration muteDuration, String tickingSound, String hourlyChime,
                        String screenLockSound, String chargingSound, String dialingKeypadTone,
                        String vibrationFeedback, TouchFeedback touchFeedback) {
        mSoundMode = soundMode;
        mVibWithSound = vibWithSound;
        mRingtone = ringtone;
        mAccessibility = accessibility;
        mMedia = media;
        mNotification = notification;
        mSystem = System;
        mBixby = Bixby;
        mVibrationIntensityIndex=vibrationIntensity_index;
        mVibrationIntensityList=vibrationIntensityList;
        mLongVibration=longVibration;
        mRingtoneIndex=ringtone_index;
        mHIghLightOnly=hIghLightOnly;
        mRingtoneList=ringtoneList;
        mRingtoneVibration=ringtoneVibration;
        mNotificationSound=notificationSound;
        mNotificationVibration=notificationVibration;
        mTouchSound=touchSound;
        mMuteDurtaion=muteDuration;
        mTickingSound = tickingSound;
        mHourlyChime = hourlyChime;
        mScreenLockSound = screenLockSound;
        mChargingSound = chargingSound;
        mDialingKeypadTone = dialingKeypadTone;
        mVibrationFeedback = vibrationFeedback;
        mTouchFeedback = touchFeedback;
    }

    /**
     * Each read takes the next value from the parcel's current position, so these reads must
     * mirror writeToParcel line for line. If one read is added, dropped or moved on only one side,
     * every later field lands in the wrong member, or the parcelable reads fail on a string.
     */
    protected SoundSetting(Parcel in) {
        mSoundMode = in.readString();
        mVibWithSound = in.readString();
        mRingtone = in.readString();
        // The class loader passed here is used to find the concrete class named in the parcel. A
        // null written by writeParcelable comes back as null.
        mTouchFeedback = in.readParcelable(TouchFeedback.class.getClassLoader());
        mVibrationFeedback=in.readString();
        mTickingSound=in.readString();
        mHourlyChime=in.readString();
        mScreenLockSound=in.readString();
        mChargingSound=in.readString();
        mDialingKeypadTone=in.readString();
        mAccessibility = in.readString();
        mMedia = in.readString();
        mNotification = in.readString();
        mSystem = in.readString();
        mMuteDurtaion=in.readParcelable(MuteDuration.class.getClassLoader());
        mBixby = in.readString();
        mVibrationIntensityIndex=in.readInt();
        // Returns null if the sender wrote a null list. Otherwise it returns a new list filled
        // from the length prefix and the strings that follow.
        mVibrationIntensityList=in.createStringArrayList();
        mLongVibration=in.readString();
        mRingtoneIndex=in.readInt();
        // writeTypedList stores no class names, so the reader must name Ringtone.CREATOR to build
        // each element. A null list stays null.
        mRingtoneList=in.createTypedArrayList(Ringtone.CREATOR);
        mHIghLightOnly=in.readString();
        mRingtoneVibration=in.readParcelable(RingtoneVibration.class.getClassLoader());
        mNotificationSound=in.readString();
        mNotificationVibration=in.readParcelable(NotificationVibration.class.getClassLoader());
        mTouchSound=in.readString();
    }

    /**
     * The framework calls this when unparceling. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SoundSetting> CREATOR = new Parcelable.Creator<SoundSetting>() {
        @Override
        public SoundSetting createFromParcel(Parcel in) {
            return new SoundSetting(in);
        }

        @Override
        public SoundSetting[] newArray(int size) {
            return new SoundSetting[size];
        }
    };

    public String getSoundMode() {
        return mSoundMode;
    }

    public void setSoundMode(String mSoundMode) {
        this.mSoundMode = mSoundMode;
    }

    /**
     * Despite the is prefix, this returns the stored string, not a boolean. isLongVibration and
     * isTouchSound behave the same way.
     */
    public String isVibWithSound() {
        return mVibWithSound;
    }

    public void setVibWithSound(String mVibWithSound) {
        this.mVibWithSound = mVibWithSound;
    }

    public String getRingtone() {
        return mRingtone;
    }

    public void setRingtone(String mRingtone) {
        this.mRingtone = mRingtone;
    }

    public String getMedia() {
        return mMedia;
    }
    public void setMedia(String mMedia) {
        this.mMedia = mMedia;
    }

    public String getNotification() {
        return mNotification;
    }

    public void setNotification(String mNotification) {
        this.mNotification = mNotification;
    }

    public String getSystem() {
        return mSystem;
    }

    public void setSystem(String mSystem) {
        this.mSystem = mSystem;
    }

    public String isLongVibration() {
        return mLongVibration;
    }

    public void setLongVibration(String longVibration) {
        mLongVibration = longVibration;
    }

    public RingtoneVibration getRingtoneVibration() {
        return mRingtoneVibration;
    }

    public void setRingtoneVibration(RingtoneVibration mRingtoneVibration) {
        this.mRingtoneVibration = mRingtoneVibration;
    }

    public String getNotificationSound() {
        return mNotificationSound;
    }

    public void setNotificationSound(String mNotificationSound) {
        this.mNotificationSound = mNotificationSound;
    }

    public NotificationVibration getNotificationVibration() {
        return mNotificationVibration;
    }

    public void setNotificationVibration(NotificationVibration mNotificationVibration) {
        this.mNotificationVibration = mNotificationVibration;
    }

    public String isTouchSound() {
        return mTouchSound;
    }

    public void setTouchSound(String mTouchSound) {
        this.mTouchSound = mTouchSound;
    }


    @Override
    public int describeContents() {
        // Zero flags no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format the Parcel constructor reads back. The flags
        // argument is passed unchanged to each nested writeParcelable.
        dest.writeString(mSoundMode);
        dest.writeString(mVibWithSound);
        dest.writeString(mRingtone);
        dest.writeParcelable(mTouchFeedback,flags);
        dest.writeString(mVibrationFeedback);
        dest.writeString(mTickingSound);
        dest.writeString(mHourlyChime);
        dest.writeString(mScreenLockSound);
        dest.writeString(mChargingSound);
        dest.writeString(mDialingKeypadTone);
        dest.writeString(mAccessibility);
        dest.writeString(mMedia);
        dest.writeString(mNotification);
        dest.writeString(mSystem);
        dest.writeParcelable(mMuteDurtaion,flags);
        dest.writeString(mBixby);
        dest.writeInt(mVibrationIntensityIndex);
        dest.writeStringList(mVibrationIntensityList);
        dest.writeString(mLongVibration);
        dest.writeInt(mRingtoneIndex);
        // Elements are written without their class name, which is why the reader supplies
        // Ringtone.CREATOR.
        dest.writeTypedList(mRingtoneList);
        dest.writeString(mHIghLightOnly);
        dest.writeParcelable(mRingtoneVibration,flags);
        dest.writeString(mNotificationSound);
        dest.writeParcelable(mNotificationVibration,flags);
        dest.writeString(mTouchSound);

    }
}
