/*
 * Keeps a single SQLite database of voice-file queues, opened writable once when the shared
 * instance is first requested. It creates two tables, a converting queue and a text-sending queue.
 * The shown methods work on the text-sending table, reading its paths oldest first and deleting
 * rows by path. Creating or upgrading the database drops and rebuilds both tables.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SAVoiceRecorderDB {

    private static final String DATABASE_NAME = "voice_converter.db";
    private static final int DATABASE_VERSION = 1;
    private static final String CONVERTING_QUEUE_TABLE = "converting_queue_table";
    private static final String TEXT_SENDING_QUEUE_TABLE = "text_sending_queue_table";
    private static final String ID = "_id";
    private static final String DATA_PATH = "_data";
    private static final String PCM_DECODED = "pcm_decoded";
    private static final String DECODING_TRY_COUNT = "decoding_try_count";
    private static final String CONVERTING_TRY_COUNT = "converting_try_count";
    private static final String AUDIO_CONVERTED = "audio_converted";
    private static final String INSERTION_TIME = "insertion_time";

    /**
     * Built on the first call to get, using that call's context. Later calls return the same
     * instance and ignore their context.
     */
    private static SAVoiceRecorderDB mUniqueInstance;

    private DatabaseHelper mOpenHelper;
    private SQLiteDatabase mDB;

    private SAVoiceRecorderDB(Context context) {
        mOpenHelper = new DatabaseHelper(context);
        mDB = mOpenHelper.getWritableDatabase();
    }

    public static synchronized SAVoiceRecorderDB get(Context context) {
        if (null == mUniqueInstance) {
            mUniqueInstance = new SAVoiceRecorderDB(context);
        }
        return mUniqueInstance;
    }

    private String getSelectionByPath(String path) {
        // The path is bound as a selection argument in removePath rather than written into the
        // SQL, so quotes in a path need no escaping.
        return DATA_PATH + " = ?";
    }

    /**
     * Returns false for a null path or when no row matches. If several rows share the path, one
     * call deletes them all.
     */
    private synchronized boolean removePath(String table, String path) {
        if (path == null) {
            return false;
        }

        String args = getSelectionByPath(path);
        int rowsAffected = mDB.delete(table, args, new String[] {path});
        if (rowsAffected > 0) {
            SAVoiceRecorderUtils.log("table :" + table + " path:" + path + " has removed");
            return true;
        }
        return false;
    }

    public synchronized boolean removeTxtSendPath(String path) {
        return removePath(TEXT_SENDING_QUEUE_TABLE, path);
    }

    /**
     * Returns a cursor over the _data column, ordered by insertion_time with the oldest first. The
     * caller owns the cursor and must close it.
     */
    public synchronized Cursor getTextQueueCursor() {
        Cursor result;
        String[] columns = new String[] {DATA_PATH};
        result = mDB.query(TEXT_SENDING_QUEUE_TABLE, columns, null, null, null, null, INSERTION_TIME + " ASC");
        if (result != null) {
            return result;
        }
        return null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
        private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ";

        /**
         * SQLite gives a column declared LONG numeric affinity, so stored times still compare as
         * numbers.
         */
        private static final String CONVERTING_QUEUE_TABLE_SCHEMA = CREATE_TABLE_IF_NOT_EXISTS +
                CONVERTING_QUEUE_TABLE + "(" +
                ID + " INTEGER PRIMARY KEY, " +
                DATA_PATH + " TEXT, " +
                PCM_DECODED + " INTEGER, " +
                DECODING_TRY_COUNT + " INTEGER, " +
                AUDIO_CONVERTED + " INTEGER, " +
                CONVERTING_TRY_COUNT + " INTEGER, " +
                INSERTION_TIME + " LONG);";

        private static final String TEXT_QUEUE_TABLE_SCHEMA = CREATE_TABLE_IF_NOT_EXISTS +
                TEXT_SENDING_QUEUE_TABLE + "(" +
                ID + " INTEGER PRIMARY KEY, " +
                DATA_PATH + " TEXT, " +
                INSERTION_TIME + " LONG);";

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new database is treated as an upgrade from version 0 to 1, so both paths share one
            // routine.
            updateDatabases(db, 0, DATABASE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateDatabases(db, oldVersion, newVersion);
        }

        private static void updateDatabases(SQLiteDatabase db, int oldVersion, int newVersion){

            SAVoiceRecorderUtils.log("updateDatabases. oldVersion = " + oldVersion + ", newVersion : " + newVersion );
            // Each table is dropped before it is recreated, so an upgrade discards every queued
            // row instead of migrating it.
            db.execSQL(DROP_TABLE_IF_EXISTS + CONVERTING_QUEUE_TABLE);
            db.execSQL(CONVERTING_QUEUE_TABLE_SCHEMA);

            db.execSQL(DROP_TABLE_IF_EXISTS + TEXT_SENDING_QUEUE_TABLE);
            db.execSQL(TEXT_QUEUE_TABLE_SCHEMA);

        }
    }

}
