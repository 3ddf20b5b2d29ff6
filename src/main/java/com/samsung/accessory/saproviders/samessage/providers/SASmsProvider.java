/*
 * Stores and reads outgoing message rows in the sms, mms and im tables through a database helper
 * fetched from SAMessageProviderDbHelper.getInstance on each call. Callers build a ContentValues
 * with createSmsDefaultValue or createMmsDefaultValue, optionally add draft or correlation fields
 * with putDraftIdValue and putMdcValue, then hand it to InsertSms or InsertMms; createIm builds
 * and inserts in one step. The generic insert, query, update and delete methods catch exceptions,
 * log them and return null or 0 instead of throwing, while getSendDataInfoByDraftId lets database
 * errors propagate. The mMessageProviderDbHelper field is overwritten by every database call
 * rather than set in the constructor.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SASmsProvider {
    private static final String TAG = "GM/SmsProvider";
    /**
     * Reassigned at the start of each database method; nothing reads it before that assignment.
     */
    private SAMessageProviderDbHelper mMessageProviderDbHelper;
    final private Context mSmsProviderDBContext;
    public static final String KEY_ID = BaseColumns._ID;
    private static final String TYPE = "type";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_MSG_BODY = "msgbody";
    public static final String KEY_STATUS = "status";
    public static final String KEY_SEND_ID = "send_id";
    public static final String KEY_SYNC = "sync";
    public static final String KEY_ACCESSORY_MSG_ID = "accMsgId";

    public static final String KEY_THREAD_ID = "thread_id";
    public static final String KEY_SESSION_ID = "session_id";

    public static final String KEY_CORRELATION_TAG = "correlationTag";
    public static final String KEY_OBJECT_ID = "objectId";
    public static final String KEY_CREATOR = "creator";

    public static final String KEY_MEDIA_URI = "mediaUri";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_JSON_NAME = "json_name";

    public static final String KEY_DRAFT_ID = "draftId";

    public static final String KEY_ITEM_ID = "itemId";

    /**
     * Column positions within PROJECTION: _id 0, number 1, msgbody 2, accMsgId 3, status 4,
     * send_id 5, sync 6, simId 7, which is why the sim index is 7; keep these in step with
     * PROJECTION.
     */
    public static final int KEY_ID_INDEX = 0;
    public static final int KEY_NUMBER_INDEX = 1;
    public static final int KEY_MSG_BODY_INDEX = 2;
    public static final int KEY_ACCESSORY_MSG_INDEX = 3;
    public static final int KEY_STATUS_INDEX = 4;

    public static final int KEY_SIM_ID_INDEX = 7;

    public static final String KEY_SIM_ID = "simId";

    public static final String[] PROJECTION = {KEY_ID, KEY_NUMBER, KEY_MSG_BODY,
            KEY_ACCESSORY_MSG_ID, KEY_STATUS,KEY_SEND_ID,KEY_SYNC,KEY_SIM_ID};

    /**
     * Positions 0 to 3 line up with the KEY_*_INDEX constants, but position 4 holds correlationTag
     * and 5 objectId, so KEY_STATUS_INDEX does not apply to cursors built with this projection.
     */
    public static final String[] PROJECTION_FOR_RESPOND = {KEY_ID, KEY_NUMBER, KEY_MSG_BODY,
            KEY_ACCESSORY_MSG_ID, KEY_CORRELATION_TAG, KEY_OBJECT_ID};

    // Both placeholders are bound to the draft id, one for sms and one for mms
    private static final String SELECT_MESSAGE_TYPE_BY_DRAFT_ID =
            "SELECT 'sms' as " + TYPE + ", " + KEY_ID
                    + ", " + KEY_SIM_ID + ", " + KEY_ACCESSORY_MSG_ID
                    + ", " + KEY_MSG_BODY + ", " + KEY_NUMBER + ", NULL as "  + KEY_JSON_NAME
                    + " FROM sms WHERE "+KEY_DRAFT_ID+"=? UNION ALL SELECT 'mms' as "
                    + TYPE + ", " + KEY_ID + ", " + KEY_SIM_ID + ", "
                    + KEY_ACCESSORY_MSG_ID + ", " + KEY_MSG_BODY + ", " + KEY_NUMBER + ", "
                    + KEY_JSON_NAME + " FROM mms WHERE "+KEY_DRAFT_ID+"=?";

    public SASmsProvider(Context context) {
        mSmsProviderDBContext = context;
    }

    /**
     * Builds the base row for an sms without writing it; status starts at 6 and sync at false, as
     * in createIm and createMmsDefaultValue. The result goes to InsertSms after any
     * putDraftIdValue or putMdcValue calls.
     */
    public ContentValues createSmsDefaultValue(String number, String message,long sendId,
                                                    int msgId,
                                                    int simId){
        ContentValues CreateValues = new ContentValues();
        CreateValues.put(KEY_NUMBER,number);
        CreateValues.put(KEY_MSG_BODY,message);
        CreateValues.put(KEY_STATUS, 6);
        CreateValues.put(KEY_SEND_ID,sendId);
        CreateValues.put(KEY_ACCESSORY_MSG_ID,msgId);
        CreateValues.put(KEY_SYNC,false);
        CreateValues.put(KEY_SIM_ID,simId);
        return CreateValues;
    }

    /**
     * Adds the draft id to values the caller already built; getSendDataInfoByDraftId later finds
     * the row by this column in either sms or mms.
     */
    public void putDraftIdValue(ContentValues CreateValues, String draftId){
        CreateValues.put(KEY_DRAFT_ID,draftId);
    }

    /**
     * Adds the fields to the caller's values in place; correlationTag and objectId are the extra
     * columns PROJECTION_FOR_RESPOND reads back, while creator is stored but not in that
     * projection.
     */
    public void putMdcValue(ContentValues CreateValues, String correlationTag, String objectId, String creator){
        CreateValues.put(KEY_CORRELATION_TAG,correlationTag);
        CreateValues.put(KEY_OBJECT_ID,objectId);
        CreateValues.put(KEY_CREATOR, creator);
    }

    public Uri InsertSms(ContentValues CreateValues){
        return insert(CreateValues, "sms");
    }

    /**
     * Builds and inserts an im row in one call; unlike sms and mms it stores thread_id and
     * session_id and no simId. Returns the URI from insert, or null if the insert threw.
     */
    public Uri createIm(String number, String message, long sendId, int msgId, long threadId, String sessionId) {
        ContentValues CreateValues = new ContentValues();
        CreateValues.put(KEY_NUMBER,number);
        CreateValues.put(KEY_MSG_BODY,message);
        CreateValues.put(KEY_STATUS, 6);
        CreateValues.put(KEY_SEND_ID,sendId);
        CreateValues.put(KEY_ACCESSORY_MSG_ID,msgId);
        CreateValues.put(KEY_SYNC,false);
        CreateValues.put(KEY_THREAD_ID,threadId);
        CreateValues.put(KEY_SESSION_ID, sessionId);
        return insert(CreateValues,"im");
    }

    public ContentValues createMmsDefaultValue(String[] number, String body,long sendId,
                                                    int msgId,
                                                    int simId,String jsonName,
                                                    String mediaUri, String contentType){
        ContentValues CreateValues = new ContentValues();
        // Recipients are stored as one semicolon-joined string, e.g. {"111", "222"} becomes
        // "111;222".
        CreateValues.put(KEY_NUMBER,TextUtils.join(";",number));
        CreateValues.put(KEY_MSG_BODY,body);
        CreateValues.put(KEY_STATUS, 6);
        CreateValues.put(KEY_SEND_ID,sendId);
        CreateValues.put(KEY_ACCESSORY_MSG_ID,msgId);
        CreateValues.put(KEY_SYNC,false);
        CreateValues.put(KEY_SIM_ID,simId);
        CreateValues.put(KEY_JSON_NAME, jsonName);
        CreateValues.put(KEY_MEDIA_URI, mediaUri);
        CreateValues.put(KEY_CONTENT_TYPE, contentType);
        return CreateValues;
    }

    public Uri  InsertMms(ContentValues CreateValues){
        return insert(CreateValues,"mms");
    }

    /**
     * Deletes rows of the given table matching a raw where clause with no bound arguments; a null
     * where deletes every row. Returns the row count, or 0 if an exception was caught, and logs
     * only when something was removed.
     */
    public int delete(String table, String where) {
        int cnt = 0;
        try {
            mMessageProviderDbHelper = SAMessageProviderDbHelper
                    .getInstance(mSmsProviderDBContext);
            SQLiteDatabase db = mMessageProviderDbHelper.getWritableDatabase();
            cnt = db.delete(table, where, null);
        } catch (Exception e) {
            Log.e(TAG, "delete() - ERROR " + e.getMessage());
        }

        if (cnt > 0)
            Log.d(TAG, "messageprovider delete table : " + table + " cnt : "
                    + cnt);
        return cnt;
    }

    public Uri insert(ContentValues values, String table) {
        long id = -1;

        try {
            mMessageProviderDbHelper = SAMessageProviderDbHelper
                    .getInstance(mSmsProviderDBContext);
            SQLiteDatabase db = mMessageProviderDbHelper.getWritableDatabase();
            id = db.insert(table, null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert() - ERROR " + e.getMessage());
            return null;
        }
        return Uri.parse("content://" + table + "/"+ id);
    }

    /**
     * Queries the sms table only; the caller owns and must close the returned cursor, which is
     * null if an exception was caught.
     */
    public Cursor query(String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        try {
            mMessageProviderDbHelper = SAMessageProviderDbHelper
                    .getInstance(mSmsProviderDBContext);
            SQLiteDatabase db = mMessageProviderDbHelper.getReadableDatabase();
            cursor = db.query("sms", projection, selection,
                    selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            Log.e(TAG, "query() - ERROR " + e.getMessage());
        }
        return cursor;
    }
    /**
     * Same as the sms query but against any named table, e.g. mms or im.
     */
    public Cursor query(String table, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        try {
            mMessageProviderDbHelper = SAMessageProviderDbHelper
                    .getInstance(mSmsProviderDBContext);
            SQLiteDatabase db = mMessageProviderDbHelper.getReadableDatabase();
            cursor = db.query(table, projection, selection,
                    selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            Log.e(TAG, "query() - ERROR " + e.getMessage());
        }
        return cursor;
    }

    /**
     * Updates rows of the sms table only and returns the number changed, or 0 after a caught
     * exception.
     */
    public int update(ContentValues values, String where,
                      String[] selectionArgs) {
        int cnt = 0;
        try {
            mMessageProviderDbHelper = SAMessageProviderDbHelper
                    .getInstance(mSmsProviderDBContext);
            SQLiteDatabase db = mMessageProviderDbHelper.getWritableDatabase();
            cnt = db.update("sms", values, where,
                    selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "update() - ERROR " + e.getMessage());
        }
        return cnt;
    }

    public int update(String table, ContentValues values, String where,
                      String[] selectionArgs) {
        int cnt = 0;
        try {
            mMessageProviderDbHelper = SAMessageProviderDbHelper
                    .getInstance(mSmsProviderDBContext);
            SQLiteDatabase db = mMessageProviderDbHelper.getWritableDatabase();
            cnt = db.update(table, values, where,
                    selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "update() - ERROR " + e.getMessage());
        }
        return cnt;
    }

    /**
     * Looks up a draft across sms and mms in one UNION ALL query and returns type, _id, simId,
     * accMsgId, msgbody, number and json_name from the first row the cursor yields, or null if
     * neither table has it. Database errors are not caught here, unlike the other methods.
     */
    public ContentValues getSendDataInfoByDraftId(String draftId) {
        String query = SELECT_MESSAGE_TYPE_BY_DRAFT_ID;
        // Both placeholders get the same value; a null draftId is bound as the text "null" because
        // String.valueOf maps a null object to that string.
        String[] args = {String.valueOf(draftId), String.valueOf(draftId)};

        mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mSmsProviderDBContext);
        SQLiteDatabase db = mMessageProviderDbHelper.getReadableDatabase();
        // Try-with-resources closes the cursor on every path, including the early return of
        // values.
        try (Cursor cursor = db.rawQuery(query, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                int indType = cursor.getColumnIndex(TYPE);
                int indId = cursor.getColumnIndex(KEY_ID);
                int indSimId = cursor.getColumnIndex(KEY_SIM_ID);
                int indMsgId = cursor.getColumnIndex(KEY_ACCESSORY_MSG_ID);
                int indContent = cursor.getColumnIndex(KEY_MSG_BODY);
                int indNumber = cursor.getColumnIndex(KEY_NUMBER);
                // For sms rows json_name is the literal NULL from the query, so getString yields
                // null and the returned values hold a null json_name.
                int indJsonName = cursor.getColumnIndex(KEY_JSON_NAME);

                ContentValues values = new ContentValues();
                // type is the literal 'sms' or 'mms' from the query, telling the caller which
                // table _id refers to.
                values.put(TYPE, cursor.getString(indType));
                values.put(KEY_ID, cursor.getInt(indId));
                values.put(KEY_SIM_ID, cursor.getInt(indSimId));
                values.put(KEY_ACCESSORY_MSG_ID, cursor.getInt(indMsgId));
                values.put(KEY_MSG_BODY, cursor.getString(indContent));
                values.put(KEY_NUMBER, cursor.getString(indNumber));
                values.put(KEY_JSON_NAME, cursor.getString(indJsonName));

                return values;
            }
        }

        return null;
    }
}
