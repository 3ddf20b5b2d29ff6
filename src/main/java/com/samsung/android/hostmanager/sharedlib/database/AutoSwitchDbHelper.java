/*
 * Defines and versions the SQLite schema for the auto_switch table in auto_switch.db: four TEXT
 * columns keyed by colum_id. SQLiteOpenHelper runs onCreate the first time the database is opened.
 * It runs onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION, and both
 * drop and recreate the table, so any version change discards every stored row.
 */
package com.samsung.android.hostmanager.sharedlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class AutoSwitchDbHelper extends SQLiteOpenHelper {
    private static String TAG =  "AutoSwitchDbHelper";

    public static final String TABLE_NAME = "auto_switch";

    static final String COLUMN_ID = "colum_id";
    public static final String COLUMN_NAME_FROM = "from_id";
    public static final String COLUMN_NAME_OWNER = "owner_id";
    public static final String COLUMN_NAME_TIME = "time";

    public static final String DATABASE_NAME = "auto_switch.db";
    public static final int DATABASE_VERSION = 2;

    private static final String CREATE_AUTO_CONNECTION_DB = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_ID + " TEXT PRIMARY KEY, "
            + COLUMN_NAME_OWNER + " TEXT,"
            + COLUMN_NAME_FROM + " TEXT,"
            + COLUMN_NAME_TIME + " TEXT)";

    private static final String DELETE_AUTO_CONNECTION_DB = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Only classes in this package can construct it. The super call does not open the file; that
     * happens on the first getWritableDatabase call, and the path lookup here only feeds the log.
     */
    AutoSwitchDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (dbFile != null) {
            Log.i(TAG, "AutoSwitchDbHelper() - " + dbFile.getAbsolutePath());
        } else {
            Log.i(TAG, "AutoSwitchDbHelper() dbFile is NULL");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate");
        db.execSQL(CREATE_AUTO_CONNECTION_DB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade - old : " + oldVersion + " / new : " + newVersion);
        db.execSQL(DELETE_AUTO_CONNECTION_DB);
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
