/*
 * Holds a location, an id, an optional time string and a shortcut class name for one complication.
 * They are serialized to JSON under the annotated names and to a Parcel as four strings.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Complication implements Parcelable {
    private static final String TAG = "Complication";
    /**
     * Location and id default to empty strings, the time string to null and the class name to a
     * fixed default. Each constructor keeps whichever defaults it does not overwrite.
     */
    @SerializedName("Location") private String mLocation ="";
    @SerializedName("ID") private String mID ="";
    @SerializedName("UTC_Time_D_day") private String mUTC_Time_D_day = null;
    @SerializedName("ShortcutAppClassName") private String mShortcutAppClassName = "com.samsung.shealth";

    public Complication () {}

    /**
     * Reads the four strings in the order writeToParcel writes them. Every field is replaced by
     * the parceled value, including a null time string.
     */
    protected Complication(Parcel in) {
        mLocation = in.readString();
        mID = in.readString();
        mUTC_Time_D_day = in.readString();
        mShortcutAppClassName = in.readString();
    }

    /**
     * Sets only the location and the id, so the time string stays null and the class name keeps
     * its default.
     */
    public Complication(String location, String id) {
        mLocation = location;
        mID = id;
    }

    public static final Creator<Complication> CREATOR = new Creator<Complication>() {
        @Override
        public Complication createFromParcel(Parcel in) {
            return new Complication(in);
        }

        @Override
        public Complication[] newArray(int size) {
            return new Complication[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLocation);
        dest.writeString(mID);
        dest.writeString(mUTC_Time_D_day);
        dest.writeString(mShortcutAppClassName);
    }

    public String getLocation() {
        return mLocation;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        this.mID = id;
    }

    public String getUTC_D_day() {
        return mUTC_Time_D_day;
    }
    public void setUTC_D_day(String UTC_Time_D_day) {
        this.mUTC_Time_D_day = UTC_Time_D_day;
    }

    public String getShortcutAppClassName() {
        return mShortcutAppClassName;
    }
    public void setShortcutAppClassName(String shortcutAppClassName) {
        this.mShortcutAppClassName = shortcutAppClassName;
    }
}
