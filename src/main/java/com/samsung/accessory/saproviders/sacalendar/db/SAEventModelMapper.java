package com.samsung.accessory.saproviders.sacalendar.db;

import android.database.Cursor;

import com.samsung.accessory.saproviders.sacalendar.model.EventBaseModel;
import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.SAEventModel;

/**
 * Reads the models back from the provider's own tables: the watch's copy (SACalendarData) and the
 * events recorded for changes (Modification).
 */
class SAEventModelMapper {
    private static final String[] EVENT_COLUMNS = {"event_id", "calendar_id", "title", "eventLocation", "description",
            "eventColor", "selfAttendeeStatus", "dtstart", "dtend", "eventTimezone", "allDay", "hasAlarm", "rrule",
            "rdate", "ownerAccount", "guestsCanModify", "calendar_access_level", "organizer", "latitude", "longitude",
            "contact_id", "reminders"};
    private static final String[] DATA_PROJECTION = concat(EVENT_COLUMNS, "start", "end");
    private static final String[] SA_EVENT_PROJECTION = concat(EVENT_COLUMNS, "dirty", "deleted");

    private static String[] concat(String[] columns, String first, String second) {
        String[] all = java.util.Arrays.copyOf(columns, columns.length + 2);
        all[columns.length] = first;
        all[columns.length + 1] = second;
        return all;
    }

    static String[] getEventDataProjection() {
        return DATA_PROJECTION;
    }

    static String[] getSAEventProjection() {
        return SA_EVENT_PROJECTION;
    }

    static GearEventModel getGearEventModel(Cursor cursor) {
        GearEventModel model = new GearEventModel();
        readEvent(model, cursor);
        model.mInstanceStart = cursor.getLong(EVENT_COLUMNS.length);
        model.mInstanceEnd = cursor.getLong(EVENT_COLUMNS.length + 1);
        return model;
    }

    static SAEventModel getSAEventModel(Cursor cursor) {
        SAEventModel model = new SAEventModel();
        readEvent(model, cursor);
        model.mDirty = cursor.getInt(EVENT_COLUMNS.length) != 0;
        model.mDeleted = cursor.getInt(EVENT_COLUMNS.length + 1) != 0;
        return model;
    }

    /** Reads EVENT_COLUMNS, in their order. */
    private static void readEvent(EventBaseModel model, Cursor cursor) {
        model.mId = cursor.getLong(0);
        model.mCalendarId = cursor.getLong(1);
        model.mTitle = cursor.getString(2);
        model.mLocation = cursor.getString(3);
        model.mDescription = cursor.getString(4);
        model.mEventColor = cursor.getInt(5);
        model.mSelfAttendeeStatus = cursor.getInt(6);
        model.mStart = cursor.getLong(7);
        model.mEnd = cursor.getLong(8);
        model.mTimezone = cursor.getString(9);
        model.mAllDay = cursor.getInt(10) != 0;
        model.mHasAlarm = cursor.getInt(11) != 0;
        model.mRrule = cursor.getString(12);
        model.mRdate = cursor.getString(13);
        model.mOwnerAccount = cursor.getString(14);
        model.mGuestsCanModify = cursor.getInt(15) != 0;
        model.mCalendarAccessLevel = cursor.getInt(16);
        model.mOrganizer = cursor.getString(17);
        model.mLatitude = cursor.getInt(18);
        model.mLongitude = cursor.getInt(19);
        model.mContactId = cursor.getLong(20);
        model.mReminderString = cursor.getString(21);
        model.mIsOrganizer = model.mOwnerAccount != null && model.mOwnerAccount.equalsIgnoreCase(model.mOrganizer);
    }
}
