/*
 * Detects incoming, unread file transfers from bots and turns them into SANewMsgItem objects with
 * a fixed file-transfer body text. isSupport, when the feature flag is on and the provider's
 * app_id column can be queried, builds mRecvSelection. getReceivedMsg adds a date bound to that
 * selection and records the first result's id in shared preferences under recv_bot_ft_id. This
 * uses the same preference file as bot chat but a separate key. getNewMsgItem accepts only type 1
 * and reads the needed columns by name.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.BotContact;
import com.samsung.accessory.saproviders.samessage.utils.SABotUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.util.ArrayList;

public class SABotFtEvent extends SAEvent {
    private static final String TAG = "GM/BotFtEvent";

    public SABotFtEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        // The feature flag alone decides the result. The selection is replaced only when the
        // app_id probe also succeeds.
        boolean isSupport = SAAccessoryConfig.getSupportRcsBotMessage();
        if (isSupport) {
            if(isAppIdExist()){
                // Unlike the chat filter, no message_type values are excluded here. Rows must be
                // incoming, unread, from a bot-marked or sip:/bot address, have a thread id, and
                // have an id above the bound.
                mRecvSelection = "( type = 1 AND read = 0 "+
                                   "AND (is_bot == 1 OR (address IS NOT NULL AND (address LIKE 'sip:%' OR address LIKE '%bot%'))) "+
                                   "AND thread_id  NOT NULL AND _id > ?";
                if (SATelephonyUtils.isSupportedTwoPhone()) {
                    mRecvSelection += " AND (using_mode = 0 OR using_mode IS NULL)";
                }
                if (SATelephonyUtils.isRecycleBinSupported()) {
                    mRecvSelection += " AND bin_info != 1";
                }
                // Closing the group last keeps the optional using_mode and bin_info clauses inside
                // the parentheses.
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
        // The date is appended literally, and the id travels separately to match the trailing "_id
        // > ?".
        String selection = mRecvSelection + " AND date > " + date;
        // Try-with-resources closes the cursor whether the result is returned or an exception
        // escapes.
        try (Cursor cursor = SAMsgDbHelper.getRecvCursors(context, mUri, mType,
         mIdProjection, selection, id)) {
            ArrayList<SAMsgItem> result = SAMsgDbHelper.addTypeToId(cursor, mType, 1);
            if (result != null && result.size() > 0) {
                setPrefBotFtLastId(result.get(0).mMsgId);
            }
            return result;
        }  
    }
    private static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";
    private long getPrefBotFtLastId() {
        SharedPreferences pref = mContext.getApplicationContext()
                .getSharedPreferences(ACCESSORY_PREFERENCES, 0);
        // Mode 0 is private to the app, and 0 is returned until an id has been stored.
        return pref.getLong("recv_bot_ft_id", 0);
    }

    public void setPrefBotFtLastId(long id) {
        // Lower ids are ignored, so the stored value only grows: 70 stored and 65 given leaves 70,
        // while 70 or more is written synchronously.
        if (id < getPrefBotFtLastId()) {
            Log.d(TAG, "setPrefBotFtLastId : new id is less than old");
            return;
        }
        SharedPreferences pref = mContext.getApplicationContext()
                .getSharedPreferences(ACCESSORY_PREFERENCES, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("recv_bot_ft_id", id);
        editor.commit();
        Log.d(TAG, "setPrefBotFtLastId : id = " + id);
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item, int type) {

        // Non-type-1 requests return null without any query.
        if (type != 1) {
            return null;
        }

        SANewMsgItem newItem = new SANewMsgItem(item);
        // The cursor is closed automatically. Exceptions are logged, and the item is returned with
        // whatever fields were already set.
        try (Cursor cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection,
                null, item.mMsgId)) {
            if (cursor == null || !cursor.moveToFirst()) {
                //Cursor can be null sometimes if the message is deleted immediately after reception
                Log.d(TAG, "Ft deleted event");
                return null;
            }
            fillMsgItem(newItem, cursor);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return newItem;
    }

    public static final String COLUMN_FT_THREAD_ID   = "thread_id";
    public static final String COLUMN_FT_DATE        = "date";
    public static final String COLUMN_FT_ADDRESS     = "address";
    public static final String COLUMN_FT_CONTENT_TYPE= "content_type";

    private void fillMsgItem(SANewMsgItem item, Cursor cursor) {

        // Columns are resolved by name, so a missing column gives -1 and the failing read is
        // caught by getNewMsgItem.
        int addressIdx = cursor.getColumnIndex(COLUMN_FT_ADDRESS);
        String address = cursor.getString(addressIdx);

        int tidIdx = cursor.getColumnIndex(COLUMN_FT_THREAD_ID);
        item.mThreadId = cursor.getLong(tidIdx);
         
        item.mDateTime =
                cursor.getLong(cursor.getColumnIndex(COLUMN_FT_DATE));

        item.mContentType =
                cursor.getString(cursor.getColumnIndex(COLUMN_FT_CONTENT_TYPE));
        
        // The body is a fixed resource string rather than a stored column.
        item.mText = mContext.getString(R.string.file_transfer_message_body);

        // A single bot lookup on the raw address supplies both the display name and the address
        // shown.
        BotContact contact = SABotUtils.getBotDetails(mContext, address);
        item.mContactName = SABotUtils.getBotName(contact);
        item.mAddress = SABotUtils.getBotPhoneNumber(contact, address);
    }

    /**
     * Exception will be raised on some device which does not support this feature
     */
    private boolean isAppIdExist() {
        boolean isExist = false;
        // A successful query of app_id counts as support, and the cursor is closed immediately. An
        // SQLiteException returns false quietly, and a SecurityException prints its trace and also
        // returns false.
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
        // MDC-based lookup always returns null for bot file transfers.
        return null;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }
}
