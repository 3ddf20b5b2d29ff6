/*
 * Holds one handwriting option with a label, a checked state and an enabled state, and moves it
 * across a Parcel. The fields are written and read back in the same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HandWriting implements Parcelable{
    String subLabel;
    /**
     * Defaults to true, so the two-argument constructor yields an enabled option.
     */
    boolean enabled = true;
    boolean isChecked;


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public HandWriting(String subLabel, boolean isChecked, boolean enabled) {
        this.subLabel = subLabel;
        this.isChecked = isChecked;
        this.enabled = enabled;
    }

    public HandWriting(String subLabel, boolean isChecked) {
        this.subLabel = subLabel;
        this.isChecked = isChecked;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }

    public boolean isChecked() { return isChecked;
    }

    public void setCheck(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the label, then enabled, then checked; the Parcel constructor reads them back in
        // that same order.
        dest.writeString(subLabel);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    public static final Creator<HandWriting> CREATOR = new Creator<HandWriting>() {
        @Override
        public HandWriting createFromParcel(Parcel in) {
            return new HandWriting(in);
        }

        @Override
        public HandWriting[] newArray(int size) {
            return new HandWriting[size];
        }
    };

    protected  HandWriting(Parcel in) {
        this.subLabel = in.readString();
        // Any nonzero byte reads back as true, and writeToParcel only ever writes 1 or 0.
        this.enabled = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
    }
}
