/*
 * Turns the current row of an events cursor into a GearEventModel, EventModel or SAEventModel. The
 * cursor must be queried with the column list from getProjection, because each EVENT_INDEX
 * constant is a fixed position in that list. Each builder first calls mapToBaseModel for the
 * shared fields, then reads its own columns. For events with an alarm, reminders come either from
 * an EventCache or from RemindersDbHelper, which queries the provider once per event. Device
 * checks in CommonUtils decide both which columns are projected and which of them are read.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.samsung.accessory.saproviders.sacalendar.model.EventBaseModel;
import com.samsung.accessory.saproviders.sacalendar.model.EventModel;
import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.model.SAEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;
import com.samsung.accessory.saproviders.sacalendar.vcalendar.VCalComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class EventModelMapper {

    /**
     * Base column list. Its order must match EVENT_INDEX_ID through EVENT_INDEX_ORIGINAL_SYNC_ID
     * (positions 0 to 27), so inserting or reordering a name shifts every index after it.
     */
    private static final String[] EVENT_PROJECTION = new String[] {
            "_id",
            "title",
            "description",
            "eventLocation",
            "allDay",
            "hasAlarm",
            "calendar_id",
            "dtstart",
            "dtend",
            "duration",
            "eventTimezone",
            "rrule",
            "_sync_id",
            "availability",
            "accessLevel",
            "ownerAccount",
            "hasAttendeeData",
            "organizer",
            "guestsCanModify",
            "account_type",
            "eventColor",
            "eventColor_index",
            "calendar_access_level",
            "rdate",
            "deleted",
            "calendar_color",
            "selfAttendeeStatus",
            "original_sync_id"
    };

    private static final int EVENT_INDEX_ID = 0;
    private static final int EVENT_INDEX_TITLE = 1;
    private static final int EVENT_INDEX_DESCRIPTION = 2;
    private static final int EVENT_INDEX_EVENT_LOCATION = 3;
    private static final int EVENT_INDEX_ALL_DAY = 4;
    private static final int EVENT_INDEX_HAS_ALARM = 5;
    private static final int EVENT_INDEX_CALENDAR_ID = 6;
    private static final int EVENT_INDEX_DTSTART = 7;
    private static final int EVENT_INDEX_DTEND = 8;
    private static final int EVENT_INDEX_DURATION = 9;
    private static final int EVENT_INDEX_TIMEZONE = 10;
    private static final int EVENT_INDEX_RRULE = 11;
    private static final int EVENT_INDEX_SYNC_ID = 12;
    private static final int EVENT_INDEX_AVAILABILITY = 13;
    private static final int EVENT_INDEX_ACCESS_LEVEL = 14;
    private static final int EVENT_INDEX_OWNER_ACCOUNT = 15;
    private static final int EVENT_INDEX_HAS_ATTENDEE_DATA = 16;
    private static final int EVENT_INDEX_ORGANIZER = 17;
    private static final int EVENT_INDEX_GUESTS_CAN_MODIFY = 18;
    private static final int EVENT_INDEX_ACCOUNT_TYPE = 19;
    private static final int EVENT_INDEX_EVENTCOLOR = 20;
    private static final int EVENT_INDEX_EVENTCOLOR_KEY = 21;
    private static final int EVENT_INDEX_CALENDAR_ACCESS_LEVEL = 22;
    private static final int EVENT_INDEX_RDATE = 23;
    private static final int EVENT_INDEX_DELETED = 24;
    private static final int EVENT_INDEX_CALENDAR_COLOR = 25;
    private static final int EVENT_INDEX_SELF_ATTENDEE_STATUS = 26;
    private static final int EVENT_INDEX_ORIGINAL_SYNC_ID = 27;
    /**
     * Positions 28 to 32 exist only in EVENT_PROJECTION_SAMSUNG and its lunar extension, so they
     * are read only inside supportSamsungFeature checks.
     */
    private static final int EVENT_INDEX_FACEBOOK_ID = 28;
    private static final int EVENT_INDEX_LATITUDE = 29;
    private static final int EVENT_INDEX_LONGITUDE = 30;
    private static final int EVENT_INDEX_CONTACT_ID = 31;
    private static final int EVENT_INDEX_AVAILABILITY_STATUS = 32;
    /**
     * Position 33 is present only in EVENT_PROJECTION_SAMSUNG_LUNAR, which is the list
     * getProjection returns when lunar support is also on.
     */
    private static final int EVENT_INDEX_SET_LUNAR = 33;

    /**
     * This organizer value marks descriptions that mapToBaseModel rewrites through adjustMovies,
     * but only together with an original_sync_id whose first underscore-separated token is
     * SUBSCRIPTION_CALENDARS_MOVIE.
     */
    private static final String SUBSCRIPTION_CALENDARS = "Subscription calendars";
    private static final String SUBSCRIPTION_CALENDARS_MOVIE = "maxmovie";

    private static final String[] EVENT_PROJECTION_SAMSUNG;
    private static final String[] EVENT_PROJECTION_SAMSUNG_LUNAR;

    static {
        // Append the Samsung specific columns
        ArrayList<String> EVENT_PROJECTION_SAMSUNG_ARRAY = new ArrayList<>(
                Arrays.asList(EVENT_PROJECTION));
        // Appended in the order of EVENT_INDEX_FACEBOOK_ID to EVENT_INDEX_AVAILABILITY_STATUS, so
        // the Samsung list has 33 columns.
        EVENT_PROJECTION_SAMSUNG_ARRAY.add("facebook_schedule_id");
        EVENT_PROJECTION_SAMSUNG_ARRAY.add("latitude");
        EVENT_PROJECTION_SAMSUNG_ARRAY.add("longitude");
        EVENT_PROJECTION_SAMSUNG_ARRAY.add("contact_id");
        EVENT_PROJECTION_SAMSUNG_ARRAY.add("availabilityStatus");

        EVENT_PROJECTION_SAMSUNG = EVENT_PROJECTION_SAMSUNG_ARRAY.toArray(new String[0]);

        // The lunar list copies the 33 Samsung columns and adds setLunar as position 33. It is a
        // strict superset, so every Samsung index stays valid in both lists.
        EVENT_PROJECTION_SAMSUNG_ARRAY = new ArrayList<>(Arrays.asList(EVENT_PROJECTION_SAMSUNG));
        EVENT_PROJECTION_SAMSUNG_ARRAY.add("setLunar");
        EVENT_PROJECTION_SAMSUNG_LUNAR = EVENT_PROJECTION_SAMSUNG_ARRAY.toArray(new String[0]);
    }

    /**
     * @param eventCursor   from builtIn db
     * @param cache         cache holding the reminders of the events, can be null
     * @param instanceCursor   The instance cursor from built-in CalendarProvider
     * @param easAccountList List of EAS accounts
     * @param reminderSupported Does phone support reminder feature
     */
    static GearEventModel getGearEventModel(Cursor eventCursor, EventCache cache,
            Cursor instanceCursor, SparseArray<String> easAccountList, boolean reminderSupported) {
        // Instance times come from the separate instance cursor when one is given. Otherwise
        // mInstanceStart and mInstanceEnd keep the model's defaults, while dtstart and dtend are
        // still copied below.
        GearEventModel eventModel = new GearEventModel();

        mapToBaseModel(eventModel, eventCursor);
        if (instanceCursor != null) {
            eventModel.mInstanceStart = InstanceDBUtils.getBeginTime(instanceCursor);
            eventModel.mInstanceEnd = InstanceDBUtils.getEndTime(instanceCursor);
        }
        eventModel.mStart = eventCursor.getLong(EVENT_INDEX_DTSTART);
        eventModel.mEnd = eventCursor.getLong(EVENT_INDEX_DTEND);

        // A null string here means the event color column is SQL NULL. An event with no color of
        // its own falls back to its calendar's color.
        if (eventCursor.getString(EVENT_INDEX_EVENTCOLOR) != null) {
            eventModel.mEventColor = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR);
        } else {
            eventModel.mEventColor = eventCursor.getInt(EVENT_INDEX_CALENDAR_COLOR);
        }

        if (CommonUtils.supportSamsungFeature()) {
            // A facebook_schedule_id of exactly "0" drops the description. Any other value,
            // including null, keeps it.
            if ("0".equals(eventCursor.getString(EVENT_INDEX_FACEBOOK_ID))) {
                eventModel.mDescription = null;
            }
        }

        // easAccountList is keyed by calendar id, and events in any listed calendar lose their
        // description. The long id is cast to int for the SparseArray lookup.
        if (easAccountList.indexOfKey((int) eventModel.mCalendarId) >= 0) {
            eventModel.mDescription = null;
        }

        // reminder
        if (!reminderSupported) {
            eventModel.mHasAlarm = false;
        } else {
            eventModel.mHasAlarm = (eventCursor.getInt(EVENT_INDEX_HAS_ALARM) != 0);
            if (eventModel.mHasAlarm) {
                // With a null cache, or no cached reminders for this id, the model keeps mHasAlarm
                // true but gets no reminder entries and no mReminderString.
                List<ReminderModel> reminders = null;
                if(cache != null)
                    reminders = cache.getReminders(eventModel.mId);
                if (reminders != null && reminders.size() > 0) {
                    // Sorted before adding, so buildReminderString sees the reminders in
                    // ReminderModel's natural order. The sort reorders the list object that
                    // getReminders returned.
                    Collections.sort(reminders);
                    for (ReminderModel reminder : reminders) {
                        eventModel.addReminderList(reminder);
                    }
                    eventModel.mReminderString = VCalComposer.buildReminderString(eventModel);
                }
            }
        }

        eventModel.mAccountType = eventCursor.getString(
                EVENT_INDEX_ACCOUNT_TYPE);

        return eventModel;
    }

    static EventModel getEventModel(Context context, Cursor eventCursor) {
        // Unlike the other builders, this one reads the sync id, availability, attendee flag and
        // access level, and takes color only from the event column. It always reads the stored
        // hasAlarm flag, with no support switch.
        EventModel eventModel = new EventModel();
        mapToBaseModel(eventModel, eventCursor);

        eventModel.mStart = eventCursor.getLong(EVENT_INDEX_DTSTART);

        // reminder
        eventModel.mHasAlarm = (eventCursor.getInt(EVENT_INDEX_HAS_ALARM) != 0);
        eventModel.mSyncId  = eventCursor.getString(EVENT_INDEX_SYNC_ID);
        eventModel.mAvailability = eventCursor.getInt(EVENT_INDEX_AVAILABILITY) != 0;
        eventModel.mHasAttendeeData = eventCursor.getInt(EVENT_INDEX_HAS_ATTENDEE_DATA) != 0;
        eventModel.mAccountType = eventCursor.getString(
                EVENT_INDEX_ACCOUNT_TYPE);

        eventModel.mAccessLevel = eventCursor.getInt(EVENT_INDEX_ACCESS_LEVEL);
        eventModel.mEventColor = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR);
        // A null color key is stored as -1
        if (eventCursor.isNull(EVENT_INDEX_EVENTCOLOR_KEY)) {
            eventModel.mEventColorKey = -1;
        } else {
            eventModel.mEventColorKey = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR_KEY);
        }

        // Recurring events, meaning a non-empty rrule or rdate, keep the duration string and leave
        // mEnd unassigned. Only non-recurring events take dtend.
        if (!TextUtils.isEmpty(eventModel.mRrule) || !TextUtils.isEmpty(eventModel.mRdate)) {
            eventModel.mDuration = eventCursor.getString(EVENT_INDEX_DURATION);
        } else {
            eventModel.mEnd = eventCursor.getLong(EVENT_INDEX_DTEND);
        }

        /* Samsung specific event fields */
        if (CommonUtils.supportSamsungFeature()) {
            eventModel.mStatus = eventCursor.getInt(EVENT_INDEX_AVAILABILITY_STATUS);
            // check if lunar calendar-supported
            if (CommonUtils.isLunarCalendarSupported()) {
                // An event counts as lunar if setLunar is non-zero, or if it has an rdate and mEnd
                // is -1. mEnd is only assigned for events without an rrule or rdate, so for rdate
                // events the second test depends on the model's initial mEnd value.
                eventModel.mIsLunarDate = (eventCursor.getInt(EVENT_INDEX_SET_LUNAR) != 0
                        || (!TextUtils.isEmpty(eventModel.mRdate) && eventModel.mEnd == -1));
            }
        }

        if (eventModel.mHasAlarm) {
            // RemindersDbHelper already returns the list sorted. No reminder string is built here,
            // unlike the other two builders.
            eventModel.mReminders = RemindersDbHelper.getReminders(context, eventModel.mId);
        }

        return eventModel;
    }

    /**
     * Create an SAEventModel object from Data and Instances tables
     * @param eventCursor Derived from builtIn provider Data and Instances tables
     * @param reminderSupported set reminders on DM
     * @return SAEventModel object
     */
    static SAEventModel getSAEventModel(Context context, Cursor eventCursor, SparseArray<String>
            easAccountList, boolean reminderSupported) {

        // Follows the same color, description and reminder rules as getGearEventModel. It differs
        // in three ways: there is no instance cursor, reminders come from a provider query instead
        // of a cache, and it also records the deleted flag.
        SAEventModel eventModel = new SAEventModel();
        mapToBaseModel(eventModel, eventCursor);

        eventModel.mStart = eventCursor.getLong(EVENT_INDEX_DTSTART);
        eventModel.mEnd = eventCursor.getLong(EVENT_INDEX_DTEND);
        eventModel.mEventColor = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR);


        eventModel.mStart = eventCursor.getLong(EVENT_INDEX_DTSTART);
        eventModel.mEnd = eventCursor.getLong(EVENT_INDEX_DTEND);

        // The color is settled here: the event color when that column is not NULL, else the
        // calendar color.
        if (eventCursor.getString(EVENT_INDEX_EVENTCOLOR) != null) {
            eventModel.mEventColor = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR);
        } else {
            eventModel.mEventColor = eventCursor.getInt(EVENT_INDEX_CALENDAR_COLOR);
        }

        if (CommonUtils.supportSamsungFeature()) {
            if ("0".equals(eventCursor.getString(EVENT_INDEX_FACEBOOK_ID))) {
                eventModel.mDescription = null;
            }
        }

        if (easAccountList.indexOfKey((int) eventModel.mCalendarId) >= 0) {
            eventModel.mDescription = null;
        }

        // reminder
        if (!reminderSupported) {
            eventModel.mHasAlarm = false;
        } else {
            eventModel.mHasAlarm = (eventCursor.getInt(EVENT_INDEX_HAS_ALARM) != 0);
            if (eventModel.mHasAlarm) {
                // getReminders returns an empty list, never null, even when the query fails. A
                // failed lookup therefore leaves no reminders and no reminder string.
                List<ReminderModel> reminders = RemindersDbHelper.getReminders(context, eventModel.mId);
                if (reminders != null && reminders.size() > 0) {
                    Collections.sort(reminders);
                    for (ReminderModel reminder : reminders) {
                        eventModel.addReminderList(reminder);
                    }
                    eventModel.mReminderString = VCalComposer.buildReminderString(eventModel);
                }
            }
        }
        // The deleted column is at position 24, which is present in every projection variant.
        eventModel.mDeleted = eventCursor.getInt(EVENT_INDEX_DELETED) != 0;

        return eventModel;
    }


    /**
     * Fills the fields shared by all three model types. A null model or cursor returns at once and
     * leaves the model untouched, so the caller keeps whatever defaults the model's constructor
     * set.
     */
    private static void mapToBaseModel(EventBaseModel eventBaseModel, Cursor eventCursor) {
        if (eventBaseModel == null || eventCursor == null) {
            return;
        }

        eventBaseModel.mId = eventCursor.getInt(EVENT_INDEX_ID);
        eventBaseModel.mTitle = eventCursor.getString(EVENT_INDEX_TITLE);
        eventBaseModel.mDescription = eventCursor.getString(EVENT_INDEX_DESCRIPTION);
        eventBaseModel.mLocation = eventCursor.getString(EVENT_INDEX_EVENT_LOCATION);
        eventBaseModel.mAllDay = eventCursor.getInt(EVENT_INDEX_ALL_DAY) != 0;
        eventBaseModel.mCalendarId = eventCursor.getInt(EVENT_INDEX_CALENDAR_ID);
        eventBaseModel.mTimezone = eventCursor.getString(EVENT_INDEX_TIMEZONE);
        eventBaseModel.mSelfAttendeeStatus = eventCursor.getInt(EVENT_INDEX_SELF_ATTENDEE_STATUS);

        // rules
        eventBaseModel.mRrule = eventCursor.getString(EVENT_INDEX_RRULE);
        eventBaseModel.mRdate = eventCursor.getString(EVENT_INDEX_RDATE);

        // service added events
        eventBaseModel.mOwnerAccount = eventCursor.getString(EVENT_INDEX_OWNER_ACCOUNT);
        eventBaseModel.mOrganizer = eventCursor.getString(EVENT_INDEX_ORGANIZER);
        // original_sync_id is split on underscores. For example, "maxmovie_123" gives the first
        // token "maxmovie", which triggers the description rewrite when the organizer is
        // "Subscription calendars". A value with no underscore yields one token, the whole string.
        String originalSyncId = eventCursor.getString(EVENT_INDEX_ORIGINAL_SYNC_ID);
        if(originalSyncId != null) {
            String[] tokens = originalSyncId.split("_");
            if(tokens.length > 0) {
                if (SUBSCRIPTION_CALENDARS.equals(eventBaseModel.mOrganizer)) {
                    if(SUBSCRIPTION_CALENDARS_MOVIE.equals(tokens[0])) {
                        eventBaseModel.mDescription = adjustMovies(eventBaseModel.mDescription);
                    }
                }
            }
        }
        // The user counts as organizer when the owner account and organizer strings match,
        // ignoring case.
        eventBaseModel.mIsOrganizer = eventBaseModel.mOwnerAccount
                .equalsIgnoreCase(eventBaseModel.mOrganizer);
        eventBaseModel.mGuestsCanModify = eventCursor.getInt(
                EVENT_INDEX_GUESTS_CAN_MODIFY) != 0;
        eventBaseModel.mCalendarAccessLevel = eventCursor.getInt(
                EVENT_INDEX_CALENDAR_ACCESS_LEVEL);

        // The location and contact columns exist only in the Samsung projections, matching the
        // feature check in getProjection. A contact id above 0 marks a contact event; 0 or a
        // negative id does not.
        if (CommonUtils.supportSamsungFeature()) {
            /* Samsung specific event fields */
            eventBaseModel.mLatitude = eventCursor.getInt(EVENT_INDEX_LATITUDE);
            eventBaseModel.mLongitude = eventCursor.getInt(EVENT_INDEX_LONGITUDE);
            eventBaseModel.mContactId = eventCursor.getLong(EVENT_INDEX_CONTACT_ID);
            eventBaseModel.mIsContactEvent = eventBaseModel.mContactId > 0;
        }
    }

    /**
     * Replaces every "{$@$}" marker with a newline, so "Cast{$@$}Times" becomes two lines. A null
     * description is returned as null.
     */
    private static String adjustMovies(String description) {
        if(description == null) return null;
        return description.replace("{$@$}", "\n");
    }

    /**
     * Chooses the column list that matches the feature checks the mapping methods use, so the
     * cursor has every index they read. Callers must query with this list before passing cursors
     * to the builders.
     */
    public static String[] getProjection() {
        if (CommonUtils.supportSamsungFeature()) {
            if (CommonUtils.isLunarCalendarSupported()) {
                return EVENT_PROJECTION_SAMSUNG_LUNAR;
            } else {
                return EVENT_PROJECTION_SAMSUNG;
            }
        } else {
            return EVENT_PROJECTION;
        }
    }
}
