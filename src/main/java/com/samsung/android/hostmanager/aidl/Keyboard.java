package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A keyboard or input language of the watch, with its id and whether it is turned on.
 */
public class Keyboard implements Parcelable {
    private String name;
    private String uuid;
    private boolean activate;

    public Keyboard(String name, String uuid, boolean activate) {
        this.name = name;
        this.uuid = uuid;
        this.activate = activate;
    }

    protected Keyboard(Parcel in) {
        name = in.readString();
        uuid = in.readString();
        activate = in.readByte() != 0;
    }

    public static final Creator<Keyboard> CREATOR = new Creator<Keyboard>() {
        @Override
        public Keyboard createFromParcel(Parcel in) {
            return new Keyboard(in);
        }

        @Override
        public Keyboard[] newArray(int size) {
            return new Keyboard[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isActivate() {
        return activate;
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uuid);
        dest.writeByte((byte) (activate ? 1 : 0));
    }
}
