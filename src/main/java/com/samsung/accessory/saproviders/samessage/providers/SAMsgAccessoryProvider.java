package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SAMsgAccessoryProvider extends ContentProvider {

    public static final String AUTHORITY = "msg-accessory.GearN";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY);

    public static final Uri DELETE_ALL_URI = CONTENT_URI.buildUpon()
            .appendPath("all").build();

    public static final Uri DELETE_ITEM_URI = CONTENT_URI.buildUpon()
            .appendPath("id").build();

    /**
     * Entry definition for ID of message table
     */
    public static final String _ID = "_id";

    /**
     * Entry definition for MSG ID of message table
     */
    public static final String _MSGID = SAMsgAccessoryProviderDBHelper._MSGID;

    /**
     * Entry definition for SYNC status of the items in message table
     */
    public static final String _SYNC = SAMsgAccessoryProviderDBHelper._SYNC;

    /**
     * Entry definition for DATE and TIME in message table
     */
    public static final String _DATE_TIME = SAMsgAccessoryProviderDBHelper._DATE_TIME;

    /**
     * Entry definition for PHONE NUMBER in message table
     */
    public static final String _PHONENUMBER = SAMsgAccessoryProviderDBHelper._PHONENUMBER;

    /**
     * Entry definition for TYPE in message table
     */
    public static final String _TYPE = SAMsgAccessoryProviderDBHelper._TYPE;

    /**
     * Entry definition for MMS TYPE in message table
     */
    public static final String _MMS_TYPE = SAMsgAccessoryProviderDBHelper._MMS_TYPE;

    /**
     * Entry definition for READ type in message table
     */
    public static final String _READ = SAMsgAccessoryProviderDBHelper._READ;

    public static final String _BOX_TYPE = SAMsgAccessoryProviderDBHelper._BOX_TYPE;

    public static final String _MID = SAMsgAccessoryProviderDBHelper._MID;

    public static final String _IMDN_ID = SAMsgAccessoryProviderDBHelper._IMDN_ID;

    //RCS implementation
    public static final String _RCS_PDU_ID = "rcs_pdu_id";


    private static final int URL_MSG_ACCESSORY = 0;

    private static final int URL_MSG_ACCESSORY_ALL = 1;

    private static final int URL_MSG_ACCESSORY_ID = 2;

    private static final int URL_MSG_ACCESSORY_MSGID = 3;

    private static final String TAG = "GM/SAMsgAccessoryProvider";

    private static final String MSG_ACCESSORY_TABLE = "msg_accessory";

    private static final UriMatcher s_urlMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    private static final String VND_ANDROID_DIR_UNIVERSAL_MSG = "vnd.android-dir/msg-accessory";

    private SAMsgAccessoryProviderDBHelper mSAMsgAccessoryProviderDBHelper;

    /**
     * Setting up the URL for the message accessory provider
     */
    static {
        s_urlMatcher.addURI(AUTHORITY, null, URL_MSG_ACCESSORY); // Operation on
                                                                 // table
        s_urlMatcher.addURI(AUTHORITY, "all", URL_MSG_ACCESSORY_ALL); // For
                                                                      // deleting
                                                                      // all
        s_urlMatcher.addURI(AUTHORITY, "id", URL_MSG_ACCESSORY_ID);
        s_urlMatcher.addURI(AUTHORITY, "#", URL_MSG_ACCESSORY_MSGID); // Numeric
                                                                      // message
                                                                      // id, used
                                                                      // for updates

    }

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
     *      java.lang.String[], java.lang.String, java.lang.String[],
     *      java.lang.String)
     */
    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                    .getReadableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            qb.setTables(MSG_ACCESSORY_TABLE);
            cursor = qb.query(db, projectionIn, selection, selectionArgs, null,
                    null, sortOrder);

            /*
             * Register the contexts ContentResolver to be notified if the
             * cursor result set changes.
             */
            if (cursor != null) {
                cursor.setNotificationUri(getContext().getContentResolver(),
                        url);
            }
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
        int match = s_urlMatcher.match(url);
        switch (match) {
        case URL_MSG_ACCESSORY:
        case URL_MSG_ACCESSORY_MSGID:
        case URL_MSG_ACCESSORY_ALL:
            return VND_ANDROID_DIR_UNIVERSAL_MSG;

        case URL_MSG_ACCESSORY_ID:
            return VND_ANDROID_DIR_UNIVERSAL_MSG;

        default:
            throw new IllegalArgumentException("Unknown URL " + url);

        }
    }

    /**
     * insert handler
     * 
     * @see android.content.ContentProvider#insert(android.net.Uri,
     *      android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {

        SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                .getWritableDatabase();
        Uri itemUri = null;
        /*
         * Inserts the row into the database
         */
        long rowID = db.insert(MSG_ACCESSORY_TABLE, null, initialValues);
        /*
         * If the insert succeeded, the row ID exists.
         */
        if (rowID > 0) {
            /*
             * Creates a URI with the new row ID appended to it.
             */

            itemUri = Uri.withAppendedPath(CONTENT_URI, "/" + rowID);

            /*
             * Notifies consumers registered to observe this provider that
             * the data has changed.
             */
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        /*
         * If the insert didn't succeed, then the rowID is <= 0 and null is
         * returned.
         */
        return itemUri;
    }

    /**
     * delete handler
     * 
     * @see android.content.ContentProvider#delete(android.net.Uri,
     *      java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        // Run the deletion with this process's identity instead of the caller's
        final long token = Binder.clearCallingIdentity();
        try {
            return deleteInner(url, where, whereArgs);
        } finally {
            Binder.restoreCallingIdentity(token);
        }

    }

    public int deleteInner(Uri url, String where, String[] whereArgs) {
        int count = 0;

        SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                .getWritableDatabase();

        int match = s_urlMatcher.match(url);
        switch (match) {

        case URL_MSG_ACCESSORY:
            count = db.delete(MSG_ACCESSORY_TABLE, where, whereArgs);
            break;

        case URL_MSG_ACCESSORY_ALL:
            count = db.delete(MSG_ACCESSORY_TABLE, null, null);
            break;
        case URL_MSG_ACCESSORY_ID:
            count = db.delete(MSG_ACCESSORY_TABLE, where, whereArgs);
            break;
        default:
            throw new UnsupportedOperationException("Cannot delete that URL: "
                    + url);
        }

        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }

    /**
     * update handler
     * 
     * @see android.content.ContentProvider#update(android.net.Uri,
     *      android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri url, ContentValues values, String where,
            String[] whereArgs) {

        SQLiteDatabase db = mSAMsgAccessoryProviderDBHelper
                .getWritableDatabase();
        int count;

        int match = s_urlMatcher.match(url);
        switch (match) {
        case URL_MSG_ACCESSORY_ALL:
            count = db.update(MSG_ACCESSORY_TABLE, values, where, whereArgs);
            break;
        case URL_MSG_ACCESSORY_ID:
            count = db.update(MSG_ACCESSORY_TABLE, values, where, whereArgs);
            break;
        case URL_MSG_ACCESSORY_MSGID:
            count = db.update(MSG_ACCESSORY_TABLE, values, where, whereArgs);
            break;
        default:
            Log.e(TAG, "URL not supplied. No update will happen");
            count = 0;
            break;

        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }
}
