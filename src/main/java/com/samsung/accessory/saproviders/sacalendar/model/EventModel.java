package com.samsung.accessory.saproviders.sacalendar.model;

import android.content.ContentValues;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * An event as the phone calendar holds it, read before the watch's edit of it is applied.
 */
public class EventModel extends EventBaseModel {
    public String mSyncId;
    public boolean mAvailability;
    public boolean mHasAttendeeData;
    public int mAccessLevel;
    public int mEventColorKey;
    public String mDuration;
    public int mStatus;
    public boolean mIsLunarDate;
    public List<ReminderModel> mReminders = new ArrayList<>();

    /**
     * The columns that an exception of this (recurring) event starts from.
     */
    public ContentValues makeContentValuesFromModel() {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, mCalendarId);
        values.put(CalendarContract.Events.TITLE, mTitle);
        values.put(CalendarContract.Events.DESCRIPTION, mDescription);
        values.put(CalendarContract.Events.EVENT_LOCATION, mLocation);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, mTimezone);
        values.put(CalendarContract.Events.ALL_DAY, mAllDay ? 1 : 0);
        values.put(CalendarContract.Events.HAS_ALARM, mHasAlarm ? 1 : 0);
        values.put(CalendarContract.Events.AVAILABILITY, mAvailability ? 1 : 0);
        values.put(CalendarContract.Events.ACCESS_LEVEL, mAccessLevel);
        values.put(CalendarContract.Events.ORGANIZER, mOrganizer);
        if (mEventColorKey != -1) {
            values.put(CalendarContract.Events.EVENT_COLOR_KEY, mEventColorKey);
        }
        return values;
    }
}
