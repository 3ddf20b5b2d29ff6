/*
 * Holds one wearable device's identity (id, name, type and support package) and three status codes
 * that can change, and carries them between processes as a Parcelable. Instances come either from
 * the main constructor, which rejects a null id or name, or from a Parcel through CREATOR, which
 * calls readFromParcel. writeToParcel and readFromParcel must keep the same field order. Equality
 * and hashing use only the id, so two instances with the same id but different names or statuses
 * count as one device in sets and maps.
 */
package com.samsung.accessory.goproviders.shealthproviders.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class DeviceInfo implements Parcelable {

    private static final String TAG = "SHealth_Provider - WearableDevice";

    /**
     * These defaults only hold for objects built by the name/id constructor; the Parcel
     * constructor overwrites all three from the stream.
     */
    private int mRegisterStatus = 12;
    private int mConnectionStatus = 1;
    private int mSuspendedMode = 0;

    private int mDeviceType;
    private String mId;
    /**
     * Protected, so subclasses can set it; the name takes no part in equals or hashCode.
     */
    protected String mName;
    private String mSupportPackageName;

    /**
     * Throws IllegalArgumentException when id or name is null. The id goes through
     * FunctionUtil.getUnidentifiableString before it is logged, while the name is logged as it is.
     * A null supportPackageName is accepted.
     */
    public DeviceInfo(String name, String id, int deviceType, String supportPackageName) {
        if (id == null || name == null) {
            String msg = "Invalid param. id : " + FunctionUtil.getUnidentifiableString(id) + ", name : " + name;
            WLOG.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
        this.mId = id;
        this.mName = name;
        this.mDeviceType = deviceType;
        this.mSupportPackageName = supportPackageName;
    }

    /**
     * Skips the null checks of the other constructor and takes every field from the Parcel, status
     * codes included.
     */
    public DeviceInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void setRegisterStatus(int status) {
        this.mRegisterStatus = status;
    }

    public void setConnectionStatus(int status) {
        this.mConnectionStatus = status;
    }

    public void setSuspendedMode(int mode) {
        this.mSuspendedMode = mode;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getSupportPackageName() {
        return mSupportPackageName;
    }

    public int getRegisterStatus() {
        return mRegisterStatus;
    }

    public int getConnectionStatus() {
        return mConnectionStatus;
    }

    public int getSuspendedMode() {
        return mSuspendedMode;
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, device type, support package, then
     * register, connection and suspended-mode status. Changing one side without the other shifts
     * every later field.
     */
    protected void readFromParcel(Parcel parcel) {
        mId = parcel.readString();
        mName = parcel.readString();
        mDeviceType = parcel.readInt();
        mSupportPackageName = parcel.readString();

        mRegisterStatus = parcel.readInt();
        mConnectionStatus = parcel.readInt();
        mSuspendedMode = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeInt(mDeviceType);
        dest.writeString(mSupportPackageName);

        dest.writeInt(mRegisterStatus);
        dest.writeInt(mConnectionStatus);
        dest.writeInt(mSuspendedMode);
    }

    @Override
    public String toString() {
        // Leaves out the three status codes.
        return "Name : " + mName
                + ", id : " + FunctionUtil.getUnidentifiableString(mId)
                + ", mDeviceType : " + mDeviceType
                + ", mSupportPackageName : " + mSupportPackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the id is compared, through TextUtils.equals, so two null ids also count as equal. Two
     * objects with id "A" and different names or statuses are equal. A subclass instance can equal
     * a plain DeviceInfo.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) { return false; }

        if (!(object instanceof DeviceInfo)) { return false; }

        if (object == this) { return true; }

        DeviceInfo info = (DeviceInfo) object;
        if (TextUtils.equals(this.mId, info.getId())) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id always gives the same hash, and a null id hashes to 0.
        if (mId == null) {
            return 0;
        } else {
            return mId.hashCode();
        }
    }

    /**
     * The platform uses this to rebuild instances from a Parcel; createFromParcel goes through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR =
            new Parcelable.Creator<DeviceInfo>() {
                @Override
                public DeviceInfo createFromParcel(Parcel parcel) {
                    return new DeviceInfo(parcel);
                }

                @Override
                public DeviceInfo[] newArray(int size) {
                    return new DeviceInfo[size];
                }
            };
}
