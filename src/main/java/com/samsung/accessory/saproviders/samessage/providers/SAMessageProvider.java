/*
 * Exposes the sms, mms and im tables of the shared message database as a content provider under
 * the messageProvider.GearN authority. Every request is first classified by the static URI matcher
 * as a whole-table path, a single itemId path or one of two cross-table objectId paths, and each
 * operation picks its table or special routine from that code. Item paths narrow the caller's
 * selection with an itemId condition rather than the row _id. Inserts, updates and item or table
 * deletes that change rows end in notifyChange, which alerts content observers and sends an
 * explicit broadcast to the change receiver.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.receiver.SAMessageProviderChangedReceiver;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.Locale;

public class SAMessageProvider extends ContentProvider {
    private static final String TAG = "GM/SAMessageProvider";

    /**
     * Action of the explicit broadcast sent by notifyChange after each successful write.
     */
    private static final String ACTION_SAMESSAGEPROVIDER_DATA_CHANGED = "com.samsung.accessory.saprovider.samessageprovicer.DATA_CHANGED";
    /**
     * MIME type that getType returns for single-item paths; the dir variant below is returned for
     * whole-table paths.
     */
    private static final String VND_ANDROID_UNIVERSAL_MSG = "vnd.android/messageProvider";
    private static final String VND_ANDROID_DIR_UNIVERSAL_MSG = "vnd.android-dir/messageProvider";

    /**
     * Shared database helper singleton, set in onCreate and used by every query and write in this
     * class.
     */
    private SAMessageProviderDbHelper mSAMessageProvider;

    public static final String AUTHORITY = "messageProvider.GearN";

    /**
     * Match codes returned by sURLMatcher; the switches below rely on them being distinct, and
     * UriMatcher.NO_MATCH (-1) falls to each default branch.
     */
    private static final int URI_MSG_SMS = 0;
    private static final int URI_MSG_MMS = 1;
    private static final int URI_MSG_IM = 2;
    private static final int URI_MSG_SMS_ITEM_ID = 3;
    private static final int URI_MSG_MMS_ITEM_ID = 4;
    private static final int URI_MSG_IM_ITEM_ID = 5;
    private static final int URI_MSG_ALL_OBJECT_ID = 6;
    private static final int URI_MSG_ALL_CORRELATION_TAG_OBJECT_ID = 7;

    /**
     * The root node returns NO_MATCH, so any URI not added in the static block reaches the default
     * branches.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURLMatcher.addURI(AUTHORITY, "sms", URI_MSG_SMS);
        sURLMatcher.addURI(AUTHORITY, "mms", URI_MSG_MMS);
        sURLMatcher.addURI(AUTHORITY, "im", URI_MSG_IM);
        // "#" matches only a run of digits, so a path like sms/itemId/abc does not match and is
        // handled as an unknown URI.
        sURLMatcher.addURI(AUTHORITY, "sms/itemId/#", URI_MSG_SMS_ITEM_ID);
        sURLMatcher.addURI(AUTHORITY, "mms/itemId/#", URI_MSG_MMS_ITEM_ID);
        sURLMatcher.addURI(AUTHORITY, "im/itemId/#", URI_MSG_IM_ITEM_ID);
        // These two paths span all three tables and are served by the cross-table query and delete
        // helpers; update and getType do not accept them.
        sURLMatcher.addURI(AUTHORITY, "all_objectId", URI_MSG_ALL_OBJECT_ID);
        sURLMatcher.addURI(AUTHORITY, "all_corrTag_and_obejctId", URI_MSG_ALL_CORRELATION_TAG_OBJECT_ID);
    }

    public boolean onCreate() {
        Log.d(TAG, "onCreate");
        // getInstance only constructs the helper; SQLiteOpenHelper opens or creates the database
        // file on the first getReadableDatabase or getWritableDatabase call, so onCreate stays
        // cheap.
        mSAMessageProvider = SAMessageProviderDbHelper.getInstance(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Table and item paths fall through to one SQLiteQueryBuilder query that honours the
        // caller's projection, selection and sort order; the two cross-table paths return early
        // and ignore those arguments, and an unknown URI is logged and yields null rather than an
        // exception.
        int match = sURLMatcher.match(uri);
        Log.d(TAG, "query, match:" + match + ", calling pid = " + Binder.getCallingPid());

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (match) {
        case URI_MSG_SMS: {
            qb.setTables(SAMessageProviderDbHelper.SMS_TABLE);
            break;
        }
        case URI_MSG_MMS: {
            qb.setTables(SAMessageProviderDbHelper.MMS_TABLE);
            break;
        }
        case URI_MSG_IM: {
            qb.setTables(SAMessageProviderDbHelper.IM_TABLE);
            break;
        }
        case URI_MSG_SMS_ITEM_ID: {
            qb.setTables(SAMessageProviderDbHelper.SMS_TABLE);
            // The builder ANDs this itemId filter with the caller's selection; the segment is digits
            // only because of "#".
            qb.appendWhere("(" + SAMessageProviderDbHelper.KEY_ITEM_ID + " = " + uri.getLastPathSegment() + ")");
            break;
        }

        case URI_MSG_MMS_ITEM_ID: {
            qb.setTables(SAMessageProviderDbHelper.MMS_TABLE);
            qb.appendWhere("(" + SAMessageProviderDbHelper.KEY_ITEM_ID + " = " + uri.getLastPathSegment() + ")");
            break;
        }

        case URI_MSG_IM_ITEM_ID: {
            qb.setTables(SAMessageProviderDbHelper.IM_TABLE);
            qb.appendWhere("(" + SAMessageProviderDbHelper.KEY_ITEM_ID + " = " + uri.getLastPathSegment() + ")");
            break;
        }

        case URI_MSG_ALL_OBJECT_ID: {
            return queryAllMsgHasObjectId();
        }

        case URI_MSG_ALL_CORRELATION_TAG_OBJECT_ID: {
            return queryAllMsgHasCorrTagAndObjectId();
        }

        default: {
            Log.e(TAG, "Invalid request: " + uri);
            return null;
        }
        }

        // Reached only for the six table and item codes, each of which has set the builder's table
        // above.
        SQLiteDatabase db = mSAMessageProvider.getReadableDatabase();
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Whole-table paths map to the directory type and itemId paths to the single-item type; any
     * other URI, including the two cross-table paths, throws IllegalArgumentException.
     */
    public String getType(Uri uri) {
        String ret = null;
        switch (sURLMatcher.match(uri)) {
        case URI_MSG_SMS:
            ret = VND_ANDROID_DIR_UNIVERSAL_MSG;
            break;
        case URI_MSG_MMS:
            ret = VND_ANDROID_DIR_UNIVERSAL_MSG;
            break;
        case URI_MSG_IM:
            ret = VND_ANDROID_DIR_UNIVERSAL_MSG;
            break;
        case URI_MSG_SMS_ITEM_ID:
            ret = VND_ANDROID_UNIVERSAL_MSG;
            break;
        case URI_MSG_MMS_ITEM_ID:
            ret = VND_ANDROID_UNIVERSAL_MSG;
            break;
        case URI_MSG_IM_ITEM_ID:
            ret = VND_ANDROID_UNIVERSAL_MSG;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ret;
    }

    public Uri insert(Uri uri, ContentValues values) {
        int match = sURLMatcher.match(uri);
        Log.d(TAG, "insert, match:" + match + ", calling pid = " + Binder.getCallingPid());

        // clearCallingIdentity makes the database write and the observer notification and
        // broadcast in notifyChange run under this process's identity; the finally block restores
        // the caller's identity even if insertInner throws.
        long identity = Binder.clearCallingIdentity();
        Uri ret = null;
        try {
            ret = insertInner(uri, values);
        } finally {
            Binder.restoreCallingIdentity(identity);
            Log.d(TAG, "insert, match " + match);
        }

        return ret;
    }

    private Uri insertInner(Uri uri, ContentValues values) {
        // Only the three whole-table paths accept inserts; item and cross-table paths are logged
        // and return null.
        int match = sURLMatcher.match(uri);
        long rowID = 0;
        Uri contentUri = null;
        String table = null;
        switch (match) {
        case URI_MSG_SMS:
            table = SAMessageProviderDbHelper.SMS_TABLE;
            break;
        case URI_MSG_IM:
            table = SAMessageProviderDbHelper.IM_TABLE;
            break;

        case URI_MSG_MMS:
            table = SAMessageProviderDbHelper.MMS_TABLE;
            break;

        default:
            Log.e(TAG, "Invalid request: " + uri);
            return null;
        }
        SQLiteDatabase db = mSAMessageProvider.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, for example when values lack the NOT NULL
        // number or msgbody column, so the check below leaves contentUri null and sends no
        // notification.
        rowID = db.insert(table, null, values);
        if (rowID > 0) {
            contentUri = Uri.withAppendedPath(uri, Long.toString(rowID));
            notifyChange(uri);
        }
        return contentUri;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        Log.d(TAG, "delete, uri=" + uri + ", calling pid = " + Binder.getCallingPid());

        // As in insert, the caller's identity is cleared for the delete and its notification, and
        // restored in finally.
        long identity = Binder.clearCallingIdentity();
        int ret = 0;
        try {
            ret = deleteInner(uri, where, whereArgs);
        } finally {
            Binder.restoreCallingIdentity(identity);
            Log.d(TAG, "delete, uri=" + uri);
        }

        return ret;
    }

    private int deleteInner(Uri uri, String where, String[] whereArgs) {
        String table;
        int id = 0;
        int match = sURLMatcher.match(uri);
        // Each item case parses the id and then falls through into its table case to pick the
        // table; a digit run too large for int makes parseInt throw NumberFormatException.
        switch (match) {
        case URI_MSG_SMS_ITEM_ID:
            id = Integer.parseInt(uri.getLastPathSegment());
        case URI_MSG_SMS:
            table = SAMessageProviderDbHelper.SMS_TABLE;
            break;
        case URI_MSG_MMS_ITEM_ID:
            id = Integer.parseInt(uri.getLastPathSegment());
        case URI_MSG_MMS:
            table = SAMessageProviderDbHelper.MMS_TABLE;
            break;
        case URI_MSG_IM_ITEM_ID:
            id = Integer.parseInt(uri.getLastPathSegment());
        case URI_MSG_IM:
            table = SAMessageProviderDbHelper.IM_TABLE;
            break;
        case URI_MSG_ALL_OBJECT_ID:
            // The cross-table deletes ignore where and whereArgs and return before the
            // notification below, so they send no change notification.
            return deleteAllMsgHasObjectId();
        case URI_MSG_ALL_CORRELATION_TAG_OBJECT_ID:
            return deleteAllMsgHasCorrTagAndObjectId();
        default:
            // Unlike query and insert, an unknown URI here throws instead of returning null.
            throw new IllegalArgumentException("Unknown uri");
        }
        // Only a positive id adds the itemId filter; for example, where "status = ?" with id 5
        // becomes "(status = ?) AND itemId = 5".
        if (id > 0) {
            if (where != null) {
                where = "(" + where + ") AND " + SAMessageProviderDbHelper.KEY_ITEM_ID + " = " + id;
            } else {
                where = " " + SAMessageProviderDbHelper.KEY_ITEM_ID + " = " + id;
            }
        }
        SQLiteDatabase db = mSAMessageProvider.getWritableDatabase();
        // With a null where and no item id, SQLiteDatabase.delete removes every row of the table;
        // its count is returned unchanged.
        int affectedRowCount = db.delete(table, where, whereArgs);
        Log.d(TAG, "delete affectedRowCount = " + affectedRowCount);
        if (affectedRowCount > 0) {
            notifyChange(uri);
        }
        return affectedRowCount;
    }

    /**
     * Deletes from sms, mms and im every row whose objectId and correlationTag are both set and
     * returns the summed count. The three deletes are not in one transaction, and any exception is
     * logged with the count summed so far returned, so a failure in the mms step still reports the
     * sms rows already deleted.
     */
    public int deleteAllMsgHasCorrTagAndObjectId() {
        int affectedRowCount = 0;
        try {
            SQLiteDatabase db = mSAMessageProvider.getWritableDatabase();
            affectedRowCount = db.delete(SAMessageProviderDbHelper.SMS_TABLE,
                    SAMessageProviderDbHelper.KEY_OBJECT_ID + " is not null and " + SAMessageProviderDbHelper.KEY_CORRELATION_TAG + " is not null", null);
            affectedRowCount += db.delete(SAMessageProviderDbHelper.MMS_TABLE,
                    SAMessageProviderDbHelper.KEY_OBJECT_ID + " is not null and " + SAMessageProviderDbHelper.KEY_CORRELATION_TAG + " is not null", null);
            affectedRowCount += db.delete(SAMessageProviderDbHelper.IM_TABLE,
                    SAMessageProviderDbHelper.KEY_OBJECT_ID + " is not null and " + SAMessageProviderDbHelper.KEY_CORRELATION_TAG + " is not null", null);
        } catch (Exception e) {
            Log.d(TAG, "deleteAllMessageHasObjectId e : " + e.getMessage());
        }

        return affectedRowCount;
    }

    /**
     * Same three-table sweep as above, but only objectId must be set, so it also removes rows that
     * have no correlationTag.
     */
    public int deleteAllMsgHasObjectId() {
        int affectedRowCount = 0;
        try {
            SQLiteDatabase db = mSAMessageProvider.getWritableDatabase();
            affectedRowCount = db.delete(SAMessageProviderDbHelper.SMS_TABLE,
                    SAMessageProviderDbHelper.KEY_OBJECT_ID + " is not null", null);
            affectedRowCount += db.delete(SAMessageProviderDbHelper.MMS_TABLE,
                    SAMessageProviderDbHelper.KEY_OBJECT_ID + " is not null", null);
            affectedRowCount += db.delete(SAMessageProviderDbHelper.IM_TABLE,
                    SAMessageProviderDbHelper.KEY_OBJECT_ID + " is not null", null);
        } catch (Exception e) {
            Log.d(TAG, "deleteAllMessageHasObjectId e : " + e.getMessage());
        }

        return affectedRowCount;
    }

    /**
     * Uses the same table choice and itemId narrowing as deleteInner but, unlike insert and
     * delete, runs under the caller's identity, and it throws for the two cross-table paths.
     */
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int match = sURLMatcher.match(uri);
        Log.d(TAG, "update" + " uri=" + uri + ", match=" + match);
        String table = null;
        int id = 0;

        switch (match) {
        case URI_MSG_SMS_ITEM_ID:
            id = Integer.parseInt(uri.getLastPathSegment());
        case URI_MSG_SMS:
            table = SAMessageProviderDbHelper.SMS_TABLE;
            break;
        case URI_MSG_MMS_ITEM_ID:
            id = Integer.parseInt(uri.getLastPathSegment());
        case URI_MSG_MMS:
            table = SAMessageProviderDbHelper.MMS_TABLE;
            break;
        case URI_MSG_IM_ITEM_ID:
            id = Integer.parseInt(uri.getLastPathSegment());
        case URI_MSG_IM:
            table = SAMessageProviderDbHelper.IM_TABLE;
            break;
        default:
            throw new IllegalArgumentException("Unknown uri");
        }
        if (id > 0) {
            if (where != null) {
                where = "(" + where + ") AND " + SAMessageProviderDbHelper.KEY_ITEM_ID + " = " + id;
            } else {
                where = " " + SAMessageProviderDbHelper.KEY_ITEM_ID + " = " + id;
            }
        }
        SQLiteDatabase db = mSAMessageProvider.getWritableDatabase();
        // A null where updates every row of the table; a count of 0 sends no notification.
        int affectedRowCount = db.update(table, values, where, whereArgs);
        Log.d(TAG, "update affectedRowCount = " + affectedRowCount);
        if (affectedRowCount > 0) {
            notifyChange(uri);
        }
        return affectedRowCount;
    }

    /**
     * Notifies observers of the exact request URI with the sync flag set, then sends an explicit
     * intent aimed at SAMessageProviderChangedReceiver through BroadcastHelper.
     */
    private void notifyChange(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null, true);
        Intent intent = new Intent(ACTION_SAMESSAGEPROVIDER_DATA_CHANGED, null, context,
                SAMessageProviderChangedReceiver.class);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * Returns one cursor of msg_type, itemId and objectId rows drawn from all three tables, where
     * msg_type is the literal 'sms', 'mms' or 'im' naming the source table. UNION, unlike UNION
     * ALL, drops duplicate rows, so two sms rows with itemId 7 and objectId "x" come back once. On
     * any exception the error is logged and null is returned; a non-null cursor belongs to the
     * caller, who must close it.
     */
    public Cursor queryAllMsgHasObjectId() {
        Cursor cursor = null;

        try {

            String columns = "msg_type, " + SAMessageProviderDbHelper.KEY_ITEM_ID + ",  " + SAMessageProviderDbHelper.KEY_OBJECT_ID;

            // Each inner select already names its columns, so the outer select only fixes their
            // order.
            String queryMsgHasCorrTagObjectId = String.format(Locale.ENGLISH, "select %s from (%s union %s union %s)",
                    columns,
                    "select 'sms' as msg_type, itemId, objectId from sms where (objectId is not null)",
                    "select 'mms' as msg_type, itemId, objectId from mms where (objectId is not null)",
                    "select 'im' as msg_type, itemId, objectId from im where (objectId is not null)");

            SQLiteDatabase db = mSAMessageProvider.getReadableDatabase();
            cursor = db.rawQuery(queryMsgHasCorrTagObjectId, null);

        } catch (Exception e) {
            Log.d(TAG, "queryAllMsgHasObjectId e : " + e.getMessage());
        }
        return cursor;
    }

    /**
     * Same union scheme as queryAllMsgHasObjectId, adding correlationTag and keeping only rows
     * where both it and objectId are set; errors are logged and yield null.
     */
    public Cursor queryAllMsgHasCorrTagAndObjectId() {
        Cursor cursor = null;
        try {
            String columns = "msg_type, " + SAMessageProviderDbHelper.KEY_ITEM_ID + ", " + SAMessageProviderDbHelper.KEY_CORRELATION_TAG
                    + ", " + SAMessageProviderDbHelper.KEY_OBJECT_ID;

            String queryMsgHasCorrTagObjectId = String.format(Locale.ENGLISH, "select %s from (%s union %s union %s)",
                    columns,
                    "select 'sms' as msg_type, itemId, correlationTag, objectId from sms where (objectId is not null and correlationTag is not null)",
                    "select 'mms' as msg_type, itemId, correlationTag, objectId from mms where (objectId is not null and correlationTag is not null)",
                    "select 'im' as msg_type, itemId, correlationTag, objectId from im where (objectId is not null and correlationTag is not null)");

            SQLiteDatabase db = mSAMessageProvider.getReadableDatabase();
            cursor = db.rawQuery(queryMsgHasCorrTagObjectId, null);

        } catch (Exception e) {
            Log.d(TAG, "queryAllMsgHasCorrTagAndObjectId e : " + e.getMessage());
        }
        return cursor;
    }
}
