/*
 * Describes one time zone setting: an id, start and end hour strings, the selected zone info
 * string, and a list of TimeZoneInfo entries. The public constructor takes the four strings and
 * starts an empty list, which addTimeZoneInfoList then fills. The parcel constructor restores all
 * five fields in the order writeToParcel writes them. A lookup by zone id walks the list in
 * insertion order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimeZone implements Parcelable {
    public final static String TAG = "TimeZone";
    @SerializedName("Id")
    private String mId;
    @SerializedName("StartHour")
    private String mStartHour;
    @SerializedName("EndHour")
    private String mEndHour;
    @SerializedName("SelectedTimeZoneInfo")
    private String mSelectedTimeZoneInfo;
    @SerializedName("TimeZoneInfo")
    private ArrayList<TimeZoneInfo> mTimeZoneInfoList = null;

    protected TimeZone(Parcel in) {
        mId = in.readString();
        mStartHour = in.readString();
        mEndHour = in.readString();
        mSelectedTimeZoneInfo = in.readString();
        // The list is read last, to match the place where writeToParcel writes it.
        mTimeZoneInfoList = in.createTypedArrayList(TimeZoneInfo.CREATOR);
    }

    public static final Creator<TimeZone> CREATOR = new Creator<TimeZone>() {
        @Override
        public TimeZone createFromParcel(Parcel in) {
            return new TimeZone(in);
        }

        @Override
        public TimeZone[] newArray(int size) {
            return new TimeZone[size];
        }
    };

    public TimeZone(String id, String startHour, String endHour, String selectedTimeZoneInfo) {
        mId = id;
        mStartHour = startHour;
        mEndHour = endHour;
        mSelectedTimeZoneInfo = selectedTimeZoneInfo;

        // Inside the constructor the field still holds its initial null here, so each new instance
        // gets a fresh empty list.
        if (mTimeZoneInfoList == null) {
            mTimeZoneInfoList = new ArrayList<>();
        } else {
            mTimeZoneInfoList.clear();
        }
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mStartHour);
        dest.writeString(mEndHour);
        dest.writeString(mSelectedTimeZoneInfo);
        dest.writeTypedList(mTimeZoneInfoList);
    }

    public String getId() {
        return mId;
    }

    public String getStartHour() {
        return mStartHour;
    }

    public String getEndHour() {
        return mEndHour;
    }

    public String getSelectedTimeZoneInfo() {
        return mSelectedTimeZoneInfo;
    }

    public void addTimeZoneInfoList(TimeZoneInfo timeZoneInfo) {
        mTimeZoneInfoList.add(timeZoneInfo);
    }

    /**
     * Reports zero for a null list, which occurs when a null list was parceled.
     */
    public int getTimeZoneInfoSize() {
        int size = 0;
        if (mTimeZoneInfoList != null) {
            size = mTimeZoneInfoList.size();
        }
        return size;
    }

    public ArrayList<TimeZoneInfo> getTimeZoneInfoList() {
        return mTimeZoneInfoList;
    }

    /**
     * Returns the first entry, in insertion order, whose id equals timeZoneId, or null when none
     * does; if ids repeat, the earliest added entry wins.
     */
    public TimeZoneInfo getTimeZoneInfo(String timeZoneId) {
        for (TimeZoneInfo info : mTimeZoneInfoList) {
            if (info.getId().equals(timeZoneId)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
