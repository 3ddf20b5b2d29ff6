/*
 * Static helpers that read and update message rows held by the telephony content providers (SMS,
 * MMS, WAP push, the mms-sms threads view), by the im provider for chat and file transfers, and by
 * the local SASmsProvider store. Most methods open a resolver, run a single query, update or
 * insert keyed by a message _id, and close any cursor in a finally block. Ids above 1073741823 are
 * treated as offset ids: convertMsgIdIfNeeded strips the offset, and the chat and ft checks use
 * the stripped id. Shared static state is limited to mSmsProvider, which is set and cleared inside
 * initializeMessageDb.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Telephony;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.DeliveryInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.ReadOrigInd;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.util.ArrayList;
import java.util.Iterator;

public class SATelephonyDbUtils {
    private static final String TAG = "GM/TelephonyDBUtils";
    private static final String UNREAD_SELECTION = "(" + Telephony.Sms.READ + "=0)";
    private static final String THREAD_ID = "thread_id";
    /**
     * Holds a provider only while initializeMessageDb runs; it is assigned at the start of the
     * cleanup and reset to null at the end, so other methods create their own SASmsProvider
     * instead.
     */
    private static SASmsProvider mSmsProvider;
    /**
     * Indexed by the same msgType that selects SAEventType.URI in deleteMessage, so position
     * matters: index 0 is "mms", 1 is "sms", 2 is "mms-sms", 7 and 8 are "im".
     */
    private static final String[] TP_AUTHORITY = new String[]{"mms", "sms", "mms-sms", "sms", "sms", null, null, "im", "im"};
    private static final Uri FT_THUMBNAIL_URI = Uri.parse("content://im/ft_thumbnail");
    private static final Uri MMS_PART = Uri.parse("content://mms/part");
    private static final String[] THREAD_ID_PROJECTION = new String[]{"thread_id"};
    /**
     * Used by isMuteThread, which matches rows here on normal_thread_id rather than _id.
     */
    private static final Uri IMThreadsUri = Uri.parse("content://mms-sms/im-threads");
    /**
     * Same value that getThreadId returns when no row or thread_id is found.
     */
    public static final long THREAD_NONE = -2;

    private static final int SUPPORT_IS_BOT_DATABASE_VERSION_P_OS = 305;
    private static final int SUPPORT_IS_BOT_DATABASE_VERSION_O_MR1 = 254;
    private static final int SUPPORT_IS_BOT_DATABASE_VERSION_O_OS = 210;

    public SATelephonyDbUtils() {
    }

    public static void markSmsAsRead(final Context context, long msgId) {
        Log.d("GM/TelephonyDBUtils", "markSmsAsRead()");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        // The read=0 guard limits the update to unread rows, so calling this on an already-read or
        // unknown id changes 0 rows and does nothing else.
        resolver.update(Telephony.Sms.Inbox.CONTENT_URI, values, "(read=0) AND _id =" + msgId, null);
    }

    public static boolean isMessageChat(final Context context, long msgId) {
        Log.d("GM/TelephonyDBUtils", "isMessageChat()");
        // Ids at or below 1073741823 are never looked up here: convertMsgIdIfNeeded leaves them
        // unchanged, so the method returns false without touching the im provider.
        if (msgId == convertMsgIdIfNeeded(msgId)) {
            return false;
        } else {
            boolean isChat = false;
            ContentResolver resolver = context.getContentResolver();
            Uri imChatUri = Uri.parse("content://im/chat/");
            Cursor cursor = null;
            try {
                // The query uses the stripped id, so 1073741830 looks up chat row 7.
                cursor = resolver.query(imChatUri, null, "_id =" + convertMsgIdIfNeeded(msgId), null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // Counts as a chat only when at least one row matches; a null cursor or an
                    // empty result leaves isChat false.
                    isChat = cursor.moveToFirst();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return isChat;
        }
    }

    public static boolean isMessageFt(final Context context, long msgId) {
        Log.d("GM/TelephonyDBUtils", "isMessageFt()");
        // Same offset rule as isMessageChat: only ids above 1073741823 reach the ft table, queried
        // by their stripped value.
        if (msgId == convertMsgIdIfNeeded(msgId)) {
            return false;
        } else {
            boolean isFt = false;
            ContentResolver resolver = context.getContentResolver();
            Uri imChatUri = Uri.parse("content://im/ft/");
            Cursor cursor = null;
            try {
                cursor = resolver.query(imChatUri, null, "_id =" + convertMsgIdIfNeeded(msgId), null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isFt = cursor.moveToFirst();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return isFt;
        }
    }

    public static boolean needToUpdateMsgId(long msgId) {
        // True exactly when msgId is greater than 1073741823, because only then does
        // convertMsgIdIfNeeded return a different value.
        return msgId != convertMsgIdIfNeeded(msgId);
    }

    public static void markMmsAsRead(final Context context, long msgId) {
        Log.d("GM/TelephonyDBUtils", "markMmsAsRead()");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        resolver.update(Telephony.Mms.Inbox.CONTENT_URI, values, "(read=0) AND _id =" + msgId, null);
    }

    public static void markWpmAsRead(final Context context, long msgId) {
        Log.d("GM/TelephonyDBUtils", "markMmsAsRead()");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        // WAP push rows live under the mms-sms authority at the wap-push-messages path rather than
        // under the MMS inbox.
        resolver.update(Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages"), values, "(read=0) AND _id =" + msgId, null);
    }

    public static void markChatAsRead(final Context context, long msgId) {
        Log.d("GM/TelephonyDBUtils", "markChatAsRead()");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        resolver.update(Uri.parse("content://im/chat/"), values, "(read=0) AND _id =" + msgId, null);
    }

    public static void markFtAsRead(final Context context, long msgId) {
        Log.d("GM/TelephonyDBUtils", "markFtAsRead()");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        resolver.update(Uri.parse("content://im/ft/"), values, "(read=0) AND _id =" + msgId, null);
    }

    public static long findMmsThreadId(Context context, Object incomingMessage, int type) {
        String messageId = null;
        // The incoming object is cast by type code: 134 is read as a DeliveryInd and 136 as a
        // ReadOrigInd. Any other code leaves messageId null, and the method returns -1.
        if (type == 134) {
            DeliveryInd deliveryInd = (DeliveryInd) incomingMessage;
            // The message id bytes are turned into a String with the platform default charset
            // before matching m_id.
            messageId = new String(deliveryInd.getMessageId());
        } else if (type == 136) {
            ReadOrigInd readRecInd = (ReadOrigInd) incomingMessage;
            messageId = new String(readRecInd.getMessageId());
        }

        if (messageId == null) {
            return -1L;
        } else {
            StringBuilder messageIdClause = new StringBuilder(40);
            // The id is escaped with sqlEscapeString because it is built into the selection string
            // rather than passed as a bound argument, and the m_type filter limits matches to rows
            // of that one type.
            messageIdClause.append("m_id").append('=').append(DatabaseUtils.sqlEscapeString(messageId)).append(" AND ").append("m_type").append('=').append(128);
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(Telephony.Mms.CONTENT_URI, THREAD_ID_PROJECTION, messageIdClause.toString(), null, null);
            if (cursor != null) {
                Log.d("GM/TelephonyDBUtils", "cursor count " + cursor.getCount());

                long threadId;
                try {
                    // Only a unique match is accepted; zero or several matching rows fall through
                    // after the cursor is closed and return -1.
                    if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                        threadId = cursor.getLong(0);
                        return threadId;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            Log.d("GM/TelephonyDBUtils", "cursor is null");
            return -1L;
        }
    }

    public static void initializeMessageDb(Context context) {
        ArrayList<Integer> smsIds = new ArrayList();
        // The pending retry queue is read first so that messages whose status reply is still
        // waiting to be resent can be kept out of the deletions below.
        ArrayList<SASapServiceManager.RetryDetails> failedList = SASapServiceManager.getInstance().fillFromPendingQueueTable();
        ArrayList<Integer> mmsIds = new ArrayList();
        Iterator iterator = failedList.iterator();

        while (iterator.hasNext()) {
            SASapServiceManager.RetryDetails details = (SASapServiceManager.RetryDetails) iterator.next();
            // Only respond_message_status entries are collected. Their ids go into the mms list
            // when the model type is "mms" and into the sms list otherwise.
            if ("respond_message_status".equals(details.getModelAction())) {
                SAMessageTransactionDataModel.RespondMessageStatusModel model = new SAMessageTransactionDataModel.RespondMessageStatusModel(details.getJsonString());
                if ("mms".equals(model.getMsgType())) {
                    mmsIds.add(model.getId());
                } else {
                    smsIds.add(model.getId());
                }
            }
        }

        String smsIdList = null;
        if (smsIds.size() > 0) {
            // Ids become a SQL list. For example, sms ids 3 and 7 give "(3,7)", which later
            // becomes "status=5 AND sync=1 AND accMsgId NOT IN (3,7)". An empty list stays null so
            // that no empty IN clause is built.
            smsIdList = "(" + TextUtils.join(",", smsIds) + ")";
        }

        String mmsIdList = null;
        if (mmsIds.size() > 0) {
            mmsIdList = "(" + TextUtils.join(",", mmsIds) + ")";
        }

        mSmsProvider = new SASmsProvider(context);
        String smsSelection5 = "status=5 AND sync=1";
        String smsSelection2 = "status=2 AND sync=1";
        String mmsSelection5 = "status=5 AND sync=1";
        String mmsSelection2 = "status=2 AND sync=1";
        if (smsIdList != null) {
            smsSelection5 = "status=5 AND sync=1 AND accMsgId NOT IN " + smsIdList;
            smsSelection2 = "status=2 AND sync=1 AND accMsgId NOT IN " + smsIdList;
        }

        // With MDC enabled, sms and mms rows are removed in two passes: rows that have both
        // correlationTag and objectId, then rows that have neither. Rows with exactly one of the
        // two set are not matched by either pass and survive.
        if (SAAccessoryConfig.getEnableMDC()) {
            Log.d("GM/TelephonyDBUtils", "enableMDC, delete message which only has objectId from messageprovider");
            mSmsProvider.delete("sms", smsSelection5 + " AND (correlationTag IS NOT NULL AND objectId IS NOT NULL)");
            mSmsProvider.delete("sms", smsSelection2 + " AND (correlationTag IS NOT NULL AND objectId IS NOT NULL)");
            // The mms exclusion list is applied only on this branch, because mms rows are deleted
            // only when MDC is enabled.
            if (mmsIdList != null) {
                mmsSelection5 = "status=5 AND sync=1 AND accMsgId NOT IN " + mmsIdList;
                mmsSelection2 = "status=2 AND sync=1 AND accMsgId NOT IN " + mmsIdList;
            }

            mSmsProvider.delete("mms", mmsSelection5 + " AND (correlationTag IS NOT NULL AND objectId IS NOT NULL)");
            mSmsProvider.delete("mms", mmsSelection2 + " AND (correlationTag IS NOT NULL AND objectId IS NOT NULL)");
            mSmsProvider.delete("sms", smsSelection5 + " AND (correlationTag IS NULL AND objectId IS NULL)");
            mSmsProvider.delete("sms", smsSelection2 + " AND (correlationTag IS NULL AND objectId IS NULL)");
            mSmsProvider.delete("mms", mmsSelection5 + " AND (correlationTag IS NULL AND objectId IS NULL)");
            mSmsProvider.delete("mms", mmsSelection2 + " AND (correlationTag IS NULL AND objectId IS NULL)");
        } else {
            // Without MDC, only sms rows with status 5 or 2 and sync=1 are deleted, minus the
            // pending ids; mms rows are left as they are.
            mSmsProvider.delete("sms", smsSelection5);
            mSmsProvider.delete("sms", smsSelection2);
        }

        mSmsProvider = null;
    }

    public static Uri addMessageToUri(ContentResolver resolver, Uri uri, String address, String body, String subject, Long date, boolean read, boolean deliveryReport, long threadId) {
        // Date, status and thread_id are added only when given, so the provider fills its own
        // values for any that are missing.
        ContentValues values = new ContentValues(7);
        values.put("address", address);
        if (date != null) {
            values.put("date", date);
        }

        values.put("read", read ? 1 : 0);
        values.put("subject", subject);
        values.put("body", body);
        if (deliveryReport) {
            // A requested delivery report is recorded by setting status to 32 at insert time.
            values.put("status", 32);
        }

        // A threadId of -1 means no thread is given, so thread_id is left out and the provider
        // picks the thread.
        if (threadId != -1L) {
            values.put("thread_id", threadId);
        }

        // Returns the Uri of the new row, or whatever the resolver gives back when the insert does
        // not produce one.
        return resolver.insert(uri, values);
    }

    public static int updateSmsStatus(Context context, int id, int status, long itemId) {
        SASmsProvider smsProvider = new SASmsProvider(context);
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("itemId", itemId);
        // The update goes to the local SASmsProvider store, not to the telephony provider, and
        // matches one row by its _id. The returned count is 0 when no row has that id.
        int count = smsProvider.update(values, "_id=" + id, null);
        return count;
    }

    public static int updateSmsStatus(Context context, int id, int status, int simId, long itemId) {
        SASmsProvider smsProvider = new SASmsProvider(context);
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("simId", simId);
        values.put("itemId", itemId);
        // Same as the other overload, but the simId of the row is also overwritten.
        int count = smsProvider.update(values, "_id=" + id, null);
        return count;
    }

    public static Uri getMsgUri(long msgId, String msgType) {
        Uri uri = null;
        // Type matching ignores case. Both "sms" and "cb" resolve to the SMS table, as "cmas" does
        // below.
        if ("sms".equalsIgnoreCase(msgType) || "cb".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgId);
        } else if ("mms".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgId);
        } else if ("wap".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages"), msgId);
        } else if ("cmas".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgId);
        } else if ("chat".equalsIgnoreCase(msgType)) {
            // Chat and ft pick a different SAEventType.URI slot depending on
            // SAPackageInfo.isAmPreloaded(): 11 and 12 when it is true, 7 and 8 when it is false.
            if (SAPackageInfo.isAmPreloaded()) {
                uri = ContentUris.withAppendedId(SAEventType.URI[11], msgId);
            } else {
                uri = ContentUris.withAppendedId(SAEventType.URI[7], msgId);
            }
        } else if ("ft".equalsIgnoreCase(msgType)) {
            if (SAPackageInfo.isAmPreloaded()) {
                uri = ContentUris.withAppendedId(SAEventType.URI[12], msgId);
            } else {
                uri = ContentUris.withAppendedId(SAEventType.URI[8], msgId);
            }
        } else if ("botChat".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(SAEventType.URI[9], msgId);
        } else if ("botFt".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(SAEventType.URI[10], msgId);
        }

        // An unrecognised or null msgType matches no branch and returns null, so callers must
        // check for null before using the result.
        return uri;
    }

    public static long getThreadId(Context context, Uri uri, String msgType) {
        Log.d("GM/TelephonyDBUtils", "getThreadId uri = " + uri + " msgType = " + msgType);
        // Starts at -2, the THREAD_NONE value, which is returned unchanged when the query gives no
        // cursor or no rows.
        long threadId = -2L;
        ContentResolver resolver = context.getContentResolver();
        // The uri is expected to point at a single message, so only its first row is read.
        Cursor cursor = resolver.query(uri, THREAD_ID_PROJECTION, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int threadIdColumnIndex = cursor.getColumnIndex("thread_id");
                threadId = cursor.getLong(threadIdColumnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        Log.d("GM/TelephonyDBUtils", "threadId = " + threadId);
        return threadId;
    }

    public static boolean isMuteThread(Context context, long threadId) {
        if (context == null) {
            return false;
        }
        String[] projection = new String[]{"is_mute"};
        int mute = 0;
        int tempMute = 0;
        Cursor cursor = null;
        Cursor imCursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            // Mute state is checked in two places, the mms-sms threads row and the im-threads row
            // linked through normal_thread_id, and a positive is_mute in either one makes the
            // thread muted.
            cursor = resolver.query(Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "threads"), projection, "_id=" + threadId, null, null);
            imCursor = resolver.query(IMThreadsUri, projection, "normal_thread_id=" + threadId, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                tempMute = cursor.getInt(cursor.getColumnIndex("is_mute"));
            }

            if (imCursor != null && imCursor.moveToFirst()) {
                mute = imCursor.getInt(imCursor.getColumnIndex("is_mute"));
            }
        } catch (SQLiteException e) {
            Log.e("GM/TelephonyDBUtils", "isMuteThread thread_id=" + threadId, e);
        } catch (Exception e) {
            Log.e("GM/TelephonyDBUtils", "isMuteThread exception e : " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (imCursor != null && !imCursor.isClosed()) {
                imCursor.close();
            }

        }

        return tempMute > 0 || mute > 0;
    }

    public static int deleteMessage(Context context, int msgType, long[] itemIdList) {
        // When AM is preloaded, chat and ft deletes (types 7 and 8) are redirected to type 0, so
        // both the URI and the authority come from slot 0.
        if (SAPackageInfo.isAmPreloaded() && (msgType == 7 || msgType == 8)) {
            msgType = 0;
        }

        Uri uri = SAEventType.URI[msgType];
        ArrayList<ContentProviderOperation> operations = new ArrayList();

        for (int i = 0; i < itemIdList.length; ++i) {
            long id = itemIdList[i];
            // One delete operation per id, each aimed at base uri + "/" + id. For example, ids {4,
            // 9} give two operations on .../4 and .../9.
            ContentProviderOperation op = ContentProviderOperation.newDelete(Uri.withAppendedPath(uri, Long.toString(id))).build();
            operations.add(op);
        }

        Object result = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            // The batch must run against the authority that owns the uri, so TP_AUTHORITY is
            // indexed with the same msgType as SAEventType.URI.
            result = resolver.applyBatch(TP_AUTHORITY[msgType], operations);
        } catch (RemoteException e) {
            Log.d("GM/TelephonyDBUtils", "deleteMessage  RemoteException : " + e.getMessage());
        } catch (OperationApplicationException e) {
            Log.d("GM/TelephonyDBUtils", "deleteMessage  OperationApplicationException : " + e.getMessage());
        } catch (Exception e) {
            Log.d("GM/TelephonyDBUtils", "deleteMessage Exception : " + e.getMessage());
        }

        // A thrown exception leaves result null and the method returns 0. Otherwise it returns the
        // number of operation results, which matches the number of ids sent, not a count of rows
        // actually removed.
        if (result == null) {
            Log.d("GM/TelephonyDBUtils", "deleteMessage fail, listResult is null");
            return 0;
        } else {
            Log.d("GM/TelephonyDBUtils", "deleteMessage result cnt " + ((ContentProviderResult[])result).length + " list cnt " + itemIdList.length);
            return ((ContentProviderResult[])result).length;
        }
    }

    private static int queryTPDbVersion(Context context) {
        int versionCode = 0;

        try {
            PackageManager packageManager = context.getPackageManager();
            // The database version is read from the telephony provider package's manifest metadata
            // key TP_DBVer. Missing metadata or a missing package both give 0.
            ApplicationInfo info = packageManager.getApplicationInfo("com.android.providers.telephony", PackageManager.GET_META_DATA);
            if (info != null) {
                if (info.metaData != null) {
                    versionCode = info.metaData.getInt("TP_DBVer");
                }

                Log.d("GM/TelephonyDBUtils", "version = " + versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GM/TelephonyDBUtils", "queryDbVersion : " + e.getMessage());
        }

        return versionCode;
    }

    public static boolean isChatBotExist(Context context) {
        int dbVersion = queryTPDbVersion(context);
        boolean isChatBotAvailable = false;
        // The required database version rises with the OS level: for example, SDK 28 with version
        // 300 gives false, and SDK 27 with version 300 gives true. Below SDK 26 the answer is
        // always false.
        if (Build.VERSION.SDK_INT >= 28) {
            isChatBotAvailable = dbVersion >= 305;
        } else if (Build.VERSION.SDK_INT >= 27) {
            isChatBotAvailable = dbVersion >= 254;
        } else if (Build.VERSION.SDK_INT >= 26) {
            isChatBotAvailable = dbVersion >= 210;
        }

        return isChatBotAvailable;
    }


    public static Uri getMmsPartIdUri(long partID) {
        return Uri.withAppendedPath(MMS_PART, String.valueOf(partID));
    }

    public static Uri getFtThumbnailUri(long ftID) {
        return Uri.withAppendedPath(FT_THUMBNAIL_URI, String.valueOf(ftID));
    }

    public static Cursor getFtThumbnailInfoById(Context context, long ftId) {
        Log.d("GM/TelephonyDBUtils", "getFtInfoById()");
        Uri imThumbIdIUri = Uri.parse("content://im/ft/");
        String[] projection = new String[]{"file_name", "thumbnail_path", "status", "content_type"};
        ContentResolver resolver = context.getContentResolver();
        // The cursor is returned open, so the caller owns it and must close it. It may be null if
        // the resolver query returns null.
        return resolver.query(imThumbIdIUri, projection, "_id =" + ftId, null, null);
    }

    public static long getMmsIdWithImdnId(Context context, String imdnId) {
        // A null or empty imdnId skips the query and returns -1.
        if (!TextUtils.isEmpty(imdnId)) {
            ContentResolver resolver = context.getContentResolver();
            String[] imdnIdArray = new String[]{imdnId};
            String[] result = new String[]{"_id"};
            // Unlike findMmsThreadId, the id here is passed as a bound argument, and the first
            // matching row's _id is taken even when several rows match.
            Cursor cursor = resolver.query(Telephony.Mms.CONTENT_URI, result, "m_id=?", imdnIdArray, null);

            try {
                if (cursor != null && cursor.moveToNext()) {
                    long mmsId = cursor.getLong(0);
                    return mmsId;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        return -1L;
    }

    // Ids above 1073741823 carry an offset; strip it to get the underlying message id.
    public static long convertMsgIdIfNeeded(long msgId) {
        // For example, 1073741830 becomes 7, while 1073741823 and smaller values are returned
        // unchanged.
        return msgId > 1073741823L ? msgId - 1073741823L : msgId;
    }
}
