/*
 * Reads and writes connection records in basic_connection.db, sharing one helper and database
 * handle through an open counter. A caller opens, uses insert, fetch, update or delete on
 * mDatabase, then closes. The database stays open until every open() has been matched by a
 * close(). Writes stamp time with SharedCommonUtils.getCurrentTime(), and both fetch methods
 * return cursors placed on their first row, which the caller must close.
 */
package com.samsung.android.hostmanager.sharedlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class BasicConnectionDbManager {
    public static String TAG = "BasicConnectionDbManager";
    private Context mContext;
    private SQLiteDatabase mDatabase;
    private BasicConnectionDbHelper mDbHelper;
    /**
     * Counts open() calls not yet matched by close(). It is atomic so that concurrent callers on
     * one instance read and change a consistent count.
     */
    private AtomicInteger mDbOpenCounter = new AtomicInteger();

    public BasicConnectionDbManager(Context context) {
        mContext = FileEncryptionUtils.getEncryptionContext(context);
    }

    public BasicConnectionDbManager open() {
        try {
            // Only the open() that moves the counter from 0 to 1 gets the database and creates
            // mDbHelper. Any other open() before the matching close() returns null. The counter
            // is raised in both cases.
            if (mDbOpenCounter.incrementAndGet() == 1) {
                mDbHelper = new BasicConnectionDbHelper(mContext);
                mDatabase = mDbHelper.getWritableDatabase();
            } else {
                Log.i(TAG, "Can not open database. So, return null.");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    /**
     * Every open() raised the counter, including one that returned null, so the helper closes only
     * when close() calls equal open() calls. For example: open gives 1 and opens, a second open
     * gives 2 and returns null, a close gives 1 and keeps it open, and a second close gives 0 and
     * closes.
     */
    public void close() {
        if (mDbOpenCounter.decrementAndGet() == 0) {
            mDbHelper.close();
        }
    }

    public long insert(String id, String address, String state, String reason, double longitude, double latitude) {
        String currentTime = SharedCommonUtils.getCurrentTime();

        ContentValues contentValues = new ContentValues();
        contentValues.put(BasicConnectionDbHelper.COLUMN_ID, id);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_ADDRESS, address);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_STATE, state);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_REASON, reason);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_TIME, currentTime);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_LOCATION_LONGITUDE, longitude);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_LOCATION_LATITUDE, latitude);

        // Returns the new row ID, or -1 when SQLite rejects the row, such as a repeated id under
        // the TEXT _id primary key.
        return mDatabase.insert(BasicConnectionDbHelper.TABLE_NAME, null, contentValues);
    }

    public Cursor fetch() {
        String[] columns = new String[] { BasicConnectionDbHelper.COLUMN_ID,
                BasicConnectionDbHelper.COLUMN_NAME_ADDRESS,
                BasicConnectionDbHelper.COLUMN_NAME_STATE, BasicConnectionDbHelper.COLUMN_NAME_REASON,
                BasicConnectionDbHelper.COLUMN_NAME_TIME, BasicConnectionDbHelper.COLUMN_NAME_LOCATION_LONGITUDE,
                BasicConnectionDbHelper.COLUMN_NAME_LOCATION_LATITUDE};

        // No exception is caught here, so a failed query reaches the caller. An empty table yields
        // a cursor whose moveToFirst returned false.
        Cursor cursor = mDatabase.query(BasicConnectionDbHelper.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor fetch(String id, String state) {
        String conditionId = BasicConnectionDbHelper.COLUMN_NAME_ADDRESS + "=? ";
        String[] selectionArgs = new String[] { id };

        String[] columns = new String[] { BasicConnectionDbHelper.COLUMN_ID,
                BasicConnectionDbHelper.COLUMN_NAME_ADDRESS,
                BasicConnectionDbHelper.COLUMN_NAME_STATE, BasicConnectionDbHelper.COLUMN_NAME_REASON,
                BasicConnectionDbHelper.COLUMN_NAME_TIME, BasicConnectionDbHelper.COLUMN_NAME_LOCATION_LONGITUDE,
                BasicConnectionDbHelper.COLUMN_NAME_LOCATION_LATITUDE};

        // TextUtils.isEmpty treats null and "" alike, so either one matches by address alone. For
        // example, id "A" with state null gives "device_address=? " and args {"A"}, while state
        // "up" appends " AND state=? " and args {"A", "up"}.
        if (!TextUtils.isEmpty(state)) {
            conditionId += " AND " + BasicConnectionDbHelper.COLUMN_NAME_STATE + "=? ";
            selectionArgs = new String[] { id, state };
        }
        Cursor cursor = mDatabase.query(BasicConnectionDbHelper.TABLE_NAME, columns, conditionId,
                selectionArgs, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Rewrites every column except _id, with the id argument going to device_address and time
     * refreshed. _id is concatenated into the clause, so 7 gives "_id = 7", and the count of
     * changed rows is returned.
     */
    public int update(long _id, String id, String state, String reason, double longitude, double latitude) {
        String currentTime = SharedCommonUtils.getCurrentTime();

        ContentValues contentValues = new ContentValues();
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_ADDRESS, id);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_STATE, state);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_REASON, reason);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_TIME, currentTime);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_LOCATION_LONGITUDE, longitude);
        contentValues.put(BasicConnectionDbHelper.COLUMN_NAME_LOCATION_LATITUDE, latitude);

        return mDatabase.update(BasicConnectionDbHelper.TABLE_NAME, contentValues, BasicConnectionDbHelper.COLUMN_ID + " = " + _id, null);
    }

    public void delete(long _id) {
        mDatabase.delete(BasicConnectionDbHelper.TABLE_NAME, BasicConnectionDbHelper.COLUMN_ID + "=" + _id, null);
    }
}
