/*
 * Stand-in for the phone's calendar provider (another app, authority com.android.calendar), which the calendar
 * provider of this program reads and writes: calendars, events, reminders and fired alerts in SQLite (in memory).
 * Events are read joined with their calendar, as the platform provider gives them. Instances are the events
 * themselves, one instance each at dtstart..dtend: recurrences are not expanded. A test registers it with
 * Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY).
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Arrays;

public class CalendarProvider extends ContentProvider {
    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;
    private static final int INSTANCES = 5;
    private static final int REMINDERS = 6;
    private static final int ALERTS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(CalendarContract.AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendar_alerts", ALERTS);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                        + " ownerAccount TEXT, calendar_displayName TEXT, calendar_access_level INTEGER DEFAULT 700,"
                        + " calendar_color INTEGER DEFAULT 0, visible INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                        + " eventLocation TEXT, allDay INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0, dtstart INTEGER,"
                        + " dtend INTEGER, duration TEXT, eventTimezone TEXT, rrule TEXT, rdate TEXT, _sync_id TEXT,"
                        + " availability INTEGER DEFAULT 0, accessLevel INTEGER DEFAULT 0, hasAttendeeData INTEGER DEFAULT 0,"
                        + " organizer TEXT, guestsCanModify INTEGER DEFAULT 0, eventColor INTEGER, eventColor_index TEXT,"
                        + " deleted INTEGER DEFAULT 0, selfAttendeeStatus INTEGER DEFAULT 0, original_id INTEGER,"
                        + " original_sync_id TEXT, originalInstanceTime INTEGER, originalAllDay INTEGER,"
                        + " eventStatus INTEGER, dirty INTEGER DEFAULT 1, contact_id INTEGER,"
                        // the vendor calendar's own columns (read on a Samsung phone)
                        + " facebook_schedule_id TEXT, latitude REAL, longitude REAL, availabilityStatus INTEGER DEFAULT 0,"
                        + " setLunar INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
                db.execSQL("CREATE TABLE CalendarAlerts (_id INTEGER PRIMARY KEY, event_id INTEGER, begin INTEGER,"
                        + " end INTEGER, alarmTime INTEGER, state INTEGER)");
                db.execSQL("CREATE VIEW EventsView AS SELECT Events.*, account_name, account_type, ownerAccount,"
                        + " calendar_access_level, calendar_color, visible FROM Events JOIN Calendars ON calendar_id = Calendars._id");
                db.execSQL("CREATE VIEW Instances AS SELECT _id AS event_id, dtstart AS begin, dtend AS end, * FROM EventsView");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a URI reads, and for an id URI the row it names. */
    private static String table(int match, boolean read) {
        switch (match) {
            case CALENDARS:
            case CALENDAR_ID:
                return "Calendars";
            case EVENTS:
            case EVENT_ID:
                return read ? "EventsView" : "Events";
            case INSTANCES:
                return "Instances";
            case REMINDERS:
                return "Reminders";
            case ALERTS:
                return "CalendarAlerts";
            default:
                throw new IllegalArgumentException("unknown URI");
        }
    }

    private static String withId(Uri uri, int match, String selection) {
        if (match != CALENDAR_ID && match != EVENT_ID) {
            return selection;
        }
        String byId = "_id = ?";
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static String[] withIdArgs(Uri uri, int match, String[] args) {
        if (match != CALENDAR_ID && match != EVENT_ID) {
            return args;
        }
        String[] all = args == null ? new String[1] : Arrays.copyOf(args, args.length + 1);
        all[all.length - 1] = String.valueOf(ContentUris.parseId(uri));
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        return mHelper.getReadableDatabase().query(table(match, true), projection, withId(uri, match, selection),
                withIdArgs(uri, match, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insertOrThrow(table(MATCHER.match(uri), false), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        return mHelper.getWritableDatabase().update(table(match, false), values, withId(uri, match, selection), withIdArgs(uri, match, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        return mHelper.getWritableDatabase().delete(table(match, false), withId(uri, match, selection), withIdArgs(uri, match, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
