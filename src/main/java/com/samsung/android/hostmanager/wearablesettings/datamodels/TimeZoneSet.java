/*
 * Keeps an ordered list of TimeZone ranges and an interval value, and finds which range holds the
 * device's current hour. getCurTimeZoneId reads the clock in the default time zone and returns the
 * first range whose start and end hours enclose it, while getTimeZone and getSelectedTimeZoneInfo
 * look ranges up by id. Misses are logged as errors and give null.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 *
 * Time Zone Set
 *
 */
public class TimeZoneSet {

    public static final String TAG = "TimeZoneSet";

    private ArrayList<TimeZone> mTimeZoneList = null;
    /**
     * Only stored and returned here; the code shown does not use it.
     */
    private int mInterval = 0;

    /**
     * Each new set begins with an empty list, filled through addTimeZone in the order later scans
     * follow.
     */
    public TimeZoneSet() {
        if (mTimeZoneList == null) {
            mTimeZoneList = new ArrayList<>();
        } else {
            mTimeZoneList.clear();
        }
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public int getInterval() {
        return mInterval;
    }

    public void addTimeZone(TimeZone tinfo) {
        mTimeZoneList.add(tinfo);
    }

    public ArrayList<TimeZone> getTimeZoneList() {
        return mTimeZoneList;
    }

    public int getTimeZoneListSize() {
        int size = 0;
        if (mTimeZoneList != null) {
            size = mTimeZoneList.size();
        }

        return size;
    }

    /**
     * Returns the first range with a matching id in insertion order, or logs and returns null when
     * none matches.
     */
    public TimeZone getTimeZone(String id) {
        TimeZone result = null;
        for (TimeZone timeZone : mTimeZoneList) {
            if (timeZone.getId().equals(id)) {
                result = timeZone;
                break;
            }
        }

        if (result == null) {
            Log.e(TAG, "getTimeZone() - id : " + id);
        }

        return result;
    }

    /**
     * "HH" gives the hour of day from 00 to 23 in the device's default time zone, so the result
     * lies from 0 to 23.
     */
    private int getCurHour() {
        long mNow = System.currentTimeMillis();
        SimpleDateFormat mFormat = new SimpleDateFormat("HH", Locale.getDefault());
        Date mDate = new Date(mNow);
        String hour = mFormat.format(mDate);

        return Integer.parseInt(hour);
    }

    /**
     * Start and end hours are parsed on every call; a non-numeric value throws
     * NumberFormatException, and a null hour string throws too.
     */
    public String getCurTimeZoneId() {
        int curHour = getCurHour();
        for (TimeZone tinfo: mTimeZoneList) {
            int startHour = Integer.parseInt(tinfo.getStartHour());
            int endHour = Integer.parseInt(tinfo.getEndHour());

            // The range is half-open: with start 6 and end 18, hour 6 matches but hour 18 does
            // not. A range like start 22, end 2 matches no hour, since no value is both at least
            // 22 and below 2.
            if (startHour <= curHour && curHour < endHour) {
                return tinfo.getId();
            }
        }

        // Reached when no range covers the current hour; callers get null.
        Log.e(TAG, "getCurTimeZoneId() - curHour : " + curHour);

        return null;
    }

    /**
     * Returns the selected info of the first range whose id matches, or logs and returns null when
     * none does.
     */
    public String getSelectedTimeZoneInfo(String id) {
        for (TimeZone tinfo: mTimeZoneList) {
            if (tinfo.getId().equals(id)) {
                return tinfo.getSelectedTimeZoneInfo();
            }
        }

        Log.e(TAG, "getSelectedTimeZoneInfo() - id : " + id);

        return null;
    }
}
