/*
 * Defines and migrates the local SQLite schema for three tables: a data table holding event rows,
 * a modification table holding per-event dirty and deleted flags next to a copy of event columns,
 * and a UID matching table pairing an event id with a watchId string. A fresh install builds the
 * data table in two steps, base columns first and then the added event columns, so it ends with
 * the same layout an upgraded database reaches. An upgrade first resets the "Sequence" shared
 * preference to 0 and then runs each migration step whose version is above the stored one.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.CalendarContract;
import android.util.Log;

import com.samsung.accessory.saproviders.sacalendar.utils.SAPrefsUtils;

/**
 * Package-private, so only classes in this package can open the database through it.
 */
class SQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "SQLiteHelper";

    private static final String DATABASE_NAME = "SACalendarData.db";
    /**
     * Android calls onUpgrade when the stored version is lower than this value, so raising it
     * needs a matching step there.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * These table names are shared with SQLiteManager, which builds all its queries from them.
     */
    static final String DATA_TABLE = "SACalendarData";
    static final String MODIFICATION_TABLE = "Modification";
    static final String UID_MATCHING_TABLE = "UidMatching";

    /**
     * Kept only so onUpgrade can write the shared preference.
     */
    private final Context mContext;

    SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate");

        // Order matters: createDataTable must run first because addDataTable alters an existing
        // table, and createDataTable drops any existing table before creating it.
        createDataTable(db);
        addDataTable(db);
        createModificationTable(db);
        createUidMatchingTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade, oldVersion : " + oldVersion + " newVersion : " + newVersion);

        // Init sequence
        SAPrefsUtils.setSharedPreference(mContext, "Sequence", 0L);

        // These are separate ifs, not else-if, so migrations chain: oldVersion 1 runs
        // upgradeToVersion2 then upgradeToVersion3, while oldVersion 2 runs only
        // upgradeToVersion3.
        if (oldVersion < 2) {
            upgradeToVersion2(db);
        }
        if (oldVersion < 3) {
            upgradeToVersion3(db);
        }
    }

    /**
     * Adds the event columns to the existing data table, so its old rows get NULL or the declared
     * default in each new column.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        Log.i(TAG, "Upgrading version 2");
        addDataTable(db);
        createModificationTable(db);
    }

    private void upgradeToVersion3(SQLiteDatabase db) {
        Log.i(TAG, "Upgrading version 3");
        createUidMatchingTable(db);
    }

    private void createUidMatchingTable(SQLiteDatabase db) {
        // Recreating drops the table first, so any existing eventId to watchId pairs are lost.
        db.execSQL("DROP TABLE IF EXISTS " + UID_MATCHING_TABLE);
        String CREATE_DATA_TABLE = "CREATE TABLE " + UID_MATCHING_TABLE + " ( "
                + "_id" + " INTEGER PRIMARY KEY autoincrement, "
                + "eventId" + " INTEGER, "
                + "watchId" + " TEXT );";

        db.execSQL(CREATE_DATA_TABLE);
    }

    private void createDataTable(SQLiteDatabase db) {
        Log.i(TAG, "Create SACalendarData table");
        // Dropping first lets onCreate rebuild the table from scratch.
        db.execSQL("DROP TABLE IF EXISTS " + DATA_TABLE);
        String CREATE_DATA_TABLE = "CREATE TABLE " + DATA_TABLE + " ( "
                + "_id" + " INTEGER PRIMARY KEY autoincrement, "
                + "UID" + " TEXT, "
                + "OldData" + " TEXT );";
        db.execSQL(CREATE_DATA_TABLE);
    }

    /**
     * SQLite's ALTER TABLE adds one column per statement, hence one execSQL per column; a NOT NULL
     * column added this way must have a non-null default, which is why those columns declare
     * DEFAULT 0.
     */
    private void addDataTable(SQLiteDatabase db) {
        Log.i(TAG, "add SACalendarData table");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "event_id" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "start" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "end" + " INTEGER");

        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "calendar_id" + " INTEGER NOT NULL DEFAULT 0");

        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "title" + " TEXT");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "eventLocation" + " TEXT");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "description" + " TEXT");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "eventColor" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "selfAttendeeStatus" + " INTEGER NOT NULL DEFAULT 0");

        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "dtstart" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "dtend" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "eventTimezone" + " TEXT");

        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "allDay" + " INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "hasAlarm" + " INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "rrule" + " TEXT");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "rdate" + " TEXT");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "ownerAccount" + " TEXT");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "guestsCanModify" + " INTEGER NOT NULL DEFAULT 0");

        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "calendar_access_level" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "organizer" + " STRING");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "latitude" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "longitude" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "contact_id" + " INTEGER");
        db.execSQL("ALTER TABLE " + DATA_TABLE + " ADD COLUMN " + "reminders" + " TEXT");
    }

    /**
     * Most column names come from CalendarContract.Events constants, so they match the calendar
     * provider's Events columns; the dirty and deleted columns are the ones SQLiteManager reads
     * and updates by event_id.
     */
    private void createModificationTable(SQLiteDatabase db) {
        Log.i(TAG, "Create Modification table");
        String CREATE_MODIFICATION_TABLE = "CREATE TABLE " + MODIFICATION_TABLE + " ( "
                + "id INTEGER PRIMARY KEY autoincrement,"
                + "event_id" + " INTEGER,"
                + CalendarContract.Events.DIRTY + " INTEGER,"
                + CalendarContract.Events.DELETED + " INTEGER,"
                + CalendarContract.Events.CALENDAR_ID + " INTEGER NOT NULL,"
                + CalendarContract.Events.TITLE + " TEXT,"
                + CalendarContract.Events.EVENT_LOCATION + " TEXT,"
                + CalendarContract.Events.DESCRIPTION + " TEXT,"
                + CalendarContract.Events.EVENT_COLOR + " INTEGER,"
                + CalendarContract.Events.SELF_ATTENDEE_STATUS + " INTEGER NOT NULL DEFAULT 0,"
                + CalendarContract.Events.DTSTART + " INTEGER,"
                + CalendarContract.Events.DTEND + " INTEGER,"
                + CalendarContract.Events.EVENT_TIMEZONE + " TEXT,"
                + CalendarContract.Events.ALL_DAY + " INTEGER NOT NULL DEFAULT 0,"
                + CalendarContract.Events.HAS_ALARM + " INTEGER NOT NULL DEFAULT 0,"
                + CalendarContract.Events.RRULE + " TEXT,"
                + CalendarContract.Events.RDATE + " TEXT,"
                + CalendarContract.Events.OWNER_ACCOUNT + " TEXT,"
                + CalendarContract.Events.GUESTS_CAN_MODIFY + " INTEGER NOT NULL DEFAULT 0,"
                + CalendarContract.Events.CALENDAR_ACCESS_LEVEL + " INTEGER,"
                + CalendarContract.Events.ORGANIZER + " STRING,"
                + "latitude" + " INTEGER,"
                + "longitude" + " INTEGER,"
                + "contact_id" + " INTEGER,"
                + "reminders" + " TEXT);";

        db.execSQL(CREATE_MODIFICATION_TABLE);
    }
}
