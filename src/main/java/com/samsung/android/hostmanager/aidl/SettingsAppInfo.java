/*
 * Describes one settings app with five strings: type, package name, display name, clock type and
 * XML revision version. Gson fills them from the JSON keys given in the SerializedName tags, and
 * any key that is absent leaves its field null. The same five strings cross a parcel in a fixed
 * order, which writeToParcel and the Parcel constructor must keep the same. The setters store each
 * value as given, and nothing checks it.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettingsAppInfo implements Parcelable {
    /**
     * Field names differ from their JSON keys, so renaming a field is safe for Gson but changing a
     * SerializedName string breaks reading existing JSON.
     */
    @SerializedName("Type")
    private String mType = null;

    @SerializedName("PackageName")
    private String mPackageName = null;

    @SerializedName("DisplayName")
    private String mDisplayName = null;

    @SerializedName("ClockType")
    private String mClockType = null;

    @SerializedName("XMLRevisionVersion")
    private String mXMLRevisionVersion = null;

    public SettingsAppInfo() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them. Swapping two lines would
     * silently swap those values, for example package name and display name, because all five have
     * the same type.
     */
    protected SettingsAppInfo(Parcel in) {
        mType = in.readString();
        mPackageName = in.readString();
        mDisplayName = in.readString();
        mClockType = in.readString();
        mXMLRevisionVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mPackageName);
        dest.writeString(mDisplayName);
        dest.writeString(mClockType);
        dest.writeString(mXMLRevisionVersion);
    }

    public static final Creator<SettingsAppInfo> CREATOR = new Creator<SettingsAppInfo>() {
        @Override
        public SettingsAppInfo createFromParcel(Parcel in) {
            return new SettingsAppInfo(in);
        }

        @Override
        public SettingsAppInfo[] newArray(int size) {
            return new SettingsAppInfo[size];
        }
    };

    public String getType() {
        return mType;
    }

    public void setType(String Type) {
        this.mType = Type;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getClockType() {
        return mClockType;
    }

    public void setClockType(String clockType) {
        this.mClockType = clockType;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String DisplayName) {
        this.mDisplayName = DisplayName;
    }

    public String getXMLRevisionVersion() {
        return mXMLRevisionVersion;
    }

    public void setXMLRevisionVersion(String XMLRevisionVersion) {
        this.mXMLRevisionVersion = XMLRevisionVersion;
    }
}
