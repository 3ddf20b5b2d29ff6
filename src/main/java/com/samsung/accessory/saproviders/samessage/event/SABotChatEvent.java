/*
 * Detects incoming, unread chat messages from bots and turns them into SANewMsgItem objects.
 * isSupport checks the feature flag and, when the provider exposes an app_id column, builds
 * mRecvSelection, which getReceivedMsg later extends with a date bound. getReceivedMsg stores the
 * first result's id in shared preferences under recv_bot_chat_id, and that stored id only moves
 * upward. getNewMsgItem handles only type 1, reading columns by name and resolving the bot's name
 * and number through SABotUtils.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.BotContact;
import com.samsung.accessory.saproviders.samessage.utils.SABotUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.util.ArrayList;

public class SABotChatEvent extends SAEvent {
    private static final String TAG = "GM/BotChatEvent";

    public SABotChatEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        // The return value follows the feature flag alone. mRecvSelection is replaced only when
        // the app_id probe also succeeds, and otherwise stays unchanged.
        boolean isSupport = SAAccessoryConfig.getSupportRcsBotMessage();
        if (isSupport) {
            if(isAppIdExist()){
                // The filter keeps incoming, unread rows whose message_type is outside the listed
                // values, that are marked as bot or have a sip: or bot-containing address, and
                // that have a thread id newer than the bound id. The outer parenthesis stays open
                // so the optional clauses below land inside it.
                mRecvSelection = "( type = 1 AND read = 0 AND  (message_type != 1 AND message_type != 2 AND message_type != 3 AND message_type != 4 "+
                                    "AND message_type != 8 AND message_type != 9 AND message_type != 10 AND message_type != 11 AND message_type != 12 "+
                                    "AND message_type != 8 AND message_type != 13 AND message_type != 14 AND message_type != 15 AND message_type != 16 "+
                                    "AND message_type != 17 AND message_type != 18 AND message_type != 19 AND message_type != 20) "+
                                    "AND (is_bot == 1 OR (address IS NOT NULL AND (address LIKE 'sip:%' OR address LIKE '%bot%'))) "+
                                    "AND thread_id  NOT NULL AND _id > ?";
                if (SATelephonyUtils.isSupportedTwoPhone()) {
                    mRecvSelection += " AND (using_mode = 0 OR using_mode IS NULL)";
                }
                if (SATelephonyUtils.isRecycleBinSupported()) {
                    mRecvSelection += " AND bin_info != 1";
                }
                // The closing parenthesis must come after every optional clause, or those clauses
                // would fall outside the group.
                mRecvSelection += ")";
            }
        }
        return isSupport;
    }

    @Override
    public ArrayList<SAMsgItem> getReceivedMsg(Context context, long id, long date) {
        if (mUri == null) {
            return null;
        }
        // The date bound is appended as a literal, while the id is passed separately for the
        // trailing "_id > ?".
        String selection = mRecvSelection + " AND date > " + date;
        Cursor cursor = SAMsgDbHelper.getRecvCursors(context, mUri, mType,
                mIdProjection, selection, id);
        try {
            ArrayList<SAMsgItem> result = SAMsgDbHelper.addTypeToId(cursor, mType, 1);
            if (result != null && result.size() > 0) {
                // Only the first item's id is saved, and setPrefBotChatLastId ignores it if it is
                // lower than the stored one.
                setPrefBotChatLastId(result.get(0).mMsgId);
            }
            return result;
        } finally {
            // The cursor is closed in finally, so it is released on the normal return path too.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    private static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";
    private long getPrefBotChatLastId() {
        SharedPreferences pref = mContext.getApplicationContext()
                .getSharedPreferences(ACCESSORY_PREFERENCES, 0);
        // Mode 0 is private to the app. The default is 0 when nothing has been stored yet.
        return pref.getLong("recv_bot_chat_id", 0);
    }

    public void setPrefBotChatLastId(long id) {
        // The stored id never decreases: with 50 stored, 40 is ignored, while 50 or 60 is written.
        // commit writes synchronously before the log line.
        if (id < getPrefBotChatLastId()) {
            Log.d(TAG, "setPrefBotChatLastId : New id is less than old");
            return;
        }
        SharedPreferences pref = mContext.getApplicationContext()
                .getSharedPreferences(ACCESSORY_PREFERENCES, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("recv_bot_chat_id", id);
        editor.commit();
        Log.d(TAG, "setPrefBotChatLastId : id : " + id);
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item, int type) {

        // Only type 1 is handled, and every other type yields null without touching the database.
        if (type != 1) {
            return null;
        }

        SANewMsgItem newItem = new SANewMsgItem(item);
        // Try-with-resources closes the cursor, and an exception from the lookup or from
        // fillMsgItem is logged while the partly filled item is still returned.
        try (Cursor cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection,
                null, item.mMsgId)) {
            if (cursor == null || !cursor.moveToFirst()) {
                //Cursor can be null sometimes if the message is deleted immediately after reception
                Log.d(TAG, "Chat deleted event");
                return null;
            }
            fillMsgItem(newItem, cursor);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return newItem;
    }

    public static final String COLUMN_IM_THREAD_ID = "thread_id";
    public static final String COLUMN_IM_ADDRESS = "address";
    public static final String COLUMN_IM_BODY = "body";
    public static final String COLUMN_IM_DATE = "date";
    public static final String COLUMN_IM_CONTENT_TYPE = "content_type";

    private void fillMsgItem(SANewMsgItem item, Cursor cursor) {

        // Columns are looked up by name, so the order of mWholeProjection does not matter. A
        // missing column gives index -1, whose read throws and is caught by the caller.
        int addressIdx = cursor.getColumnIndex(COLUMN_IM_ADDRESS);
        String address = cursor.getString(addressIdx);

        int tidIdx = cursor.getColumnIndex(COLUMN_IM_THREAD_ID);
        item.mThreadId = cursor.getLong(tidIdx);

        int bodyIdx = cursor.getColumnIndex(COLUMN_IM_BODY);
        item.mText = cursor.getString(bodyIdx);

        // The date is copied as stored, with no scaling.
        item.mDateTime =
                cursor.getLong(cursor.getColumnIndex(COLUMN_IM_DATE));

        item.mContentType =
                cursor.getString(cursor.getColumnIndex(COLUMN_IM_CONTENT_TYPE));

        // The raw address is resolved to bot details once, and both the display name and the
        // address shown come from that lookup.
        BotContact contact = SABotUtils.getBotDetails(mContext, address);
        item.mContactName = SABotUtils.getBotName(contact);
        item.mAddress = SABotUtils.getBotPhoneNumber(contact, address);
    }

    /**
     * Exception will be raised on some device which does not support this feature
     */
    private boolean isAppIdExist() {
        boolean isExist = false;
        // Querying just the app_id column serves as a probe: a successful query means true, and
        // the cursor is closed at once. SQLiteException gives false silently, while
        // SecurityException prints a stack trace and also gives false.
        try (Cursor cursor = mContext.getContentResolver().query(mUri,
                new String[]{"app_id"},null,null,null)) {
            isExist = true;
            Log.d(TAG, "isAppIdExist true.");
        } catch (SQLiteException e) {
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return isExist;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int type,
                                           String corrTag, String objectId) {
        // MDC-based lookup always returns null for bot chat.
        return null;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }
}
