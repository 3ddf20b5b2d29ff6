/*
 * Parcelable holding two flags, showMenu and enabled, each sent as one byte in that order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class KeytapSound implements Parcelable {
    private boolean showMenu;
    private boolean enabled;

    protected KeytapSound(Parcel in) {
        // Order matters: showMenu is the first byte and enabled the second, matching
        // writeToParcel. Any nonzero byte reads as true, while the writer only ever writes 1 or 0.
        showMenu = in.readByte() != 0;
        enabled = in.readByte() != 0;
    }

    public KeytapSound(boolean showMenu, boolean enabled) {
        this.showMenu = showMenu;
        this.enabled = enabled;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showMenu ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<KeytapSound> CREATOR = new Creator<KeytapSound>() {
        @Override
        public KeytapSound createFromParcel(Parcel in) {
            return new KeytapSound(in);
        }

        @Override
        public KeytapSound[] newArray(int size) {
            return new KeytapSound[size];
        }
    };
}
