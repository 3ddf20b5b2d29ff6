/*
 * Describes one period of the day by its ID, its start and end hour strings and the ID of its
 * selected TimeZoneInfo. It also owns the list of TimeZoneInfo entries offered for that period.
 * Entries are appended in call order and found by ID with a linear scan.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class TimeZone {
    public static final String TAG = TimeZone.class.getSimpleName();

    private String mId;
    private String mStartHour;     // according to 24 hours format
    private String mEndHour;       // according to 24 hours format
    private String mSelectedTimeZoneInfo; // TimeZoneInfoId
    private ArrayList<TimeZoneInfo> mTimeZoneInfoList = null;

    public TimeZone(String id, String startHour, String endHour, String timeZoneInfoId) {
        mId = id;
        mStartHour = startHour;
        mEndHour = endHour;
        // Stored as given; it is not checked against the entries added later.
        mSelectedTimeZoneInfo = timeZoneInfoId;

        if (mTimeZoneInfoList == null) {
            mTimeZoneInfoList = new ArrayList<>();
        } else {
            mTimeZoneInfoList.clear();
        }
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

    public int getTimeZoneInfoSize() {
        return mTimeZoneInfoList != null ? mTimeZoneInfoList.size() : 0;
    }

    public ArrayList<TimeZoneInfo> getTimeZoneInfoList() {
        return mTimeZoneInfoList;
    }

    public TimeZoneInfo getTimeZoneInfo(String id) {

        // Returns the first entry whose ID equals the argument. With no match, it logs the ID and
        // returns null.
        for (TimeZoneInfo timeZoneInfo : mTimeZoneInfoList) {
            if (timeZoneInfo.getId().equals(id))
                return timeZoneInfo;
        }
        WFLog.e(TAG, "getTimeZoneInfo() - id : " + id);
        return null;
    }
}
