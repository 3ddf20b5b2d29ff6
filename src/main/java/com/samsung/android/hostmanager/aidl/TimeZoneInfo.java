/*
 * Holds one time-zone entry: an id, an optional image file name and a list of ColorSet records. It
 * is read from JSON through the Gson SerializedName keys and passed between processes as a
 * Parcelable. Callers build it with the id constructor, fill it through setImageFileName and
 * addColorSet, and look colors up by id with getColorSet. The Parcel constructor and writeToParcel
 * must keep the same field order: id, image file name, color list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimeZoneInfo implements Parcelable {
    private static final String TAG = "TimeZoneInfo";

    @SerializedName("Id")
    private String mId;

    @SerializedName("ImageFileName")
    private String mImageFileName;

    /**
     * Null until a constructor assigns it. The id constructor starts it empty, while the Parcel
     * constructor leaves it null when a null list was written.
     */
    @SerializedName("ColorSet")
    private ArrayList<ColorSet> mColorSetList = null;

    protected TimeZoneInfo(Parcel in) {
        mId = in.readString();
        mImageFileName = in.readString();
        // Reads the list written by writeTypedList; it must come after the two strings to match
        // writeToParcel.
        mColorSetList = in.createTypedArrayList(ColorSet.CREATOR);
    }

    public static final Creator<TimeZoneInfo> CREATOR = new Creator<TimeZoneInfo>() {
        @Override
        public TimeZoneInfo createFromParcel(Parcel in) {
            return new TimeZoneInfo(in);
        }

        @Override
        public TimeZoneInfo[] newArray(int size) {
            return new TimeZoneInfo[size];
        }
    };

    public TimeZoneInfo(String id) {
        mId = id;
        mImageFileName = null;
        mColorSetList = new ArrayList<ColorSet>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mImageFileName);
        dest.writeTypedList(mColorSetList);
    }

    public String getId() {
        return mId;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }

    public void addColorSet(String colorSetId, int opacity, String R, String G, String B, String A) {
        ColorSet colorSet = new ColorSet(colorSetId, opacity, R, G, B, A);
        mColorSetList.add(colorSet);
    }

    public int getColorSetListSize() {
        if (mColorSetList != null) {
            return mColorSetList.size();
        } else {
            return 0;
        }
    }

    public ArrayList<ColorSet> getColorSetList() {
        return mColorSetList;
    }

    /**
     * Linear scan that returns the first ColorSet whose id equals colorSetId, or null when none
     * matches.
     */
    public ColorSet getColorSet(String colorSetId) {
        for (ColorSet colorSet : mColorSetList) {
            if (colorSet.getColorSetId().equals(colorSetId))
                return colorSet;
        }

        return null;
    }

}
