/*
 * Reads message rows from Android content providers and turns them into cursors, id lists, address
 * strings and message-data objects for the accessory sync code. Every method is static and
 * stateless; each one builds a selection and a sort order, queries through the context's
 * ContentResolver and either returns the open cursor for the caller to read and close, or reads it
 * and closes it here. Row caps are added to the sort-order string as "LIMIT 100" or "LIMIT 300",
 * chosen from the event type's token or number. The lookup tables in SAEventType (URI, TOKEN,
 * projections, reset selections) decide which provider and columns each type uses, so callers pass
 * a type index into those tables.
 */
package com.samsung.accessory.saproviders.samessage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.data.ComparableMessageData;
import com.samsung.accessory.saproviders.samessage.data.SAMessageData;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPersister;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;
import com.samsung.accessory.saproviders.samessage.utils.SqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SAMsgDbHelper {
    public static final String TAG = "GM/MsgDbHelper";

    /**
     * Fixed column positions that addTypeToId reads from its cursor, so the caller's projection
     * must list _id, read, box type, message type, protocol and date in exactly this order.
     */
    public static final int ID_COLUMN = 0;
    public static final int READ_COLUMN = 1;
    public static final int BOX_TYPE_COLUMN = 2;
    public static final int MSG_TYPE_COLUMN = 3;
    public static final int PROTOCOL_COLUMN = 4;
    public static final int DATE_TIME_COLUMN = 5;

    /**
     * Box codes for this helper: INBOX switches the log prefix in addTypeToId, and SENT_MSG makes
     * getMmsAddress read the recipient-side address row instead of the sender-side one.
     */
    public static final int INBOX  = 1;
    public static final int SENTBOX  = 2;
    public static final int SENT_MSG  = 3;

    /**
     * Address rows are read as raw text plus a charset; both go to EncodedStringValue so non-ASCII
     * addresses are decoded with the right charset.
     */
    private static final String[] ADDRESS_PROJECTION = new String[] {
            "address", "charset"
    };

    /**
     * Returns at most 300 rows, newest first, because the cap is carried in the sort-order string.
     * A security or other failure is logged and gives null, as does a null context, so callers
     * must null-check and close the cursor.
     */
    public static Cursor getUnreadCursors(Context context, Uri uri, String[] projection, String selection) {
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null, "date DESC,_id DESC LIMIT 300");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "getUnreadCursors e : " + e.getMessage());
        }
        return cursor;
    }

    /**
     * The selection is expected to hold a single ? bound to itemId. When the selection is empty
     * the argument array is dropped, since binding an argument with no placeholder would make the
     * query fail; for example selection "" with itemId 42 queries with no arguments at all.
     */
    public static Cursor getUnreadCursors(Context context, Uri uri, String[] projection, String selection, long itemId) {
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        String[] selectionArgs = new String[]{ String.valueOf(itemId) };
        selectionArgs = TextUtils.isEmpty(selection) ? null : selectionArgs;

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, "date DESC,_id DESC LIMIT 300");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "getUnreadCursors with _id e : " + e.getMessage());
        }
        return cursor;
    }

    /**
     * Unlike the other overloads the caller supplies the whole sort order, so no row cap is added
     * here. Only IllegalStateException and SecurityException are caught; other runtime errors
     * reach the caller.
     */
    public static Cursor getUnreadCursors(Context context, Uri uri, String[] projection, String selection, String sortOrder) {
        Cursor cursor = null;
        if (context == null) {
            return null;
        }

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null, sortOrder);
        } catch (IllegalStateException e) {
            Log.e(TAG, "getUnreadCursors() IllegalStateException = " + e);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * The selection must contain two placeholders, bound in order to rId and then rDate.
     */
    public static Cursor getSentCursors(Context context, Uri uri, int type, String[] projection, String selection, long rId, long rDate) {
        Cursor cursor = null;
        if (context == null) {
            return null;
        }
        String sortOrder = null;

        // Types are matched by comparing token strings, not indices, so any type whose token
        // equals that of 0, 8 or 12 gets the 100-row cap and one equal to 1, 7 or 11 gets 300. Any
        // other type leaves sortOrder null, so the provider's default order applies with no cap.
        if ((SAEventType.TOKEN[0].equals(SAEventType.TOKEN[type]))
                || (SAEventType.TOKEN[8].equals(SAEventType.TOKEN[type])
                || (SAEventType.TOKEN[12].equals(SAEventType.TOKEN[type])))) {
            sortOrder = "date DESC,_id DESC LIMIT 100";
        } else if ((SAEventType.TOKEN[1].equals(SAEventType.TOKEN[type]))
                || (SAEventType.TOKEN[7].equals(SAEventType.TOKEN[type]))
                || (SAEventType.TOKEN[11].equals(SAEventType.TOKEN[type]))) {
            sortOrder = "date DESC,_id DESC LIMIT 300";
        }

        try {
            cursor = context.getContentResolver().query(uri, projection, selection,
                    new String[] {String.valueOf(rId), String.valueOf(rDate)}, sortOrder);
            } catch (IllegalStateException e) {
                Log.e(TAG, "getSentCursors() IllegalStateException = " + e);
            }
        return cursor;
    }

    /**
     * Returns null for a null context or a null or empty id set, so it never runs an "_id IN ()"
     * query.
     */
    public static Cursor getSentReservedCursors(Context context, Uri uri, int type, String[] projection, Set<String> remainIdsSet) {
        Cursor cursor = null;
        if (context == null || remainIdsSet == null || remainIdsSet.isEmpty()) {
            return null;
        }
        String sortOrder = "date DESC,_id DESC";

        // Here the cap is picked by raw type number, not by token: types 0 and 8 get 100 rows,
        // every other type 300.
        if (type == 0 || type == 8) {
            sortOrder += " LIMIT 100";
        } else {
            sortOrder += " LIMIT 300";
        }

        // Each type reads its own sent-box column: type 1 accepts rows with type 2 when group_type
        // is null, or with group_type 2; type 0 uses msg_box; all others use type. Every branch
        // also requires reserved = 0.
        String selection = "";
        if (type == 1) {
            selection = "reserved = 0 and ((group_type is null and type = 2) or group_type = 2)";
        } else if (type == 0) {
            selection = "msg_box=2 AND reserved = 0";
        } else {
            selection = "type = 2 AND reserved = 0";
        }

        // The ids are joined straight into the SQL text, so each entry must be a plain number; for
        // example {"4","9"} yields "... AND _id IN (4,9)".
        selection = selection + " AND _id IN "
                + "(" + TextUtils.join(",", remainIdsSet) + ")";

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null, sortOrder);
        } catch (IllegalStateException e) {
            Log.e(TAG, "getSentReservedCursors() IllegalStateException = " + e);
        }
        return cursor;
    }

    /**
     * Returns the subset of the given ids that still have a row at uri, as decimal strings in the
     * same form getSentReservedCursors takes. Null or empty input gives null, while a query that
     * matches nothing gives an empty set; an IllegalStateException is logged and the ids gathered
     * so far are returned.
     */
    public static Set<String> getRemainIds(Context context, Uri uri, Set<String> messageIdSet) {
        if (context == null || messageIdSet == null || messageIdSet.isEmpty()) {
            return null;
        }
        Cursor cursor = null;
        Set<String> multiImIdSet = new HashSet<>();

        String selection = "_id IN "
                + "(" + TextUtils.join(",", messageIdSet) + ")";
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_id"}, selection, null, null);
            while (cursor != null && cursor.moveToNext()) {
                multiImIdSet.add(String.valueOf(cursor.getInt(0)));
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "getRemainIds() IllegalStateException = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return multiImIdSet;
    }

    /**
     * Same cap rule as getSentCursors but without token 12 or token 11, and the caller supplies
     * both the selection and its bound arguments.
     */
    public static Cursor getSentMsgByMDC(Context context, Uri uri, int type, String[] projection, String selection, String[] whereParam) {
        Cursor cursor = null;
        if (context == null) {
            return null;
        }
        String sortOrder = null;

        if ((SAEventType.TOKEN[0].equals(SAEventType.TOKEN[type]))
                || (SAEventType.TOKEN[8].equals(SAEventType.TOKEN[type]))) {
            sortOrder = "date DESC,_id DESC LIMIT 100";
        } else if ((SAEventType.TOKEN[1].equals(SAEventType.TOKEN[type]))
                || (SAEventType.TOKEN[7].equals(SAEventType.TOKEN[type]))) {
            sortOrder = "date DESC,_id DESC LIMIT 300";
        }

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, whereParam, sortOrder);
        } catch (IllegalStateException e) {
            Log.e(TAG, "getSentMsgByMDC() IllegalStateException = " + e);
        }
        return cursor;
    }

    /**
     * The selection must have one placeholder, bound to rId. Unlike the sent queries, every type
     * outside tokens 0, 8 and 12 falls to the 300-row cap, so the sort order is never null here.
     */
    public static Cursor getRecvCursors(Context context, Uri uri, int type, String[] projection, String selection, long rId) {
        Cursor cursor = null;
        if (context == null) {
            return null;
        }
        String sortOrder = null;

        if ((SAEventType.TOKEN[0].equals(SAEventType.TOKEN[type]))
                || (SAEventType.TOKEN[8].equals(SAEventType.TOKEN[type])
                || (SAEventType.TOKEN[12].equals(SAEventType.TOKEN[type])))) {
            sortOrder = "date DESC,_id DESC LIMIT 100";
        } else {
            sortOrder = "date DESC,_id DESC LIMIT 300";
        }

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, new String[] {String.valueOf(rId)}, sortOrder);
        } catch (IllegalStateException e) {
            Log.e(TAG, "getRecvCursors() IllegalStateException = " + e);
        }
        return cursor;
    }

    /**
     * Adds the row id to the selection, or uses it alone when the selection is empty: selection
     * "read = 0" with rId 7 becomes "read = 0 AND _id=7". Query exceptions are not caught here and
     * pass to the caller.
     */
    public static Cursor getCursorById(Context context, Uri uri, String[] projection, String selection,long rId) {
        Cursor cursor = null;
        if (context == null) {
            return null;
        }

        String queryString = "";
        if (TextUtils.isEmpty(selection)) {
            queryString = "_id=" + rId;
            cursor  = context.getContentResolver().query(uri, projection, queryString, null, null);
        } else {
            queryString = selection + " AND _id=" + rId;
            cursor  = context.getContentResolver().query(uri, projection, queryString, null, null);
        }
        return cursor;
    }

    /**
     * Turns every row of the cursor into an SAMsgItem tagged with msgType and a token id of the
     * type's token followed by the row id. Returns null when the cursor is null or empty. The
     * cursor is left open and stays owned by the caller.
     */
    public static ArrayList<SAMsgItem> addTypeToId(
        Cursor localCursor, int msgType, int boxType) {
        if (localCursor != null && localCursor.moveToFirst()) {
            ArrayList<SAMsgItem> SAMsgItemList = new ArrayList<SAMsgItem>();
            StringBuffer logMsg = new StringBuffer();
            try {
                if (boxType == INBOX) {
                    logMsg.append("Inbox ").append("unread ");
                } else {
                    logMsg.append("Sentbox ");
                }
                logMsg.append(SAEventType.TOKEN[msgType]).append(" id = [");
                // Looked up once before the loop; it is only read for sent-message event types,
                // where the cursor is expected to carry a reserved column.
                int columnIndex = localCursor.getColumnIndex("reserved");
                do {
                    SAMsgItem item = new SAMsgItem();
                    long rId = localCursor.getLong(ID_COLUMN);
                    item.mType = msgType;
                    item.mMsgId = rId;
                    item.mTokenId = SAEventType.TOKEN[msgType] + rId;
                    item.mMmsType = 0;
                    item.mBoxType = localCursor.getInt(BOX_TYPE_COLUMN);
                    item.mRead = localCursor.getInt(READ_COLUMN);

                    // The fourth column means different things per type: for token 0, 8 or 10 it
                    // is read as the MMS type, while for token 7 or 9 it is read as the date.
                    // Token 1 instead takes protocol and date from the fifth and sixth columns.
                    if (SAEventType.TOKEN[0].equals(SAEventType.TOKEN[msgType])) {
                        item.mMmsType = localCursor.getInt(MSG_TYPE_COLUMN);
                    }

                    if (SAEventType.TOKEN[1].equals(SAEventType.TOKEN[msgType])) {
                        item.mProtocol = localCursor.getInt(PROTOCOL_COLUMN);
                        item.mDateTime = localCursor.getLong(DATE_TIME_COLUMN);
                    }

                    if (SAEventType.TOKEN[7].equals(SAEventType.TOKEN[msgType])
                        || SAEventType.TOKEN[9].equals(SAEventType.TOKEN[msgType])) {
                        item.mDateTime = localCursor.getLong(MSG_TYPE_COLUMN);
                        item.mMsgId = rId;
                        item.mTokenId = SAEventType.TOKEN[msgType] + item.mMsgId;
                    }

                    if (SAEventType.TOKEN[8].equals(SAEventType.TOKEN[msgType])
                        || SAEventType.TOKEN[10].equals(SAEventType.TOKEN[msgType])) {
                        item.mMmsType = localCursor.getInt(MSG_TYPE_COLUMN);
                        item.mMsgId = rId;
                        item.mTokenId = SAEventType.TOKEN[msgType] + item.mMsgId;
                    }

                    if (SASyncUtils.hasSentMsgEventType(msgType)) {
                        // The reserved flag is true only when the column holds exactly 1; any
                        // other value reads as false.
                        item.mReserved = (localCursor.getInt(columnIndex) == 1) ? true : false;
                    }
                    SAMsgItemList.add(item);

                    logMsg.append(item.mMsgId + ", ");
                } while (localCursor.moveToNext());
            } catch (SQLException e) {
                // Ignore.
            }
            logMsg.append("] size = " + SAMsgItemList.size());
            if (logMsg.toString() != null) {
                Log.d(TAG, logMsg.toString());
            }
            return SAMsgItemList;
        } else {
            return null;
        }
    }

    /**
     * Reads the first address row of MMS id msgId under the addr path: SENT_MSG selects type 151
     * rows, any other type selects type 137 rows. The first row is decoded through its charset and
     * returned.
     */
    public static String getMmsAddress(Context context, String msgId, int type) {
        Uri.Builder builder = Telephony.Mms.CONTENT_URI.buildUpon();
        builder.appendPath(msgId).appendPath("addr");

        Cursor cursor;
        if (type == SENT_MSG) {
            cursor = context.getContentResolver().query(
                    builder.build(),
                    ADDRESS_PROJECTION,
                    "type=151",
                    null,
                    null);
        } else {
            cursor = context.getContentResolver().query(
                    builder.build(),
                    ADDRESS_PROJECTION,
                    "type=137",
                    null,
                    null);
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                byte[] addressBytes = PduPersister.getBytes(cursor.getString(0));
                int addressCharset = cursor.getInt(1);
                return new EncodedStringValue(addressCharset, addressBytes).getString();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When no row is found the fallback depends on configuration: an empty string if unknown
        // addresses are stored as null, otherwise the localized hidden-sender text.
        String result = "";
        if (!SAAccessoryConfig.getEnableUnknownAddressToNullInDB()) {
            result = context.getString(R.string.hidden_sender_address);
        }
        Log.d(TAG, "getMmsAddress fail to query address type : " + type);
        return result;
    }

    /**
     * Collects every type 151 address row, the ones the log names as TO, decoding each through its
     * own charset. When none are found the list holds one placeholder instead of being empty: an
     * empty string or the hidden-sender text, decided by the same setting as the single-address
     * version.
     */
    public static ArrayList<String> getMmsAddress(Context context, String msgId) {
        Uri.Builder builder = Telephony.Mms.CONTENT_URI.buildUpon();
        builder.appendPath(msgId).appendPath("addr");

        Cursor cursor = null;
        ArrayList<String> addressList = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(
                    builder.build(),
                    ADDRESS_PROJECTION,
                    "type=151",
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    byte[] addressBytes = PduPersister.getBytes(cursor.getString(0));
                    int addressCharset = cursor.getInt(1);
                    addressList.add(new EncodedStringValue(addressCharset, addressBytes).getString());
                } while (cursor.moveToNext());
                return addressList;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (SAAccessoryConfig.getEnableUnknownAddressToNullInDB()) {
            addressList.add("");
        } else {
            addressList.add(context.getString(R.string.hidden_sender_address));
        }
        Log.d(TAG, "getMmsAddress fail to query  PduHeaders.TO");
        return addressList;
    }

    /**
     * Returns the first type 137 address row, which the log names as FROM. Unlike getMmsAddress
     * there is no configuration-based fallback: a missing row always gives an empty string.
     * Try-with-resources closes the cursor on every path.
     */
    public static String getAmRcsFrom(Context context, long rId) {
        Uri.Builder builder = Telephony.Mms.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(rId))
                .appendPath("addr");

        try (Cursor cursor = context.getContentResolver().query(
                builder.build(),
                ADDRESS_PROJECTION,
                "type=137",
                null,
                null)) {

            if (cursor != null && cursor.moveToFirst()) {
                byte[] addressBytes = PduPersister.getBytes(cursor.getString(0));
                int addressCharset = cursor.getInt(1);
                return new EncodedStringValue(addressCharset, addressBytes).getString();
            }
        }

        Log.d(TAG, "getAmRcsFrom fail to query PduHeaders.FROM");
        return "";
    }

    /**
     * Reads every address row of type 151 or 130, which the log names as TO and CC, in the
     * provider's order. A query that matches nothing, or a null cursor, gives an empty list with
     * no placeholder entry.
     */
    public static ArrayList<String> getAmRcsToCc(Context context, long rId) {
        Uri.Builder builder = Telephony.Mms.CONTENT_URI.buildUpon().appendPath(String.valueOf(rId)).appendPath("addr");

        ArrayList<String> addressList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                builder.build(),
                ADDRESS_PROJECTION,
                "type=151 OR type=130",
                null,
                null)) {

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    byte[] addressBytes = PduPersister.getBytes(cursor.getString(0));
                    int addressCharset = cursor.getInt(1);
                    addressList.add(new EncodedStringValue(addressCharset, addressBytes).getString());
                }
                return addressList;
            }
        }

        Log.d(TAG, "getAmRcsToCc fail to query PduHeaders.TO,CC");
        return addressList;
    }

    /**
     * A null context reports false, meaning not deleted, while a null cursor leaves the default of
     * true, so an unavailable provider is reported as a deletion. Query exceptions from
     * getCursorById are not caught.
     */
    public static boolean isDeletedMsg(Context context, Uri uri, String[] projection, long rId) {
        if (context == null) {
            return false;
        }

        Cursor cursor = null;
        boolean isDeleted = true;
        try {
            cursor = getCursorById(context, uri, projection, "", rId);
            if (cursor != null) {
                // A remaining row means the message still exists.
                if (cursor.getCount() > 0) {
                    isDeleted = false;
                    Log.d(TAG, "isDeletedMsg Cursor is not zero msgId = " + rId);
                    return isDeleted;
                }

                // No row means the message was deleted.
                Log.d(TAG, "isDeletedMsg Cursor is zero  msgId = " + rId);
                isDeleted = true;
             }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isDeleted;
    }

    /**
     * The read = 0 condition and the id are both in the selection, so any row at all proves the
     * message is unread. A null context or null cursor reports false, the same as a read message.
     */
    public static boolean isUnreadMsg(Context context, Uri uri, String[] projection, long rId) {
        if (context == null) {
            return false;
        }

        Cursor cursor = null;
        boolean isUnread = false;
        try {
            cursor = context.getContentResolver().query(uri, projection, "read = 0 AND _id=" + rId, null, null);

            if (cursor == null) {
                return false;
            }

            // A matching row means the message is still unread.
            if (cursor.getCount() > 0) {
                isUnread = true;
                Log.d(TAG, "isUnreadMsg Cursor is not zero msgId = " + rId);
                return isUnread;
            }

            //If cursor count is ZERO, the message is READ message.
            Log.d(TAG, "isUnreadMsg Cursor is zero  msgId = " + rId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isUnread;
    }

    /**
     * Queries with no projection so the result carries every column, and only its column names are
     * read, so it does not matter whether any row matches. Any query failure is printed and the
     * method answers false, as if the column were absent; the name comparison is case-sensitive.
     */
    public static boolean findExistColumnInTable(Context context, Uri uri, String columnName) {
        String[] allColumns = null;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, null, "rowid = 0", null, null);
            if (cursor != null) {
                allColumns = cursor.getColumnNames();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        boolean doesColumnExist = false;

        if (allColumns != null) {
            for (String eachColumn : allColumns) {
                if (eachColumn != null) {
                    if (eachColumn.equals(columnName)) {
                        doesColumnExist = true;
                        break;
                    }
                }
            }
        }
        return doesColumnExist;
    }

    /**
     * Returns one _id row per thread with read = 0 from the threads URI with the simple and
     * integrated parameters set. Any exception is logged and gives null; otherwise the caller must
     * close the cursor.
     */
    public static Cursor getHasUnreadMsgThreadId(Context context) {
        //at least one thread has unread MMS/SMS
        Uri uri = Telephony.Threads.CONTENT_URI.buildUpon()
            .appendQueryParameter("simple", "true")
            .appendQueryParameter("integrated", "true")
            .build();
        Cursor cursor = null;
        String[] projection = new String[] {"_id"};
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    "read = 0",
                    null,
                    null);
        } catch (Exception e) {
            Log.e(TAG, "getHasUnreadMsgThreadId e : " + e.getMessage());
        }

        return cursor;
    }

    /**
     * Searching un Read CMAS message
     * @param context Context
     * @return Cursor of thread ids, or null on failure
     */
    public static Cursor getUnReadCMASThreadId(Context context) {
        // Matches unread SMS whose address starts with either literal prefix, passed as bound LIKE
        // arguments. There is one row per matching message, so the same thread_id can appear more
        // than once.
        String[] projection = new String[] {"thread_id"};

        String selection = " read = 0"
            + " AND (address LIKE ?"
            + " OR address LIKE ?)";

        Cursor cursor = null;
        String[] selectionArgs = new String[] {"#CMAS#%", "#Emergency Alert#%"};

        try {
            cursor = context.getContentResolver().query(
                    Telephony.Sms.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null);
        } catch (Exception e) {
            Log.e(TAG, "getUnReadCMASThreadId e : " + e.getMessage());
        }
        return cursor;
    }

    /**
     * Finds the highest _id that matches the selection by sorting descending and taking one row.
     * Returns 0 when nothing matches or when a SecurityException is thrown.
     */
    public static long getLastMessageId(Context context, Uri uri, String selection) {
        long lastId = 0;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    uri,
                    new String[] {"_id"},
                    selection,
                    null,
                    "_id DESC LIMIT 1");

            if (cursor != null && cursor.moveToFirst()) {
                lastId = cursor.getInt(0);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
           if (cursor != null) {
               cursor.close();
           }
        }
        Log.d(TAG, "getLastId uri : " + uri.toString() + " lastId : " + lastId);
        return lastId;
    }


    /**
     * Returns the ids from the list that still exist for the type's URI, newest date first. Gives
     * null for a type with no URI and also when nothing matches, never an empty list. The ids are
     * joined into the SQL text, so each must be a number.
     */
    public static ArrayList<Long> getAllMsgByIds(Context context, int type, ArrayList<Long> ids) {
        Uri uri = SAEventType.URI[type];
        if (uri == null) {
            return null;
        }
        ArrayList<Long> ret = null;
        String[] projection = new String[] { "_id" };
        String selection = "_id IN " + "(" + TextUtils.join(",", ids)
                + ")";

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, projection, selection,
                    null, "date DESC, _id DESC");

            // ret is created only when rows exist, and the loop below runs only on a non-empty
            // cursor, so it never adds to a null list; an exception is logged and whatever was
            // collected is returned.
            if(cursor != null && cursor.getCount() > 0) {
                ret = new ArrayList<Long>();
            }

            while (cursor != null && cursor.moveToNext()) {
                ret.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            Log.d(TAG, "getAllMsg type : " + type + " e : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Builds a map from row id to comparison data for the given ids, using the type's URI and
     * projection. An unknown type, an empty id set or a missing projection gives an empty map.
     * Query exceptions are not caught, and try-with-resources closes the cursor.
     */
    public static Map<Long, ComparableMessageData> getComparableMessageDataByRemoteId(Context context, int msgType, Set<Long> remoteId) {
        Map<Long, ComparableMessageData> result = new HashMap<>();
        Uri queryUri = SAEventType.URI[msgType];
        if (queryUri == null) {
            return result;
        }

        String[] projection = SAEventType.MESSAGE_DATA_PROJECTION[msgType];
        String selection = SqlUtil.getSelectionIdsIn("_id", remoteId);
        if (remoteId.size() == 0 || projection == null) {
            return result;
        }
        // Type 1 rows are kept only when protocol is null or 0, both here and in
        // getMessageDataById.
        if (msgType == 1) {
            selection = selection.concat(" AND (protocol is null OR protocol = 0)");
        }
        try (Cursor cursor = context.getContentResolver().query(queryUri, projection, selection, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ComparableMessageData data = new ComparableMessageData();
                // Columns are looked up by name, so the type's projection must include _id and
                // date plus the type-specific columns read below.
                data.setMsgId(cursor.getInt(cursor.getColumnIndex("_id")));
                data.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                data.setMsgType(msgType);
                // Each type stores a different unique key: type 0 reads msg_box and m_id, types 7
                // and 8 read type and imdn_message_id, and all others read type and the address
                // instead of an id.
                if (msgType == 0) {
                    data.setBoxType(cursor.getInt(cursor.getColumnIndex("msg_box")));
                    data.setUniqueId(cursor.getString(cursor.getColumnIndex("m_id")));
                } else if (msgType == 7 || msgType == 8) {
                    data.setBoxType(cursor.getInt(cursor.getColumnIndex("type")));
                    data.setUniqueId(cursor.getString(cursor.getColumnIndex("imdn_message_id")));
                } else {
                    data.setBoxType(cursor.getInt(cursor.getColumnIndex("type")));
                    data.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                }
                // Keyed by message id, so a repeated id would overwrite the earlier entry.
                result.put(data.getMsgId(), data);
            }
            return result;
        }
    }

    /**
     * Loads one message as SAMessageData with the same per-type column choice as
     * getComparableMessageDataByRemoteId. Returns null for an unknown type, an id of 0 or less, a
     * missing projection, no matching row, or any exception, which is logged.
     */
    public static SAMessageData getMessageDataById(Context context, int msgType, long itemId) {
        Uri queryUri = SAEventType.URI[msgType];
        if(queryUri == null || itemId <= 0) {
            return null;
        }
        String[] projection = SAEventType.MESSAGE_DATA_PROJECTION[msgType];
        String selection = "_id = " + itemId;
        if(projection == null) {
            return null;
        }

        if (msgType == 1) {
            selection = selection.concat(" AND (protocol is null OR protocol = 0)");
        }

        // Only type 0 keeps its box in msg_box; every other type reads the type column.
        String boxTypeColumn = msgType == 0 ? "msg_box" : "type";
        Cursor cursor = null;
        SAMessageData data = null;

        try {
            cursor = context.getContentResolver().query(queryUri, projection,
                    selection, null, null);
            if(cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                    int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    int boxType = cursor.getInt(cursor.getColumnIndex(boxTypeColumn));
                    if(msgType == 0) {
                        String msgId = cursor.getString(cursor.getColumnIndex("m_id"));
                        // The two constructors take their arguments in different orders: the
                        // unique-id form is (rowId, date, boxType, id) and the address form is
                        // (rowId, address, date, boxType).
                        data = new SAMessageData(rowId, date, boxType, msgId);
                    } else if(msgType == 7 || msgType == 8) {
                        String imdnMsgId = cursor.getString(cursor.getColumnIndex("imdn_message_id"));
                        data = new SAMessageData(rowId, date, boxType, imdnMsgId);
                    } else {
                        String address = cursor.getString(cursor.getColumnIndex("address"));
                        data = new SAMessageData(rowId, address, date, boxType);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getMessageData type : " + boxTypeColumn + " e : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Lists up to the 300 newest messages of one type as MessageSet entries holding id, date and
     * type. Types 5, 9 and 10 and types with no URI give null, while failures or no rows give an
     * empty list. The reset selection must contain exactly one placeholder, which is bound to
     * installedTime.
     */
    public static ArrayList<SASapServiceManager.MessageSet> getAllLatestMsg(Context context, int type, long installedTime) {
        Uri uri = SAEventType.URI[type];
        if (uri == null || type == 5
                || type == 9
                || type == 10) {
            return null;
        }

        ArrayList<SASapServiceManager.MessageSet> result = new ArrayList<SASapServiceManager.MessageSet>();
        String[] projection = new String[] {"_id", "date"};
        String selection;

        // The base selection comes from one of two tables, depending on whether the device
        // supports two phones.
        if(SATelephonyUtils.isSupportedTwoPhone()) {
            selection = SAEventType.RESET_SELECTION[type];
        } else {
            selection = SAEventType.RESET_SELECTION_NO_USINGMODE[type];
        }

        if(SATelephonyUtils.isRecycleBinSupported()) {
            if(SATelephonyUtils.isRecycleBinSupportedMessageType(type)) {
                selection = selection + " AND bin_info != 1"; // skip messages in the recycle bin
            }
        }

        // Type 0 also excludes secret_mode rows, but only when isAmPreloaded reports true.
        if(type == 0) {
            if(SAPackageInfo.isAmPreloaded()) {
                selection = selection + " AND secret_mode = 0";
            }
        }

        Cursor cursor = null;
        try {
            cursor =
                    context.getContentResolver().query(uri, projection,
                            selection, new String[] {
                                String.valueOf(installedTime)
                            }, "date DESC,_id DESC LIMIT 300");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SASapServiceManager.MessageSet ms = new SASapServiceManager.MessageSet();
                    ms.mMsgType = type;
                    ms.mItemId = cursor.getInt(cursor.getColumnIndex("_id"));
                    // Type 0 dates are multiplied by 1000 and other types are kept as stored, so
                    // every entry's date ends up in one scale; for example a stored 5 becomes
                    // 5000.
                    if (type == 0) {
                        long timestamp =
                                cursor.getLong(cursor.getColumnIndex("date"));
                        ms.mDate = timestamp * 1000;
                    } else {
                        ms.mDate =
                                cursor.getLong(cursor.getColumnIndex("date"));
                    }
                    result.add(ms);
                }
                // The count is logged only when rows were found; an exception is logged with its
                // type and leaves the list with the entries added before it.
                Log.d(TAG, "type : " + type + ", cnt : " + cursor.getCount());
            }
        } catch (Exception e) {
            Log.d(TAG, "getAllLatestMsg type : " + type + ", e : "
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
