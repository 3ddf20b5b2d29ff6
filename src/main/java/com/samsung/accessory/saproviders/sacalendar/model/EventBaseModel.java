package com.samsung.accessory.saproviders.sacalendar.model;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a calendar event that every model of it shares, named as the calendar provider's
 * columns; reminders are kept as a list and as the string that the watch gets.
 */
public class EventBaseModel {
    public long mId;
    public String mTitle;
    public String mDescription;
    public String mLocation;
    public boolean mAllDay;
    public long mCalendarId;
    public String mTimezone;
    public int mSelfAttendeeStatus;
    public String mRrule;
    public String mRdate;
    public String mOwnerAccount;
    public String mOrganizer;
    public boolean mIsOrganizer;
    public boolean mGuestsCanModify;
    public int mCalendarAccessLevel;
    public int mLatitude;
    public int mLongitude;
    public long mContactId;
    public boolean mIsContactEvent;
    public long mStart;
    public long mEnd;
    public int mEventColor;
    public boolean mHasAlarm;
    public String mAccountType;
    public String mReminderString;
    public final List<ReminderModel> mReminderList = new ArrayList<>();

    public void addReminderList(ReminderModel reminder) {
        mReminderList.add(reminder);
    }

    /**
     * The columns of this event as the provider's local tables keep them.
     */
    public void putEventValues(ContentValues values) {
        values.put("event_id", mId);
        values.put("calendar_id", mCalendarId);
        values.put("title", mTitle);
        values.put("eventLocation", mLocation);
        values.put("description", mDescription);
        values.put("eventColor", mEventColor);
        values.put("selfAttendeeStatus", mSelfAttendeeStatus);
        values.put("dtstart", mStart);
        values.put("dtend", mEnd);
        values.put("eventTimezone", mTimezone);
        values.put("allDay", mAllDay ? 1 : 0);
        values.put("hasAlarm", mHasAlarm ? 1 : 0);
        values.put("rrule", mRrule);
        values.put("rdate", mRdate);
        values.put("ownerAccount", mOwnerAccount);
        values.put("guestsCanModify", mGuestsCanModify ? 1 : 0);
        values.put("calendar_access_level", mCalendarAccessLevel);
        values.put("organizer", mOrganizer);
        values.put("latitude", mLatitude);
        values.put("longitude", mLongitude);
        values.put("contact_id", mContactId);
        values.put("reminders", mReminderString);
    }

    /**
     * True when the watch would show both events the same way.
     */
    public boolean isSameEvent(EventBaseModel other) {
        return mId == other.mId && mStart == other.mStart && mEnd == other.mEnd && mAllDay == other.mAllDay
                && mEventColor == other.mEventColor && mHasAlarm == other.mHasAlarm
                && mSelfAttendeeStatus == other.mSelfAttendeeStatus && mCalendarId == other.mCalendarId
                && TextUtils.equals(mTitle, other.mTitle) && TextUtils.equals(mLocation, other.mLocation)
                && TextUtils.equals(mDescription, other.mDescription) && TextUtils.equals(mTimezone, other.mTimezone)
                && TextUtils.equals(mRrule, other.mRrule) && TextUtils.equals(mRdate, other.mRdate)
                && TextUtils.equals(mReminderString, other.mReminderString);
    }
}
