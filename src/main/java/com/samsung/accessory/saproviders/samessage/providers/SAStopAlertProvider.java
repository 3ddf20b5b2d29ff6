/*
 * Exposes the stop_alert table as a ContentProvider whose database helper is obtained once in
 * onCreate and shared by insert, query, update and delete. Each operation ignores the incoming uri
 * and applies the selection to the same table, logging any exception and returning null or 0
 * instead of throwing.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SAStopAlertProvider extends ContentProvider {
    private static final String TAG = "GM/SAStopAlertProvider";
    private static final String AUTHORITY = "stop-alert.GearN";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_MSGID = "msg_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SYNC = "sync";
    private static final String DATABASE_TABLE = "stop_alert";

    /**
     * Set in onCreate; the CRUD methods rely on onCreate having run first.
     */
    private SAMsgAccessoryProviderDBHelper mSAMsgAccessoryProviderDBHelper;

    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate");
        mSAMsgAccessoryProviderDBHelper = SAMsgAccessoryProviderDBHelper.getInstance(getContext());
        return true;
    }

    /**
     * Returns the new row's URI, or null when the insert failed.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri itemUri = null;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper.getWritableDatabase();
            long rowId = db.insert(DATABASE_TABLE, null, values);
            if (rowId >= 0) {
                itemUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            }
        } catch (Exception e) {
            Log.e(TAG, "insert() - ERROR " + e.getMessage());
        }
        return itemUri;
    }

    /**
     * Returns a cursor over stop_alert that the caller must close, or null if opening the database
     * or running the query threw; the uri does not narrow the rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                    .getReadableDatabase();
            cursor = db.query(DATABASE_TABLE, projection, selection,
                    selectionArgs, null, null, sortOrder);
            } catch (Exception e) {
            Log.e(TAG, "query() - ERROR " + e.getMessage());
        }
        return cursor;
    }

    /**
     * Returns the number of rows changed; a null selection updates every row, and a caught
     * exception yields 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int cnt = 0;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper.getWritableDatabase();
            cnt = db.update(DATABASE_TABLE, values, selection, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "update() - ERROR " + e.getMessage());
        }
        return cnt;
    }

    /**
     * Same contract as update: rows removed, every row when selection is null, 0 after a caught
     * exception.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int cnt = 0;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                    .getWritableDatabase();
            cnt = db.delete(DATABASE_TABLE, selection, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "delete() - ERROR " + e.getMessage());
        }
        return cnt;
    }

    /**
     * No MIME type is reported for any uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
