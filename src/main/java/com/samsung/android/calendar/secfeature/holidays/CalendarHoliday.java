/*
 * Base for holiday sources that expose a fixed array of holiday events by index, plus a calendar
 * name and account color that subclasses may override. Subclasses fill mHolEvent and
 * mHolidayCount; until they do, the count is -1, so every index lookup returns null.
 */
package com.samsung.android.calendar.secfeature.holidays;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;

public abstract class CalendarHoliday {
    protected Context mContext = null;
    protected int mHolidayCount = -1;
    protected EventInfo[] mHolEvent = null;

    public static class EventInfo {
        public String title;
        public boolean lunar;
        public boolean repeat;
        public String description;
        public Time startTime;

        /**
         * Defaults repeat to true.
         */
        EventInfo(String title, String description, String date, boolean lunar) {
            this(title, description, date, lunar, true);
        }

        EventInfo(String title, String description, String date, boolean lunar, boolean repeat) {
            // String.valueOf turns a null title or description into the text "null" rather than
            // storing null.
            this.title = String.valueOf(title);
            this.startTime = new Time();
            // The date is parsed as an RFC 3339 string into a new Time.
            this.startTime.parse3339(date);
            this.lunar = lunar;
            this.repeat = repeat;
            this.description = String.valueOf(description);
        }
    }

    public int getHolidayCount() {
        return mHolidayCount;
    }

    public EventInfo getHolidayEvent(int id) {
        // The bounds come from getHolidayCount, not from the array length, so the count must not
        // exceed the size of mHolEvent.
        if(id < 0 || id >= getHolidayCount()) {
            return null;
        } else {
            return mHolEvent[id];
        }
    }

    public String getHolidayCalendarName() {
        return "";
    }

    public int getHolidayCalendarAccountColor() {
        return Color.rgb(199, 28, 34);
    }

    public CalendarHoliday(Context context){
        mContext = context;
    }

    public abstract int getLatestSharedPrefVer();
}
