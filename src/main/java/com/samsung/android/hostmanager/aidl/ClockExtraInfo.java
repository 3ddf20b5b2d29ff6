/*
 * Describes one extra entry for a clock: ID, package, display name, image file, target background,
 * target location and a list of hidden locations. It can be filled by Gson through the
 * SerializedName keys, by the full constructor, or from a Parcel. There are no setters, so the
 * values only change through Gson reflection or a new object.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClockExtraInfo implements Parcelable {

    @SerializedName("ID")
    private String mID;
    @SerializedName("PackageName")
    private String mPackageName;
    @SerializedName("DisplayName")
    private String mDisplayName;
    @SerializedName("ImageFileName")
    private String mImageFileName;
    @SerializedName("TargetBG")
    private String mTargetBG;
    @SerializedName("TargetLocation")
    private String mTargetLocation;
    @SerializedName("HideLocations")
    private ArrayList<String> mHideLocations;

    public ClockExtraInfo() {
    }

    /**
     * The hideLocations list is stored by reference, so later changes the caller makes to that
     * list show through getHideLocations().
     */
    public ClockExtraInfo(String ID, String packageName, String displayName, String imageFileName, String targetBG, String targetLocation, ArrayList<String> hideLocations) {
        mID = ID;
        mPackageName = packageName;
        // Removes every "&#x200b;" entity text from the display name. A null display name stays
        // null. This cleanup runs only through this constructor. Objects built by Gson or from a
        // Parcel keep the text as it was given.
        if(displayName != null)
            mDisplayName = displayName.replace("&#x200b;", "");
        mImageFileName = imageFileName;
        mTargetBG = targetBG;
        mTargetLocation = targetLocation;
        mHideLocations = hideLocations;
    }

    /**
     * The read order is ID, TargetBG, TargetLocation, PackageName, DisplayName, ImageFileName,
     * HideLocations. It differs from the field declaration order and must stay the same as
     * writeToParcel, or the strings land in the wrong fields. A null list that was written comes
     * back as null.
     */
    protected ClockExtraInfo(Parcel in) {
        mID = in.readString();
        mTargetBG = in.readString();
        mTargetLocation = in.readString();
        mPackageName = in.readString();
        mDisplayName = in.readString();
        mImageFileName = in.readString();
        mHideLocations = in.createStringArrayList();
    }

    /**
     * Must keep the same order as the Parcel constructor. writeStringList also records a null
     * list, so the reader can restore it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mTargetBG);
        dest.writeString(mTargetLocation);
        dest.writeString(mPackageName);
        dest.writeString(mDisplayName);
        dest.writeString(mImageFileName);
        dest.writeStringList(mHideLocations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClockExtraInfo> CREATOR = new Creator<ClockExtraInfo>() {
        @Override
        public ClockExtraInfo createFromParcel(Parcel in) {
            return new ClockExtraInfo(in);
        }

        @Override
        public ClockExtraInfo[] newArray(int size) {
            return new ClockExtraInfo[size];
        }
    };

    public String getID() {
        return mID;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public String getTargetBG() {
        return mTargetBG;
    }

    public String getTargetLocation() {
        return mTargetLocation;
    }

    /**
     * Returns the stored list itself, so changes to it alter this object.
     */
    public ArrayList<String> getHideLocations() {
        return mHideLocations;
    }
}
