/*
 * Holds an interval and an ordered list of TimeZone entries, and answers which entry covers the
 * current hour of the day. The data is filled from JSON through the Gson keys "Interval" and
 * "TimeZone", or from a Parcel. getCurTimeZoneId reads the device clock through getCurHour and
 * walks the list in order, so list order decides between overlapping hour ranges. The Parcel order
 * is the interval int followed by the typed list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TimeZoneSet implements Parcelable {
    public final static String TAG = "TimeZoneSet";

    @SerializedName("Interval")
    private int mInterval;

    @SerializedName("TimeZone")
    private ArrayList<TimeZone> mTimeZoneList = null;

    public static final Creator<TimeZoneSet> CREATOR = new Creator<TimeZoneSet>() {
        @Override
        public TimeZoneSet createFromParcel(Parcel in) {
            return new TimeZoneSet(in);
        }

        @Override
        public TimeZoneSet[] newArray(int size) {
            return new TimeZoneSet[size];
        }
    };

    public TimeZoneSet() {
        mInterval = 0;
        if (mTimeZoneList == null) {
            mTimeZoneList = new ArrayList<TimeZone>();
        } else {
            mTimeZoneList.clear();
        }
    }

    protected TimeZoneSet(Parcel in) {
        mInterval = in.readInt();
        // A null list written by writeToParcel comes back as null here, and getTimeZoneListSize
        // then reports 0.
        mTimeZoneList = in.createTypedArrayList(TimeZone.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mInterval);
        dest.writeTypedList(mTimeZoneList);
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void addTimeZone(TimeZone timeZone) {
        mTimeZoneList.add(timeZone);
    }

    public ArrayList<TimeZone> getTimeZoneList() {
        return mTimeZoneList;
    }

    public int getTimeZoneListSize() {
        if(mTimeZoneList != null) {
            return mTimeZoneList.size();
        } else
            return 0;
    }

    public TimeZone getTimeZone(String timeZone_id) {
        for (TimeZone timeZone : mTimeZoneList) {
            if (timeZone.getId().equals(timeZone_id))
                return timeZone;
        }
        return null;
    }

    /**
     * Formats the current time with the pattern "HH" in the default time zone, giving an hour from
     * 0 to 23; at 14:05 the string "14" parses to 14.
     */
    private int getCurHour() {
        Date date = new Date(System.currentTimeMillis());

        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.getDefault());
        String hour = format.format(date);
        return Integer.parseInt(hour);
    }

    /**
     * Each entry's start and end hours are parsed as integers and treated as a half-open range
     * [start, end); with start "06" and end "12", hour 11 matches and hour 12 does not. The first
     * matching entry wins, and null is returned when none matches. A range whose end is not above
     * its start, such as 22 to 2, matches no hour. A non-numeric hour string throws
     * NumberFormatException.
     */
    public String getCurTimeZoneId() {
        int cur_hour = getCurHour();

        for (TimeZone timeZone : mTimeZoneList) {
            int timeZone_start_hour = Integer.parseInt(timeZone.getStartHour());
            int timeZone_end_hour = Integer.parseInt(timeZone.getEndHour());

            if ((timeZone_start_hour <= cur_hour) && (cur_hour < timeZone_end_hour))
                return timeZone.getId();
        }

        return null;
    }

    /**
     * Returns the selected info of the first entry whose id equals id, or null when no entry has
     * that id.
     */
    public String getSelectedTimeZoneInfo(String id) {
        for (TimeZone timeZone : mTimeZoneList) {
            if(timeZone.getId().equals(id))
                return timeZone.getSelectedTimeZoneInfo();
        }

        return null;
    }
}
