/*
 * Defines and versions the SQLite schema for basic_connection.db: one basic_connection table keyed
 * by the standard _id column, holding a device address, state, reason, time and a
 * longitude/latitude pair. SQLiteOpenHelper runs onCreate on first open. It runs onUpgrade or
 * onDowngrade when the stored version differs from DATABASE_VERSION, and both rebuild the table
 * empty.
 */
package com.samsung.android.hostmanager.sharedlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.File;

public class BasicConnectionDbHelper extends SQLiteOpenHelper {
    private static String TAG =  "BasicConnectionDbHelper";

    public static final String TABLE_NAME = "basic_connection";
    public static final String LOCATION_VIEW = "location_view";

    static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_NAME_ADDRESS = "device_address";
    public static final String COLUMN_NAME_STATE = "state";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_LOCATION_LONGITUDE    = "location_longitude";
    public static final String COLUMN_NAME_LOCATION_LATITUDE    = "location_latitude";

    public static final String DATABASE_NAME = "basic_connection.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * _id is a TEXT primary key rather than an integer one, so SQLite assigns no key itself; each
     * row is keyed by whatever string insert receives.
     */
    private static final String CREATE_BASIC_CONNECTION_ENTRY = "CREATE TABLE " + TABLE_NAME + " ("
          + COLUMN_ID + " TEXT PRIMARY KEY, "
          + COLUMN_NAME_ADDRESS + " TEXT,"
          + COLUMN_NAME_STATE + " TEXT,"
          + COLUMN_NAME_REASON + " TEXT,"
          + COLUMN_NAME_TIME + " LONG,"
          + COLUMN_NAME_LOCATION_LONGITUDE + " DOUBLE,"
          + COLUMN_NAME_LOCATION_LATITUDE + " DOUBLE" +  ")";

    private static final String DELETE_BASIC_CONNECTION_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Only this package can construct it. The database file is opened lazily by
     * getWritableDatabase, and the path lookup here serves only the log line.
     */
    BasicConnectionDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (dbFile != null) {
            Log.i(TAG, "BasicConnectionDbHelper() - " + dbFile.getAbsolutePath());
        } else {
            Log.i(TAG, "BasicConnectionDbHelper() dbFile is NULL");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate");
        db.execSQL(CREATE_BASIC_CONNECTION_ENTRY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade - old : " + oldVersion + " / new : " + newVersion);
        db.execSQL(DELETE_BASIC_CONNECTION_DB);
        onCreate(db);
    }

    /**
     * Replaces the default downgrade, which throws, with the same drop-and-recreate used for
     * upgrades.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
