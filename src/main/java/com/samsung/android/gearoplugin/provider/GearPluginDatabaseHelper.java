/*
 * Creates and opens the SQLite file gearSettings.db at schema version 1, which holds one settings
 * table of key and value text pairs. GearSettingsProvider opens this helper writable once and
 * sends all its queries to that table, using the names in the nested GearPluginEventQuery
 * constants.
 */
package com.samsung.android.gearoplugin.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.gearoplugin.util.Log;

public class GearPluginDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = GearPluginDatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "gearSettings.db";
    private static final int DATABASE_VERSION = 1;

    public GearPluginDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, and builds the table from CREATE_TABLE.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate() => Database version: " + DATABASE_VERSION);
        Log.d(TAG, "onCreate() query:: " + GearPluginEventQuery.CREATE_TABLE);
        db.execSQL(GearPluginEventQuery.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public interface GearPluginEventQuery {

        String DROP_TABLE = "DROP TABLE IF EXISTS " + GearPluginEventQuery.TABLE;

        String TABLE = "settings";

        String[] COLUMNS = new String[] {"keyField", "keyValue"};

        int KEY_FIELD = 0;

        int KEY_VALUE = 1;

        /**
         * Expands to a settings table with two TEXT columns, keyField and keyValue, chosen from
         * COLUMNS by the index constants. There is no key or unique constraint, so the same
         * keyField may appear in several rows.
         */
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" + COLUMNS[KEY_FIELD] + " TEXT, " + COLUMNS[KEY_VALUE] + " TEXT )";
    }
}
