/*
 * Holds three app-list settings, a view mode, an auto-open flag and an order value, and sends them
 * through a Parcel as int, byte and int. The Parcel constructor and writeToParcel must keep that
 * sequence in step.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AppsSetting implements Parcelable {

    private int mViewBy;

    private boolean mAutoOpenApps;

    private int mAppOrder;

    protected AppsSetting(Parcel in) {
        mViewBy = in.readInt();
        // The boolean travels as a byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        mAutoOpenApps = in.readByte() != 0;
        mAppOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mViewBy);
        dest.writeByte((byte)(mAutoOpenApps ? 1 : 0));
        dest.writeInt(mAppOrder);
    }

    public static final Creator<AppsSetting> CREATOR = new Creator<AppsSetting>() {
        @Override
        public AppsSetting createFromParcel(Parcel in) {
            return new AppsSetting(in);
        }

        @Override
        public AppsSetting[] newArray(int size) {
            return new AppsSetting[size];
        }
    };

    public int getViewBy() {
        return mViewBy;
    }

    public void setViewBy(int viewBy) {
        mViewBy = viewBy;
    }

    public boolean isAutoOpenApps() {
        return mAutoOpenApps;
    }

    public void setAutoOpenApps(boolean autoOpenApps) {
        mAutoOpenApps = autoOpenApps;
    }

    /**
     * The arguments come in the order view, order, auto-open. This differs from the Parcel order
     * of view, auto-open, order, so callers must not match them by position.
     */
    public AppsSetting(int mViewBy, int mAppOrder, boolean autoOpenApps) {
        this.mViewBy = mViewBy;
        this.mAppOrder = mAppOrder;
        this.mAutoOpenApps = autoOpenApps;
    }

    public int getAppOrder() {
        return mAppOrder;
    }

    public void setAppOrder(int mAppOrder) {
        this.mAppOrder = mAppOrder;
    }


    @Override
    public int describeContents() {
        return 0;
    }

}
