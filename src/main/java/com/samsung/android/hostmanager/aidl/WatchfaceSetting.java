/*
 * Carries a set of watch face display options, five flags and two ints, across processes as a
 * Parcelable. Booleans travel as single bytes, 1 for true and 0 for false, and any non-zero byte
 * reads back as true. The Parcel constructor and writeToParcel handle the seven values in one
 * fixed order. A change on one side must therefore be mirrored on the other at the same position.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchfaceSetting implements Parcelable {
    private boolean mWatchAlwaysOn;
    /**
     * A plain int with no range check here; it is passed through unchanged.
     */
    private int mWatchfaceOrder;
    private boolean mHourlyChime;
    private boolean mNotiIndicator;
    private boolean mShowStatus;
    private boolean mOngoingIcon;
    private int mOngoingIconPosition;

    /**
     * The order is the always-on byte, the order int, then the chime, indicator, status and
     * ongoing-icon bytes, and last the icon position int.
     */
    protected WatchfaceSetting(Parcel in) {
        mWatchAlwaysOn = in.readByte() != 0;
        mWatchfaceOrder = in.readInt();
        mHourlyChime = in.readByte() != 0;
        mNotiIndicator = in.readByte() != 0;
        mShowStatus = in.readByte() != 0;
        mOngoingIcon = in.readByte() != 0;
        mOngoingIconPosition = in.readInt();
    }

    public boolean isWatchAlwaysOn() {
        return mWatchAlwaysOn;
    }

    public void setWatchAlwaysOn(boolean mWatchAlwaysOn) {
        this.mWatchAlwaysOn = mWatchAlwaysOn;
    }

    public int getWatchfaceOrder() {
        return mWatchfaceOrder;
    }

    public void setWatchfaceOrder(int mWatchfaceOrder) {
        this.mWatchfaceOrder = mWatchfaceOrder;
    }

    public boolean isHourlyChime() {
        return mHourlyChime;
    }

    public void setHourlyChime(boolean mHourlyChime) {
        this.mHourlyChime = mHourlyChime;
    }

    public boolean isNotiIndicator() {
        return mNotiIndicator;
    }

    public void setNotiIndicator(boolean mNotiIndicator) {
        this.mNotiIndicator = mNotiIndicator;
    }

    public boolean isShowStatus() {
        return mShowStatus;
    }

    public void setShowStatus(boolean mShowStatus) {
        this.mShowStatus = mShowStatus;
    }

    public boolean isOngoingIcon() {
        return mOngoingIcon;
    }

    public void setOngoingIcon(boolean mOngoingIcon) {
        this.mOngoingIcon = mOngoingIcon;
    }

    /**
     * Parameters follow the Parcel order; watchfaceHourly is stored in mHourlyChime.
     */
    public WatchfaceSetting(boolean watchAlwaysOn, int watchfaceOrder, boolean watchfaceHourly,
            boolean notiIndicator, boolean showStatus, boolean ongoingIcon,int ongoingIconPos) {
        this.mWatchAlwaysOn = watchAlwaysOn;
        this.mWatchfaceOrder = watchfaceOrder;
        this.mHourlyChime = watchfaceHourly;
        this.mNotiIndicator = notiIndicator;
        this.mShowStatus = showStatus;
        this.mOngoingIcon = ongoingIcon;
        this.mOngoingIconPosition = ongoingIconPos;
    }

    public static final Creator<WatchfaceSetting> CREATOR = new Creator<WatchfaceSetting>() {
        @Override
        public WatchfaceSetting createFromParcel(Parcel in) {
            return new WatchfaceSetting(in);
        }

        @Override
        public WatchfaceSetting[] newArray(int size) {
            return new WatchfaceSetting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The cast keeps each flag to one byte, and the reading side compares that byte against 0.
        dest.writeByte((byte) (mWatchAlwaysOn ? 1 : 0));
        dest.writeInt(mWatchfaceOrder);
        dest.writeByte((byte) (mHourlyChime ? 1 : 0));
        dest.writeByte((byte) (mNotiIndicator ? 1 : 0));
        dest.writeByte((byte) (mShowStatus ? 1 : 0));
        dest.writeByte((byte) (mOngoingIcon ? 1 : 0));
        dest.writeInt(mOngoingIconPosition);
    }

    /**
     * Read-only: the icon position is set only by a constructor, because this class has no setter
     * for it.
     */
    public int getOngoingIconPosition() {
        return mOngoingIconPosition;
    }
}
