/*
 * Keeps an interval value and an ordered list of TimeZone periods, and chooses the period that
 * covers the current hour of the device clock. Lookups by ID scan the list in order and return the
 * first match. When nothing matches, they log an error and return null.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TimeZoneSet {
    public static final String TAG = TimeZoneSet.class.getSimpleName();

    private int mInterval;
    private ArrayList<TimeZone> mTimeZoneList = null;

    public TimeZoneSet() {
        mInterval = 0;

        if (mTimeZoneList == null) {
            mTimeZoneList = new ArrayList<>();
        } else {
            mTimeZoneList.clear();
        }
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
        return mTimeZoneList != null ? mTimeZoneList.size() : 0;
    }

    public TimeZone getTimeZone(String id) {
        for (TimeZone timeZone : mTimeZoneList) {
            if (timeZone.getId().equals(id))
                return timeZone;
        }
        WFLog.e(TAG, "getTimeZone() - id : " + id);
        return null;
    }

    private int getCurHour() {
        long now = System.currentTimeMillis();
        // The HH pattern gives the hour from 0 to 23 in the default time zone. For example, a
        // quarter past seven gives 7 in the morning and 19 in the evening.
        return Integer.parseInt(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date(now)));
    }

    public String getCurTimeZoneId() {
        int curHour = getCurHour();

        for (TimeZone timeZone : mTimeZoneList) {
            // Start is inclusive and end is exclusive, so a period with start "06" and end "18"
            // covers hour 17 but not hour 18. Hour strings that are not integers make parseInt
            // throw NumberFormatException.
            int startHour = Integer.parseInt(timeZone.getStartHour());
            int endHour = Integer.parseInt(timeZone.getEndHour());
            if (startHour <= curHour && curHour < endHour)
                return timeZone.getId();
        }

        WFLog.e(TAG, "getCurTimeZoneId() - curHour : " + curHour);
        return null;
    }

    public String getSelectedTimeZoneInfo(String id) {
        for (TimeZone timeZone : mTimeZoneList) {
            if (timeZone.getId().equals(id))
                return timeZone.getSelectedTimeZoneInfo();
        }

        WFLog.e(TAG, "getSelectedTimeZoneInfo() - id : " + id);
        return null;
    }
}
