/*
 * Carries delivery settings for notifications to another process: device id, app id, a byte limit,
 * a list of component ids, two flags and three alert values. Alert style, sound and vibration
 * default to -1 and are copied from an AlertSettings only when one is given. The component array
 * is written with an explicit length first, so readFromParcel can size its array before filling
 * it.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {
    public final static int TITLE = 0;
    public final static int TIME = 1;
    public final static int BODY = 2;
    public final static int THUMBNAIL = 3;

    /**
     * Defaults seen by the no-argument and components-only constructors: device "DUMMY", app id 0,
     * limit 300 and no component array.
     */
    private String mDeviceID = "DUMMY";
    private int mAppId = 0;
    private int mMaxByte = 300;
    private int[] mComponents = null;
    private boolean mShowWhileUsingPhone;
    private boolean mIsGearOnHand;
    private int mAlertStyle = -1;
    private int mSound = -1;
    private int mVibration = -1;

    public NotificationInfo() {
    }

    /**
     * mComponents stays null here, and with a null alertSettings the three alert fields keep -1.
     */
    public NotificationInfo(String deviceID, int appId, int maxByte, boolean showWhileUsingPhone,
            boolean isGearOnHand, AlertSettings alertSettings) {
        mDeviceID = deviceID;
        mAppId = appId;
        mMaxByte = maxByte;
        mShowWhileUsingPhone = showWhileUsingPhone;
        mIsGearOnHand = isGearOnHand;
        if (alertSettings != null) {
            mAlertStyle = alertSettings.getAlertStyle();
            mSound = alertSettings.getSound();
            mVibration = alertSettings.getVibration();
        }
    }

    /**
     * Only the component list is set; all other fields keep their declared defaults.
     */
    public NotificationInfo(int[] components) {
        mComponents = components;
    }

    protected NotificationInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceID);
        dest.writeInt(mAppId);
        dest.writeInt(mMaxByte);
        // A null array is sent as an empty one, so after a round trip the receiver sees a
        // zero-length array, never null. The count is written first because readFromParcel
        // allocates from it before calling readIntArray, which fills an existing array whose size
        // must match; writeIntArray still adds its own length after this one.
        int[] components = mComponents != null ? mComponents : new int[0];
        dest.writeInt(components.length);
        dest.writeIntArray(components);
        dest.writeByte((byte) (mShowWhileUsingPhone ? 1 : 0));
        dest.writeByte((byte) (mIsGearOnHand ? 1 : 0));
        dest.writeInt(mAlertStyle);
        dest.writeInt(mSound);
        dest.writeInt(mVibration);
    }

    public void readFromParcel(Parcel in) {
        mDeviceID = in.readString();
        mAppId = in.readInt();
        mMaxByte = in.readInt();
        mComponents = new int[in.readInt()];
        in.readIntArray(mComponents);
        // Flags are true only for the byte 1 that writeToParcel writes for true.
        mShowWhileUsingPhone = in.readByte() == 1;
        mIsGearOnHand = in.readByte() == 1;
        mAlertStyle = in.readInt();
        mSound = in.readInt();
        mVibration = in.readInt();
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public String getDeviceId() {
        return mDeviceID;
    }

    public void setDeviceId(String deviceID) {
        mDeviceID = deviceID;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public int getMaxByte(){
        return mMaxByte;
    }

    public void setMaxByte(int maxByte){
        mMaxByte = maxByte;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object.
     */
    public int[] getComponent() {
        return mComponents;
    }

    public void setComponent(int[] components) {
        mComponents = components;
    }

    public boolean getShowWhileUsingPhone() {
        return mShowWhileUsingPhone;
    }

    public void setShowWhileUsingPhone(boolean show) {
        mShowWhileUsingPhone = show;
    }

    public boolean getIsGearOnHand() {
        return mIsGearOnHand;
    }
    
    public int getAlertStyle() {
        return mAlertStyle;
    }

    public int getSound() {
        return mSound;
    }

    public int getVibration() {
        return mVibration;
    }

}
