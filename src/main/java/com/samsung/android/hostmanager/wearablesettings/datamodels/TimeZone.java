/*
 * Describes one time range by id, start hour and end hour, with the selected info id and a list of
 * TimeZoneInfo entries that callers append and look up by id. Hours are kept as strings and are
 * parsed by TimeZoneSet when it matches the current hour.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

/**
 *
 * Time Zone
 *
 */
public class TimeZone {

    public static final String TAG = "TimeZone";

    private String mId;

    private String mStartHour;

    private String mEndHour;

    private String mSelectedTimeZoneInfo;

    private ArrayList<TimeZoneInfo> mTimeZoneInfoList = null;

    /**
     * A new object always starts with an empty list, so entries appear only through
     * addTimeZoneInfoList.
     */
    public TimeZone(String id, String startHour, String endHour, String selectedTimeZoneInfo) {
        this.mId = id;
        this.mStartHour = startHour;
        this.mEndHour = endHour;
        this.mSelectedTimeZoneInfo = selectedTimeZoneInfo;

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

    /**
     * Appends without checking for duplicates, so two entries with one id can coexist and lookup
     * returns the first.
     */
    public void addTimeZoneInfoList(TimeZoneInfo tinfo) {
        mTimeZoneInfoList.add(tinfo);
    }

    /**
     * Returns 0 when the list is null and its size otherwise.
     */
    public int getTimeZoneInfoSize() {
        int size = 0;
        if (mTimeZoneInfoList != null) {
            size = mTimeZoneInfoList.size();
        }

        return size;
    }

    /**
     * Returns the live list, so callers that modify it change this object.
     */
    public ArrayList<TimeZoneInfo> getTimeZoneInfoList() {
        return mTimeZoneInfoList;
    }

    /**
     * Linear scan in insertion order that stops at the first id match; if none matches it logs an
     * error and returns null, so callers must check for null.
     */
    public TimeZoneInfo getTimeZoneInfo(String id) {
        TimeZoneInfo result = null;
        for (TimeZoneInfo info : mTimeZoneInfoList) {
            if (info.getId().equals(id)) {
                result = info;
                break;
            }
        }

        if (result == null) {
            Log.e(TAG, "getTimeZoneInfo() - id : " + id);
        }

        return result;
    }
}
