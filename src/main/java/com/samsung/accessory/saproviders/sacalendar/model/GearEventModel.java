package com.samsung.accessory.saproviders.sacalendar.model;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event instance as the watch holds it: the event and the begin and end of this instance.
 * mChanged is set when it differs from what the watch was sent before.
 */
public class GearEventModel extends EventBaseModel {
    public long mInstanceStart;
    public long mInstanceEnd;
    public boolean mChanged;

    public ContentValues makeContentValues() {
        ContentValues values = new ContentValues();
        fillContentValues(values);
        return values;
    }

    public void fillContentValues(ContentValues values) {
        putEventValues(values);
        values.put("start", mInstanceStart);
        values.put("end", mInstanceEnd);
    }

    public ContentValues makeContentValuesForModification() {
        ContentValues values = new ContentValues();
        putEventValues(values);
        return values;
    }

    @Override
    public boolean isSameEvent(EventBaseModel other) {
        return super.isSameEvent(other) && (!(other instanceof GearEventModel)
                || (mInstanceStart == ((GearEventModel) other).mInstanceStart
                && mInstanceEnd == ((GearEventModel) other).mInstanceEnd));
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", mId);
        json.put("calendarId", mCalendarId);
        json.put("title", mTitle);
        json.put("location", mLocation);
        json.put("description", mDescription);
        json.put("allDay", mAllDay);
        json.put("start", mStart);
        json.put("end", mEnd);
        json.put("instanceStart", mInstanceStart);
        json.put("instanceEnd", mInstanceEnd);
        json.put("timezone", mTimezone);
        json.put("rrule", mRrule);
        json.put("color", mEventColor);
        json.put("hasAlarm", mHasAlarm);
        json.put("reminders", mReminderString);
        json.put("organizer", mOrganizer);
        json.put("isOrganizer", mIsOrganizer);
        json.put("selfAttendeeStatus", mSelfAttendeeStatus);
        json.put("accountType", mAccountType);
        return json;
    }
}
