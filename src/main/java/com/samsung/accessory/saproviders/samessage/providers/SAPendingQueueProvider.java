/*
 * Exposes the pending_queue table of the shared message database as a content provider. Queries,
 * inserts, updates and deletes pass the caller's selection straight to SQLite on that one table,
 * whatever URI is given. Errors are caught and logged, and callers see them only as a null cursor,
 * a null URI or a count of zero. Unlike the message accessory provider, it sends no change
 * notifications and sets no notification URI on its cursors.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SAPendingQueueProvider extends ContentProvider {

    private static final String AUTHORITY = "pending-queue.GearN";

    private static final String DATABASE_TABLE = "pending_queue";

    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY);

    public static final String KEY_ID = "_id";

    public static final String KEY_DATA = "data";

    public static final String KEY_SEND_ID = "send_id";

    public static final String KEY_RETRY_COUNT = "retry_count";

    public static final String KEY_TIMER = "timer";

    public static final String KEY_ACTION = "action";

    /**
     * Column positions in PROJECTION, used to read cursors queried with that projection: data is
     * at 1, send_id at 2, retry_count at 3 and action at 5.
     */
    public static final int KEY_DATA_INDEX = 1;

    public static final int KEY_SEND_ID_INDEX = 2;

    public static final int KEY_RETRY_COUNT_INDEX = 3;

    public static final int KEY_ACTION_INDEX = 5;

    private static final String TAG = "GM/SAPendingQueueProvider";

    /**
     * The order must stay in step with the index constants above, because moving a column here
     * shifts which value those indices read. It matches the column order of the CREATE statement,
     * so a null projection lines up with the indices too.
     */
    public static final String[] PROJECTION = {KEY_ID, KEY_DATA, KEY_SEND_ID, KEY_RETRY_COUNT, KEY_TIMER, KEY_ACTION};

    private SAMsgAccessoryProviderDBHelper mSAMsgAccessoryProviderDBHelper;

    /**
     * Obtains the shared <code>SAMsgAccessoryProviderDBHelper</code>.
     *
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate");

        mSAMsgAccessoryProviderDBHelper = SAMsgAccessoryProviderDBHelper
                .getInstance(getContext());

        return true;
    }

    /**
     * Returns a cursor when a new query is performed
     *
     * @see android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                    .getReadableDatabase();

            // The url is not matched, so every URI under this authority reads the same table.
            cursor = db.query(DATABASE_TABLE, projectionIn, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            Log.e(TAG, "query() - ERROR " + e.getMessage());
        }

        return cursor;
    }

    /**
     * getType handler
     *
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri url) {
        // No MIME type is defined for this provider's URIs.
        return null;
    }

    /**
     * insert handler
     *
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        Uri itemUri = null;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                    .getWritableDatabase();

            // Inserts the row into the database
            long rowId = db.insert(DATABASE_TABLE, null, initialValues);
            // SQLiteDatabase.insert returns -1 on failure, so any non-negative id counts as
            // success and is appended to the URI; row 12, for example, gives CONTENT_URI followed
            // by /12.
            if (rowId >= 0) {
                itemUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            }
        } catch (Exception e) {
            Log.e(TAG, "insert() - ERROR " + e.getMessage());
        }
        return itemUri;
    }

    /**
     * update handler
     *
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri url, ContentValues values,
                      String where, String[] whereArgs) {
        int count;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                    .getWritableDatabase();

            // where and whereArgs go straight to SQLite, so a null where updates every row in the
            // queue.
            count = db.update(DATABASE_TABLE, values, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "update() - ERROR " + e.getMessage());
            count = 0;
        }
        return count;
    }

    /**
     * delete handler
     *
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                    .getWritableDatabase();
            // A null where deletes every queued row. Callers use the returned count to tell
            // whether anything was removed.
            count = db.delete(DATABASE_TABLE, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "delete() - ERROR " + e.getMessage());
            count = 0;
        }

        return count;
    }

}
