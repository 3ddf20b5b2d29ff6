/*
 * Creates and opens gearCredentialSettings.db at version 1, with one settings table of key and
 * value text pairs. It is a file separate from gearSettings.db, though the schema is the same.
 * GearCredentialSettingsProvider opens it writable and reaches the table through the EventQuery
 * constants.
 */
package com.samsung.android.gearoplugin.provider.credential;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.gearoplugin.util.Log;

public class GearPluginCredentialDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = GearPluginCredentialDatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "gearCredentialSettings.db";
    private static final int DATABASE_VERSION = 1;

    public GearPluginCredentialDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the credential database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate() => Database version: " + DATABASE_VERSION);
        Log.d(TAG, "onCreate() query:: " + EventQuery.CREATE_TABLE);
        db.execSQL(EventQuery.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public interface EventQuery {

        String DROP_TABLE = "DROP TABLE IF EXISTS " + EventQuery.TABLE;

        String TABLE = "settings";

        String[] COLUMNS = new String[] {"keyField", "keyValue"};

        int KEY_FIELD = 0;

        int KEY_VALUE = 1;

        /**
         * Gives a settings table with two TEXT columns, keyField and keyValue, chosen from COLUMNS
         * by the index constants. Nothing stops one keyField from appearing in several rows.
         */
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" + COLUMNS[KEY_FIELD] + " TEXT, " + COLUMNS[KEY_VALUE] + " TEXT )";
    }
}
