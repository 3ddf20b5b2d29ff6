/*
 * Wraps reads and writes of the accessory message table exposed by SAMsgAccessoryProvider as
 * static helpers that take a Context. Rows are keyed by the pair type and msg_id and carry sync
 * and read flags. Selections are built by joining constraint fragments with numbers, and most list
 * queries sort newest first and stop at MAX_ITEM_CNT rows. The query helpers hand back Cursors
 * that the caller must close, except through cursorToMsgItem, which closes the cursor itself.
 * Batch writers group one operation per row into a single applyBatch on the "msg-accessory.GearN"
 * authority. insertEvents ties the writers together by splitting incoming items into updates of
 * existing rows and fresh inserts, and deleteOldEvent trims a type back to MAX_ITEM_CNT rows.
 */
package com.samsung.accessory.saproviders.samessage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.samsung.accessory.saproviders.samessage.data.ComparableMessageData;
import com.samsung.accessory.saproviders.samessage.data.SAMessageData;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.providers.SAMsgAccessoryProvider;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SqlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SAAccessoryDbHelper {

    public static final String TAG = "GM/AccessoryDbHelper";

    /**
     * Values for the EventType argument of getEventCursors and getUnreadEventCursors. Those
     * methods test only ALL_EVENT and UNSYNC_EVENT, so SYNC_EVENT and any other value select rows
     * with sync=1.
     */
    public static final int ALL_EVENT = 0;
    public static final int SYNC_EVENT = 1;
    public static final int UNSYNC_EVENT = 2;

    /**
     * Column positions within ALL_PROJECTION, so they stay correct only while that array keeps its
     * order. Index 2 (address) has no constant because the cursor converters never read it.
     */
    public static final int MSG_ID_COLUMN = 0;
    public static final int TYPE_COLUMN = 1;
    public static final int MMS_TYPE_COLUMN = 3;
    public static final int READ_COLUMN = 4;
    public static final int DATE_TIME_COLUMN = 5;
    public static final int BOX_TYPE_COLUMN = 6;
    /**
     * Row cap appended as LIMIT to the list queries, and the number of newest rows per type that
     * deleteOldEvent keeps.
     */
    private static final int MAX_ITEM_CNT = 300;
    /**
     * Selection fragments. The ones ending in '=' are completed by appending a number; for
     * example, MSG_TYPE_CONSTRAINT + 1 gives "type=1".
     */
    private static final String MSG_ID_CONSTRAINT = "msg_id=";
    private static final String MSG_TYPE_CONSTRAINT = "type=";
    private static final String MSG_SYNC_CONSTRAINT = "sync=1";
    private static final String MSG_UNSYNC_CONSTRAINT = "sync=0";
    private static final String MSG_UNREAD_CONSTRAINT = "read=0";
    private static final String MSG_READ_CONSTRAINT = "read=1";
    private static final String RCS_PDU_ID_CONSTRAINT = "rcs_pdu_id=";

    /**
     * Shared projection for the event queries; its order defines the column index constants above.
     */
    private static final String[] ALL_PROJECTION = new String[]{
            "msg_id", "type",
            "address", "mms_type",
            "read", "date_time",
            "box_type"
            };

    /**
     * Type values passed to SqlUtil.getSelectionIdsIn in getRandomMessageData to restrict which
     * rows can be sampled.
     */
    private static final Integer[] CHECK_MSG_TYPE_ARRAY = new Integer[] {0,
            1, 7, 8};

    /**
     * Looks up one row by type and msg_id and converts it. cursorToMsgItem closes the cursor, so
     * nothing is left open. The result is null when the Context is null or no row matches; the int
     * id widens to the long that getCursorById expects.
     */
    public static SAMsgItem getMsgItem(Context db, int type, int msgID) {
        Cursor cursor = getCursorById(db, type, msgID);
        return cursorToMsgItem(cursor);
    }

    /**
     * Returns up to MAX_ITEM_CNT rows of one type, newest date_time first with msg_id DESC
     * breaking ties, optionally filtered on the sync flag. For example, type=1 with
     * EventType=UNSYNC_EVENT gives the selection "type=1 AND sync=0". The caller owns and must
     * close the cursor. Null comes back for a null Context or when the query throws SQLException.
     */
    public static Cursor getEventCursors(Context db, int type, int EventType) {
        Cursor cursor = null;

        if(db == null)
            return null;

        try {
            if(EventType == ALL_EVENT) {
                cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                        MSG_TYPE_CONSTRAINT + type, null, "date_time DESC, msg_id DESC LIMIT "+MAX_ITEM_CNT);
            }else if(EventType == UNSYNC_EVENT) {
                cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                        MSG_TYPE_CONSTRAINT + type + " AND " + MSG_UNSYNC_CONSTRAINT, null, "date_time DESC, msg_id DESC LIMIT "+MAX_ITEM_CNT);
            }else {
                // Any EventType other than ALL_EVENT and UNSYNC_EVENT lands here, so SYNC_EVENT
                // and unexpected values both filter on sync=1.
                cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                        MSG_TYPE_CONSTRAINT + type + " AND " + MSG_SYNC_CONSTRAINT, null, "date_time DESC, msg_id DESC LIMIT "+MAX_ITEM_CNT);
            }

        } catch (SQLException e) {
        }

        return cursor;
    }

    /**
     * Same three-way branching as getEventCursors, with read=0 added to every selection. Here any
     * exception, not only SQLException, is caught and logged, which leaves the result null.
     */
    public static Cursor getUnreadEventCursors(Context db, int type, int EventType) {
        Cursor cursor = null;

        if(db == null)
            return null;

        try {
            String whereString = MSG_TYPE_CONSTRAINT + type + " AND " + MSG_UNREAD_CONSTRAINT;
            if(EventType == ALL_EVENT) {
                cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                        whereString, null, "date_time DESC,msg_id DESC LIMIT "+MAX_ITEM_CNT);
            }else if(EventType == UNSYNC_EVENT) {
                cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                        whereString + " AND " + MSG_UNSYNC_CONSTRAINT, null, "date_time DESC,msg_id DESC LIMIT "+MAX_ITEM_CNT);
            }else {
                cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                        whereString + " AND " + MSG_SYNC_CONSTRAINT, null, "date_time DESC,msg_id DESC LIMIT "+MAX_ITEM_CNT);
            }

        } catch (Exception e) {
            Log.d(TAG, "getUnreadEventCursors e : "+e.getMessage());
        }

        return cursor;
    }

    /**
     * Read rows of every type, since there is no type filter. They come newest first, with _id
     * rather than msg_id breaking ties.
     */
    public static Cursor getReadEventCursors(Context db) {
        Cursor cursor = null;

        if(db == null)
            return null;

        try {
            cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                    MSG_READ_CONSTRAINT, null, "date_time DESC,_id DESC LIMIT "+MAX_ITEM_CNT);
        } catch (SQLException e) {
        }

        return cursor;
    }

    /**
     * Read rows of one type still marked sync=0; for example, type=7 gives "type=7 AND read=1 AND
     * sync=0". The caller closes the cursor.
     */
    public static Cursor getUnsyncedReadEventCursors(Context db, int type) {
        Cursor cursor = null;

        if(db == null)
            return null;

        try {
            cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                    MSG_TYPE_CONSTRAINT + type + " AND " + MSG_READ_CONSTRAINT + " AND " +
                            MSG_UNSYNC_CONSTRAINT, null, "date_time DESC,_id DESC LIMIT "+MAX_ITEM_CNT);
        } catch (SQLException e) {
        }

        return cursor;
    }

    /**
     * Counterpart of getUnsyncedReadEventCursors that selects sync=1 instead, with the same
     * ordering and cap.
     */
    public static Cursor getSyncedReadEventCursors(Context db, int type) {
        Cursor cursor = null;

        if(db == null)
            return null;

        try {
            cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                    MSG_TYPE_CONSTRAINT + type + " AND " + MSG_READ_CONSTRAINT + " AND " +
                            MSG_SYNC_CONSTRAINT, null, "date_time DESC,_id DESC LIMIT "+MAX_ITEM_CNT);
        } catch (SQLException e) {
        }

        return cursor;
    }

    /**
     * SAMsgItem Utils
     */

    public static SAMsgItem cursorToMsgItem(Cursor cursor) {
        // Converts only the first row and closes the cursor on every path where it is non-null, so
        // callers must not reuse the cursor afterwards. A null or empty cursor yields null.
        SAMsgItem msgItem = null;
        if (cursor != null && cursor.moveToFirst()) {
            try {
                msgItem = new SAMsgItem();

                msgItem.mMsgId = cursor.getLong(MSG_ID_COLUMN);
                msgItem.mType = cursor.getInt(TYPE_COLUMN);
                // The token combines the per-type entry from SAEventType.TOKEN with the id, so
                // mType must be a valid index into that array. An out-of-range type raises an
                // exception that the SQLException catch does not handle, although finally still
                // closes the cursor.
                msgItem.mTokenId = SAEventType.TOKEN[msgItem.mType] + msgItem.mMsgId;
                // mms_type is read only for types 0 and 8; every other type gets 0 whatever the
                // column holds.
                if ((msgItem.mType == 0) || (msgItem.mType == 8)) {
                    msgItem.mMmsType = cursor.getInt(MMS_TYPE_COLUMN);
                } else {
                    msgItem.mMmsType = 0;
                }
                msgItem.mRead = cursor.getInt(READ_COLUMN);

                // date_time is copied only for type 1; other types keep the SAMsgItem default.
                // box_type is not copied by this single-row converter, unlike cursorToMsgItemList.
                if (msgItem.mType == 1) {
                    msgItem.mDateTime = cursor.getLong(DATE_TIME_COLUMN);
                }

                Log.v(TAG, "addTypeToId unread " + msgItem.mTokenId);
            } catch (SQLException e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return msgItem;
    }

    /**
     * Converts every row, in cursor order, into a list and logs the token ids. It returns null,
     * not an empty list, when the cursor is null or empty. The cursor is left open, so the caller
     * must close it.
     */
    public static ArrayList<SAMsgItem> cursorToMsgItemList(Cursor cursor) {
        ArrayList<SAMsgItem> list = null;
        SAMsgItem msgItem = null;

        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<SAMsgItem>();
            StringBuffer idsBuffer = new StringBuffer();
            idsBuffer.append("unread ");
            idsBuffer.append(" id = [");
            try {
                // Each row follows the same mapping as cursorToMsgItem, plus box_type. An
                // SQLException ends the loop, and the items read before it are still returned.
                do {
                    msgItem = new SAMsgItem();
                    msgItem.mMsgId = cursor.getLong(MSG_ID_COLUMN);
                    msgItem.mType = cursor.getInt(TYPE_COLUMN);
                    msgItem.mTokenId = SAEventType.TOKEN[msgItem.mType] + msgItem.mMsgId;
                    if ((msgItem.mType == 0) || (msgItem.mType == 8)) {
                        msgItem.mMmsType = cursor.getInt(MMS_TYPE_COLUMN);
                    } else {
                        msgItem.mMmsType = 0;
                    }

                    msgItem.mRead = cursor.getInt(READ_COLUMN);
                    msgItem.mBoxType = cursor.getInt(BOX_TYPE_COLUMN);

                    if (msgItem.mType == 1) {
                        msgItem.mDateTime = cursor.getLong(DATE_TIME_COLUMN);
                    }

                    list.add(msgItem);
                    idsBuffer.append(msgItem.mTokenId + ", ");
                } while (cursor.moveToNext());
            } catch (SQLException e) {
            }

            // For two rows the log line reads like "unread  id = [t1, t2, ] size = 2".
            idsBuffer.append("] size = " + list.size());

            if(idsBuffer.toString() != null) {
                Log.d(TAG, idsBuffer.toString());
            }
        }

        return list;
    }

    /**
     * SAMsgAccessoryProvider Utils
     */

    public static Cursor getCursorById(Context db, int type, long msgId) {
        // Exact lookup by type and msg_id with no ordering; for example, type=0 and msgId=42 give
        // "type=0 AND msg_id=42". The returned cursor belongs to the caller.
        Cursor cursor = null;

        if(db == null)
            return null;

        try {
            cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, ALL_PROJECTION,
                    MSG_TYPE_CONSTRAINT + type + " AND " + MSG_ID_CONSTRAINT + msgId, null, null);
        } catch (SQLException e) {
        }

        return cursor;
    }

    /**
     * Reports which of the given ids exist as type 3 rows; for example, ids [5, 9] with only 9
     * stored give [9]. ids is joined into the IN list without a check. Null is returned only for a
     * null Context; a failed query yields the list gathered so far.
     */
    public static ArrayList<Integer> getSyncedCmasMsgId(Context db, ArrayList<Integer> ids) {
        if(db == null)
            return null;

        Cursor cursor = null;
        String[] projection = { "msg_id" };
        String whereString = MSG_TYPE_CONSTRAINT + 3 + " AND msg_id IN (" + TextUtils.join(",", ids) + ")";
        ArrayList<Integer> result = new ArrayList<Integer>();
        try {
            cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, projection, whereString, null, null);
            while(cursor != null && cursor.moveToNext()){
                result.add(cursor.getInt(0));
            }
        }catch (Exception e){
            Log.e(TAG, "getSyncedCmasMsgId e : "+e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Builds one insert operation per item and applies them as a single batch. Every row is stored
     * under the type argument, not item.mType, with the given sync flag. Returns the number of
     * batch results: 0 for an empty list or when applyBatch throws, because any exception is
     * caught and logged.
     */
    public static int insertMsgItems(Context db, int type,
            ArrayList<SANewMsgItem> msgList, boolean sync) {
        int insertCnt = 0;

        if (msgList != null && msgList.size() > 0) {

            ArrayList<ContentProviderOperation> listOperation = new ArrayList<ContentProviderOperation>();

            ContentProviderResult[] listResult = null;

            for (SANewMsgItem item : msgList) {

                int read = item.mRead;

                listOperation.add(ContentProviderOperation
                        .newInsert(SAMsgAccessoryProvider.CONTENT_URI)
                        .withValue("type", type)
                        .withValue("address", item.mAddress)
                        .withValue("msg_id", item.mMsgId)
                        .withValue("date_time", item.mDateTime)
                        .withValue("sync", sync)
                        .withValue("mms_type", item.mMmsType)
                        .withValue("read", read)
                        .withValue("box_type", item.mBoxType)
                        .withValue("m_id", item.mMessageId)
                        .withValue("imdn_id", item.mImdnId)
                        .withValue("rcs_pdu_id", item.mRcsPduId)
                        .build());
            }

            try {
                listResult = db.getContentResolver().applyBatch("msg-accessory.GearN" ,
                        listOperation);
            } catch (RemoteException e) {
                Log.d(TAG, "insertMsgItems  RemoteException : "+e.getMessage());
            } catch (OperationApplicationException e) {
                Log.d(TAG, "insertMsgItems  OperationApplicationException : "+e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, "insertMsgItems Exception : "+e.getMessage());
            }

            if(listResult == null) {
                Log.d(TAG, "insertMsgItems fail, listResult is null");
            }else {
                insertCnt = listResult.length;

                // applyBatch returns one result per operation, so a different length is only
                // logged; the returned count is still the array length.
                if(listResult.length == listOperation.size()) {
                    Log.d(TAG, "insertMsgItems success, result cnt "+listResult.length);
                }else {
                    Log.d(TAG, "insertMsgItems fail, result cnt "+listResult.length+" list cnt "+listOperation.size());
                }

            }
        }
        return insertCnt;
    }

    /**
     * Splits eventList into items whose rows already exist, which are updated, and items that are
     * inserted. Only items with mType 1 and a non-zero mProtocol are checked against the table;
     * every other item is inserted. Example: A (type 1, protocol 2, id 10) and B (type 0, id 11),
     * with id 10 already stored. A gets its date_time and sync updated, and B is inserted under
     * the type argument.
     */
    public static void insertEvents(Context db, int type,
            ArrayList<SANewMsgItem> eventList, boolean sync) {
        if (eventList != null && eventList.size() > 0) {

            List<Long> moaMessageList = new ArrayList<Long>();
            List<Long> insertMsgIdList = new ArrayList<Long>();
            List<Long> updateMsgIdList = new ArrayList<Long>();

            for (SANewMsgItem item : eventList) {
                // Candidates for an update; they are looked up by msg_id alone, without a type
                // filter.
                if(item.mType == 1 && item.mProtocol != 0) {
                    moaMessageList.add(item.mMsgId);
                } else {
                    insertMsgIdList.add(item.mMsgId);
                }
            }

            if(moaMessageList.size() > 0) {
                Cursor cursor = null;
                // One IN query covers all candidates; for example, ids 10 and 12 give "msg_id IN
                // (10,12)".
                String whereString = "msg_id IN (" + TextUtils.join(",", moaMessageList) + ")";
                try {
                    cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, new String[]{"msg_id"}, whereString, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            int columnIndex = cursor.getColumnIndex("msg_id");
                            long itemId = cursor.getLong(columnIndex);
                            updateMsgIdList.add(itemId);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // If the lookup fails, updateMsgIdList stays empty and every candidate falls
                    // through to insertion.
                    Log.d(TAG, "insertEvents e : "+e.getMessage());
                }finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }

                // Candidates the lookup did not find are treated as new rows.
                for(long msgId: moaMessageList) {
                    if(!updateMsgIdList.contains(msgId)) {
                        insertMsgIdList.add(msgId);
                    }
                }
            }

            ArrayList<SANewMsgItem> updateEventList = new ArrayList<SANewMsgItem>();
            ArrayList<SANewMsgItem> insertEventList = new ArrayList<SANewMsgItem>();
            
            // The final split is by msg_id membership alone. Any item whose id the lookup found
            // goes to the update list, whichever branch collected it.
            for(SANewMsgItem item:eventList){
            	if (updateMsgIdList.contains(item.mMsgId)){
            		updateEventList.add(item);
            	}
            	else {
            		insertEventList.add(item);
            	}
            }

            /**
             * update
             */
            int updatedCnt = updateMsgItems(db, updateEventList, sync);
            // Updates run first, against rows confirmed to exist, and inserts follow for the rest.
            // Each runs as its own batch with its own exception handling, so a failure in one does
            // not stop the other.
            Log.d(TAG, "insertEvents updateMsgItem : " + updateEventList.size() +
                    " updatedCnt : " + updatedCnt);

            /**
             * Insert
             */
            int eventsInserted = insertMsgItems(db, type, insertEventList,
                    sync);
            Log.d(TAG, "insertEvents insertMsgItems : " + insertEventList.size() +
                    " insertCnt : " + eventsInserted);
        }

    }

    /**
     * Inserts one row for a message, always marked sync=true and read=1. mms_type and m_id are
     * stored only for type 0, and imdn_id only for types 7 and 8; other types leave those columns
     * unset. A null Uri or any exception is only logged, so the caller gets no failure signal.
     */
    public static void insertMsgRequestByGear(Context db, int type, long msgID, int mBoxType, String address, long date_time, String messageId, String imdnId) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("msg_id", msgID);
        values.put("address", address);
        values.put("date_time", date_time);
        values.put("sync", true);
        values.put("read", 1);
        values.put("box_type", mBoxType);
        if (type == 0) {
            if(mBoxType == 1) {// inbox
                values.put("mms_type", 0x84); // retrieve.conf
            } else {
                values.put("mms_type", 0x80); // send.req
            }
            values.put("m_id", messageId);
        }
        if(type == 7 || type == 8) {
            values.put("imdn_id", imdnId);
        }
        try {
            Log.d(TAG, "insertMsgRequestByGear eventType : "+type+", itemId : "+msgID);
            Uri uri = db.getContentResolver().insert(SAMsgAccessoryProvider.CONTENT_URI, values);

            if(uri == null) {
                Log.d(TAG, "insertMsgRequestByGear fail, "+type+", msg id ="+msgID);
            }

        } catch (Exception e) {
            Log.d(TAG, "insertMsgRequestByGear e : "+e.getMessage());
        }

    }

    /**
     * Batch-updates date_time and sync for each item, matching on the item's own mType and msg_id,
     * with the id also appended to the URI. Returns the number of batch results, one per
     * operation, which is not the number of rows actually changed. Returns 0 for an empty list or
     * a failed batch.
     */
    public static int updateMsgItems(Context db,
            ArrayList<SANewMsgItem> msgList, boolean sync) {
        int updateCnt = 0;

        if (msgList != null && msgList.size() > 0) {

            ArrayList<ContentProviderOperation> listOperation = new ArrayList<ContentProviderOperation>();
            ContentProviderResult[] listResult = null;

            for (SANewMsgItem item : msgList) {

                Uri eventUri = Uri.withAppendedPath(
                        SAMsgAccessoryProvider.CONTENT_URI,
                        Long.toString(item.mMsgId));
                String whereString = MSG_TYPE_CONSTRAINT + item.mType + " AND "
                        + MSG_ID_CONSTRAINT + item.mMsgId;
                listOperation
                        .add(ContentProviderOperation
                                .newUpdate(eventUri)
                                .withSelection(whereString, null)
                                .withValue("date_time",
                                        item.mDateTime)
                                .withValue("sync", sync).build());
            }

            try {
                listResult = db.getContentResolver().applyBatch("msg-accessory.GearN" ,
                        listOperation);
            } catch (RemoteException e) {
                Log.d(TAG, "updateMsgItems  RemoteException : "+e.getMessage());
            } catch (OperationApplicationException e) {
                Log.d(TAG, "updateMsgItems  OperationApplicationException : "+e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, "updateMsgItems Exception : "+e.getMessage());
            }

            if(listResult == null) {
                Log.d(TAG, "updateMsgItems fail, listResult is null");
            }else {
                updateCnt = listResult.length;

                if(listResult.length == listOperation.size()) {
                    Log.d(TAG, "updateMsgItems success, result cnt "+listResult.length);
                }else {
                    Log.d(TAG, "updateMsgItems fail, result cnt "+listResult.length+" list cnt "+listOperation.size());
                }

            }
        }
        return updateCnt;
    }

    /**
     * Sets the sync flag for each id through one batched update. When
     * SAPackageInfo.isAmPreloaded() is true and type is 7 or 8, the ids are matched against
     * rcs_pdu_id instead of msg_id. A negative type drops the type filter. For example, type -1
     * with id 4 gives "msg_id=4", while type 7 under the preloaded check gives "rcs_pdu_id=4 AND
     * type=7". Results are only logged.
     */
    public static void updateEvents(Context db, int type, long[] msgIds,
            boolean sync) {
        if (msgIds != null && msgIds.length > 0) {
            ArrayList<ContentProviderOperation> listOperation = new ArrayList<ContentProviderOperation>();
            ContentProviderResult[] listResult = null;

            String msgIdStr = MSG_ID_CONSTRAINT;
            if(SAPackageInfo.isAmPreloaded() && (type == 7 || type == 8)){
                msgIdStr = RCS_PDU_ID_CONSTRAINT;
            }
            String typeString;

            if (type > -1) {
                typeString = " AND type=" + type;
            } else {
                typeString = "";
            }

            ContentValues values = new ContentValues();
            values.put("sync", sync);

            // Each id gets its own operation and selection, and the URI carries the same number
            // whichever column is matched.
            for (int i = 0; i < msgIds.length; i++) {
                Uri eventUri = Uri.withAppendedPath(
                        SAMsgAccessoryProvider.CONTENT_URI,
                        Long.toString(msgIds[i]));
                String whereString = msgIdStr + msgIds[i] + typeString;
                listOperation.add(ContentProviderOperation.newUpdate(eventUri)
                        .withSelection(whereString, null)
                        .withValue("sync", sync).build());
            }

            try {
                listResult = db.getContentResolver().applyBatch(
                        "msg-accessory.GearN", listOperation);
            } catch (RemoteException e) {
                Log.d(TAG, "updateEvents sync RemoteException : "+e.getMessage());
            } catch (OperationApplicationException e) {
                Log.d(TAG, "updateEvents sync OperationApplicationException : "+e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, "updateEvents sync Exception : "+e.getMessage());
            }

            if(listResult == null) {
                Log.d(TAG, "updateEvents sync fail, listResult is null");
            }else {
                if(listResult.length == listOperation.size()) {
                    Log.d(TAG, "updateEvents sync success, result cnt "+listResult.length);
                }else {
                    Log.d(TAG, "updateEvents sync fail, result cnt "+listResult.length+" list cnt "+listOperation.size());
                }

            }
        }
    }

    /**
     * Sets sync and read on one row matched by type and msg_id, and reports whether at least one
     * row changed. Unlike the batch helpers, this does not catch provider exceptions, so they
     * reach the caller. type also indexes SAEventType.TOKEN in the failure log.
     */
    public static boolean updateEvent(Context db, int type, long msgId,
            boolean sync, boolean read) {
        ContentValues values = new ContentValues();
        values.put("sync", sync);
        values.put("read", read);

        Uri uri = Uri.withAppendedPath(SAMsgAccessoryProvider.CONTENT_URI,
                Long.toString(msgId));
        String whereString = MSG_TYPE_CONSTRAINT + type + " AND "
                + MSG_ID_CONSTRAINT + msgId;

        int result = db.getContentResolver().update(uri, values, whereString,
                null);

        if (result <= 0) {
            Log.d(TAG,
                    "update fail, " + SAEventType.TOKEN[type] + ", msg id ="
                            + msgId);
            return false;
        }

        return true;
    }

    /**
     * Sets sync on all listed ids of one type with a single update; for example, ids [3, 8] with
     * type 1 give "msg_id IN (3,8) AND type=1". The URI carries the literal segment "id", not a
     * message id. msgIdList must be non-null because its size is logged first. Returns the rows
     * affected, or 0 when the update throws. A count below the list size, as with missing or
     * duplicate ids, is logged.
     */
    public static int updateEventsByMsgIdList(Context db, int type, List<Long> msgIdList, boolean sync) {
        int affectCount = 0;

        ContentValues values = new ContentValues();

        Log.d(TAG,
                "updateEvents " + SAEventType.TOKEN[type] + ", msgIdList size ="
                        + msgIdList.size());

        values.put("sync", sync);

        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("msg_id IN (" + TextUtils.join(",",msgIdList)+ ")");
        whereBuilder.append(" AND ");
        whereBuilder.append("type=" + type);

        Uri uri = Uri.withAppendedPath(SAMsgAccessoryProvider.CONTENT_URI, "id");
        String whereString = whereBuilder.toString();
        try {
            affectCount = db.getContentResolver().update(uri, values, whereString, null);
        }catch (Exception e) {
            Log.d(TAG, "updateEventsByMsgIdList sync e "+e.getMessage());
        }

        if (affectCount < msgIdList.size()) {
            Log.d(TAG, "updateEventsByMsgIdList sync fail, "
                    + SAEventType.TOKEN[type] + ", affectCount =" + affectCount);
        }
        return affectCount;
    }

    /**
     * Extracts mMsgId from each item and delegates to updateEventsByMsgIdList. A null or empty
     * list does nothing, so this path never sends an empty IN clause.
     */
    public static void updateEvents(Context db, int type,
            ArrayList<SANewMsgItem> ids,
            boolean sync) {
        if (ids != null && ids.size() > 0) {
            List<Long> msgList = new ArrayList<Long>();;
            for (int i = 0; i < ids.size(); i++) {
                msgList.add(ids.get(i).mMsgId);
            }
            updateEventsByMsgIdList(db,type, msgList,sync);
        }

    }

    /**
     * Same as the public sync-only overload but also writes the read flag. Being private, it is
     * reached in this class only through the boolean sync/read updateEvents overload.
     */
    private static int updateEventsByMsgIdList(Context db, int type, List<Long> msgIdList, boolean sync, boolean read) {
        int affectCount = 0;
        ContentValues values = new ContentValues();

        Log.d(TAG,"updateEvents " + SAEventType.TOKEN[type] + ", msgIdList size ="+ msgIdList.size());

        values.put("sync", sync);
        values.put("read", read);

        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("msg_id IN (" + TextUtils.join(",",msgIdList)+ ")");
        whereBuilder.append(" AND ");
        whereBuilder.append("type=" + type);

        Uri uri = Uri.withAppendedPath(SAMsgAccessoryProvider.CONTENT_URI, "id");
        String whereString = whereBuilder.toString();
        try {
            affectCount = db.getContentResolver().update(uri, values, whereString, null);
        }catch (Exception e) {
            Log.d(TAG, "updateEventsByMsgIdList sync,read e "+e.getMessage());
        }

        if (affectCount < msgIdList.size()) {
            Log.d(TAG, "updateEventsByMsgIdList sync,read fail, " + SAEventType.TOKEN[type] + ", affectCount =" + affectCount);
        }
        return affectCount;
    }

    /**
     * Collects the ids and updates sync and read together; the affected count is logged, not
     * returned.
     */
    public static void updateEvents(Context db,int type,ArrayList<SAMsgItem> ids,boolean sync, boolean read) {
        if (ids != null && ids.size() > 0) {
            List<Long> msgIdList = new ArrayList<Long>();

            for (int i = 0; i < ids.size(); i++) {
                msgIdList.add(ids.get(i).mMsgId);
            }
            int result = updateEventsByMsgIdList(db,type, msgIdList,sync,read);
            Log.d(TAG, "updateEvents sync,read " + SAEventType.TOKEN[type] + ", cnt =" + result);

        }
    }

    /**
     * Writes only the read column, as an int, and leaves sync untouched. It uses the same
     * selection shape and shortfall logging as the other list overloads.
     */
    public static int updateEventsByMsgIdList(Context db, int type, List<Long> msgIdList, int read) {
        int affectCount = 0;
        ContentValues values = new ContentValues();

        Log.d(TAG,"updateEvents " + SAEventType.TOKEN[type] + ", msgIdList size ="+ msgIdList.size());

        values.put("read", read);

        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("msg_id IN (" + TextUtils.join(",",msgIdList)+ ")");
        whereBuilder.append(" AND ");
        whereBuilder.append("type=" + type);

        Uri uri = Uri.withAppendedPath(SAMsgAccessoryProvider.CONTENT_URI, "id");
        String whereString = whereBuilder.toString();
        try {
            affectCount = db.getContentResolver().update(uri, values, whereString, null);
        }catch (Exception e) {
            Log.d(TAG, "updateEventsByMsgIdList read e "+e.getMessage());
        }

        if (affectCount < msgIdList.size()) {
            Log.d(TAG, "updateEventsByMsgIdList read fail, " + SAEventType.TOKEN[type] + ", affectCount =" + affectCount);
        }
        return affectCount;
    }

    /**
     * Maps the items to ids for the read-only update; null or empty input skips the provider call.
     */
    public static void updateEvents(Context db,int type,ArrayList<SAMsgItem> ids,int read) {
        if (ids != null && ids.size() > 0) {
            List<Long> msgIdList = new ArrayList<Long>();

            for (int i = 0; i < ids.size(); i++) {
                msgIdList.add(ids.get(i).mMsgId);
            }
            int result = updateEventsByMsgIdList(db,type, msgIdList,read);
            Log.d(TAG, "updateEvents read " + SAEventType.TOKEN[type] + ", cnt =" + result);

        }
    }


    /**
     * Deletes rows of one type whose msg_id is in the list, through DELETE_ITEM_URI. Returns the
     * provider's count, or -1 if the delete throws. Any result below the list size is logged, so
     * -1 is always logged.
     */
    public static int deleteEventByMsgIdList(Context db, int type, List<Long> msgIdList) {

        int result = -1;
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("msg_id IN (" + TextUtils.join(",",msgIdList)+ ")");
        whereBuilder.append(" AND ");
        whereBuilder.append("type=" + type);

        String whereString = whereBuilder.toString();

        try {
            result = db.getContentResolver().delete(SAMsgAccessoryProvider.DELETE_ITEM_URI,
                    whereString, null);
        }catch (Exception e) {
            Log.d(TAG, "deleteEventByMsgIdList e : "+e.getMessage());
        }

        if (result < msgIdList.size()) {
            Log.d(TAG, "deleteEventByMsgIdList fail, " + SAEventType.TOKEN[type]
                    + ", result =" + result);
        }

        return result;
    }

    /**
     * Logs the ids to be removed, as "deleteEvent" followed by the type token and "id = [3,8] size
     * = 2". It then deletes them by msg_id and type.
     */
    public static void deleteEvents(Context db,int type,ArrayList<SAMsgItem> ids) {

        if (ids != null && ids.size() > 0) {
            List<Long> msgList = new ArrayList<Long>();
            for (int i = 0; i < ids.size(); i++) {
                msgList.add(ids.get(i).mMsgId);
            }
            String stringMsgID = "deleteEvent " + SAEventType.TOKEN[type] + " id = [";
            stringMsgID += TextUtils.join(",", msgList);
            stringMsgID += "]";
            stringMsgID += (" size = " + ids.size());
            Log.d(TAG, stringMsgID);

            int result = deleteEventByMsgIdList(db,type,msgList);
            Log.d(TAG, "deleteEvents " + SAEventType.TOKEN[type] + ", cnt =" + result);

        }

    }

    /**
     * Under the preloaded check with type 7 or 8, the list holds rcs_pdu_id values and the
     * selection has no type filter, for example "rcs_pdu_id IN (21,22)". Otherwise it matches
     * msg_id and type, like deleteEventByMsgIdList. Returns -1 if the delete throws, and logs any
     * shortfall at info level.
     */
    public static int deleteEventByDeleteSync(Context db, int type,
            List<Long> msgIdList) {
        int result = -1;

        StringBuilder whereBuilder = new StringBuilder();

        String whereString;

        if(SAPackageInfo.isAmPreloaded() && (type == 7 || type == 8)){
            whereBuilder.append("rcs_pdu_id IN (" + TextUtils.join(",", msgIdList) + ")");
        } else {
            whereBuilder.append("msg_id IN (" + TextUtils.join(",", msgIdList) + ")");
            whereBuilder.append(" AND ");
            whereBuilder.append("type=" + type);
        }
        whereString = whereBuilder.toString();

        try {
            result = db.getContentResolver().delete(SAMsgAccessoryProvider.DELETE_ITEM_URI, whereString, null);
        }catch (Exception e) {
            Log.e(TAG, "deletEventByDeleteSync e : "+e.getMessage());
        }

        if (result < msgIdList.size()) {
            Log.i(TAG, "deletEventByDeleteSync fail, " + SAEventType.TOKEN[type] + ", result =" + result);
        }
        return result;
    }

    /**
     * SAMsgAccessoryDb Utils
     */

    public static void deleteAllEvents(Context db) {
        // Removes every row through DELETE_ALL_URI with no selection; provider exceptions are not
        // caught here.
        int cnt = db.getContentResolver().delete(SAMsgAccessoryProvider.DELETE_ALL_URI, null, null);
        Log.d(TAG, "deleteAllEvents cnt = "+cnt);
    }

    /**
     * Smallest msg_id stored for a type, read from a single-row ascending query. Returns -1 when
     * the type has no rows or the query fails.
     */
    public static long getMinMessageId(Context mContext, int msgType) {
        long minUniqueId = -1;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {"msg_id"};
            String selection = "type=" + msgType;
            cursor = mContext.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI,
                    projection, selection, null, "msg_id ASC LIMIT 1");
            if (cursor != null && cursor.moveToNext()) {
                minUniqueId = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getMinMessageId e : "+e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return minUniqueId;
    }

    /**
     * Largest msg_id for a type, read from a single-row descending query. Returns -1 when no rows
     * exist or on error.
     */
    public static long getMaxMessageId(Context mContext, int msgType) {
        long maxUniqueId = -1;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {"msg_id"};
            String selection = "type=" + msgType;
            cursor = mContext.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI,
                    projection, selection, null, "msg_id DESC LIMIT 1");
            if (cursor != null && cursor.moveToNext()) {
                maxUniqueId = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getMaxMessageId e : "+e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return maxUniqueId;
    }

    /**
     * Samples up to ten random rows of the types in CHECK_MSG_TYPE_ARRAY. Type 0 keeps m_id as its
     * unique id and has date_time divided by 1000, so 5000123 becomes 5000. Types 7 and 8 use
     * imdn_id with the raw date, and any other type keeps the address instead of a unique id.
     * Errors are logged and whatever was collected is returned, never null.
     */
    public static Set<ComparableMessageData> getRandomMessageData(Context db){
        Set<ComparableMessageData> data = new HashSet<>();
        String[] projection = new String[] {
                "msg_id",
                "type",
                "address",
                "date_time",
                "box_type",
                "m_id",
                "imdn_id"};

        String whereStr = SqlUtil.getSelectionIdsIn("type", CHECK_MSG_TYPE_ARRAY);

        Cursor cursor = null;
        try {
            // RANDOM() in the sort clause shuffles the rows, and LIMIT 10 caps the sample size.
            cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, projection, whereStr, null, "RANDOM() LIMIT 10");
            if(cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ComparableMessageData temp = new ComparableMessageData();
                    temp.setMsgId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                    temp.setDate(cursor.getLong(cursor.getColumnIndex("date_time")));
                    temp.setBoxType(cursor.getInt(cursor.getColumnIndex("box_type")));

                    temp.setMsgType(cursor.getInt(cursor.getColumnIndex("type")));
                    if(temp.getMsgType() == 0){
                        temp.setUniqueId(cursor.getString(cursor.getColumnIndex("m_id")));
                        temp.setDate(temp.getDate()/1000);
                    }else if(temp.getMsgType() == 7 || temp.getMsgType() == 8){
                        temp.setUniqueId(cursor.getString(cursor.getColumnIndex("imdn_id")));
                    }else{
                        temp.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    }

                    data.add(temp);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getRandomMessageData  e : "+e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Builds an SAMessageData for one row of the given type and msg_id, choosing the same per-type
     * fields as getRandomMessageData. Type 0 uses m_id with date_time/1000, types 7 and 8 use
     * imdn_id with the raw date, and other types use the address constructor. Only the first row
     * is used. Returns null when no row matches or the query fails.
     */
    public static SAMessageData getMessageDataByItemId(Context db, int msgType, long itemId){
        String projection[] = new String[] {
                "msg_id",
                "address",
                "date_time",
                "box_type",
                "m_id",
                "imdn_id"
        };

        String whereStr = "type = " + msgType + " AND msg_id = " + itemId;

        Cursor cursor = null;
        try {
            cursor = db.getContentResolver()
                    .query(SAMsgAccessoryProvider.CONTENT_URI, projection, whereStr, null, null);
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                SAMessageData data = null;
                String str = null;
                int itemID = cursor.getInt(cursor.getColumnIndex("msg_id"));
                long time = cursor.getLong(cursor.getColumnIndex("date_time"));
                // The value read from box_type is what every branch passes as the third
                // constructor argument.
                int read = cursor.getInt(cursor.getColumnIndex("box_type"));

                if (msgType == 0) {
                    str = cursor.getString(cursor.getColumnIndex("m_id"));
                    data = new SAMessageData(itemID, time / 1000, read, str);
                }else if(msgType == 7 || msgType == 8) {
                    str = cursor.getString(cursor.getColumnIndex("imdn_id"));
                    data = new SAMessageData(itemID, time, read, str);
                } else {
                    str = cursor.getString(cursor.getColumnIndex("address"));
                    // This branch uses the constructor that takes the address before the time,
                    // unlike the other two branches.
                    data = new SAMessageData(itemID, str, time, read);
                }
                return data;
            }
        } catch (Exception e) {
            Log.d(TAG, "getMessageDataByItemId type : " + msgType + " e : " + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Distinct msg_id values of one type, newest first, capped at MAX_ITEM_CNT. Returns null
     * rather than an empty list when the type has no rows or the query fails.
     */
    public static ArrayList<Long> getAllEvent(Context db, int type) {
        Cursor cursor = null;
        ArrayList<Long> list = null;
        try {
            String[] projection = new String[] {"DISTINCT msg_id"};
            String whereString = MSG_TYPE_CONSTRAINT + type;
            cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, projection,
                    whereString, null,
                    "date_time DESC, msg_id"
                            + " DESC LIMIT " + MAX_ITEM_CNT);
            if(cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<Long>();
                while(cursor.moveToNext()) {
                    list.add(cursor.getLong(0));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getMaxMessageId e : "+e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Deletes rows of one type by msg_id through CONTENT_URI, whereas deleteEventByMsgIdList uses
     * DELETE_ITEM_URI. Null or empty input is ignored, and failures are only logged.
     */
    public static void deleteEventByMsgId(Context db, int type, ArrayList<Long> deleteItemIds){
        if(null != deleteItemIds && !deleteItemIds.isEmpty()) {
            try {
                String whereString = MSG_TYPE_CONSTRAINT + type + " AND "
                        + "msg_id IN (" + TextUtils.join(",", deleteItemIds) + ")";
                int cnt = db.getContentResolver().delete(SAMsgAccessoryProvider.CONTENT_URI,
                        whereString, null);
                Log.d(TAG, "deleteEventByMsgId type : " + type + " cnt : " + cnt);
            } catch (Exception e) {
                Log.d(TAG, "fail deleteEventByMsgId : " + e.getMessage());
            }
        }
    }


    /**
     * Keeps only the MAX_ITEM_CNT newest rows of a type, ordered by date_time and then msg_id, and
     * deletes the rest by _id in a second call. Example: 305 rows give toBeDeleted 5.
     * cursor.move(300) from the start position -1 lands on index 299, and moveToNext then visits
     * indices 300 to 304, collecting five _id values.
     */
    public static void deleteOldEvent(Context db, int type){
        ArrayList<Long> deleteItemIds = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {"_id"};
            String whereString = MSG_TYPE_CONSTRAINT + type;
            cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI, projection,
                    whereString, null, "date_time DESC, "
                            + "msg_id DESC");
            if(cursor != null && cursor.getCount() > 0) {
                int toBeDeleted = cursor.getCount() - MAX_ITEM_CNT;
                boolean flag = toBeDeleted > 0;

                if(flag) {
                    cursor.move(MAX_ITEM_CNT);
                    deleteItemIds = new ArrayList<Long>();
                    while (cursor.moveToNext()) {
                        deleteItemIds.add(cursor.getLong(0));
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "fail to get toBeDeleted id e : "+e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // The cursor is closed before the delete runs. Nothing is deleted when the type has
        // MAX_ITEM_CNT rows or fewer, or when the query failed.
        if(null != deleteItemIds && !deleteItemIds.isEmpty()) {
            try {
                String whereString = MSG_TYPE_CONSTRAINT + type + " AND "
                        + "_id IN (" + TextUtils.join(",", deleteItemIds) + ")";
                int cnt = db.getContentResolver().delete(SAMsgAccessoryProvider.CONTENT_URI, whereString, null);
                Log.d(TAG, "deleteOldEvent type : " + type + " cnt : " + cnt);
            } catch (Exception e) {
                Log.d(TAG, "fail deleteOldEvent : " + e.getMessage());
            }
        }
    }

    /**
     * Maps msg_ids of one type to their rcs_pdu_id values, keeping only positive ones, so the
     * result can be shorter than ids. A null Context or null or empty ids returns an empty list
     * without querying. Query exceptions are not caught, while try-with-resources closes the
     * cursor.
     */
    public static ArrayList<Long> getRcsPduIds(Context db, int type, ArrayList<Long> ids){
        ArrayList<Long> rcsPduIds = new ArrayList<Long>();
        if(null == db || null == ids || ids.isEmpty()) return rcsPduIds;
        String where = "type=" + type + " AND " +
                "msg_id IN (" + TextUtils.join(",", ids) + ")";
        try (Cursor cursor = db.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI,
                new String[]{"rcs_pdu_id"}, where, null, null)) {
            if (cursor != null) {
                while(cursor.moveToNext()){
                    long id = cursor.getLong(0);
                    if(id > 0){
                        rcsPduIds.add(id);
                    }
                }
            }
        }
        Log.i(TAG, "type : "+type+", rcsPduIds size :"+rcsPduIds.size());
        return rcsPduIds;
    }

    /**
     * Get message type and id by rcs_pdu_id
     * 
     * @param context
     *            Context
     * @param pduId
     *            id must be rcs_pdu_id.
     * @return pair of message type and msg_id, or null if not found.
     */
    public static Pair<Integer, Integer> getMsgTypeAndId(Context context, int pduId) {
        // Only the first matching row is used, with msg_id read through getInt to fill the Integer
        // pair. Returns null for a null Context or no match; try-with-resources closes the cursor.
        Pair<Integer, Integer> url = null;
        if (context == null) {
            return url;
        }

        String where = "rcs_pdu_id=" + pduId;
        try (Cursor c = context.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI,
                new String[] { "type", "msg_id" }, where, null, null)) {
            if (c != null) {
                if (c.moveToNext()) {
                    int type = c.getInt(0);
                    int msgId = c.getInt(1);
                    url = Pair.create(type, msgId);
                }
            }
        }

        return url;
    }

    /**
     * Get message type according to sms imdn id and type.
     *
     * @param context Context
     * @param msgType message type.
     * @param imdnId is sms imdn id.
     * @return return the message type of imdn id.
     */
    public static int getTypeWithImdnId(Context context, int msgType, String imdnId) {
        // Falls back to the caller's msgType when the Context is null, imdnId is empty, or no row
        // has that imdn_id; otherwise the first match's type is returned. imdnId goes in as a
        // bound argument rather than being concatenated into the selection.
        if (context == null || TextUtils.isEmpty(imdnId)) {
            return msgType;
        }

        String where = "imdn_id=?";
        String args[] = new String[] { imdnId };
        try (Cursor c = context.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI,
                new String[] {"type"}, where, args, null)) {
            if (c != null) {
                if (c.moveToNext()) {
                    msgType = c.getInt(0);
                }
            }
        }
        return msgType;
    }
}
