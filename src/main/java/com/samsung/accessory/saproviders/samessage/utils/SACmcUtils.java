/*
 * Drains a pending table of correlation tags and object ids held by a message content provider and
 * forwards the matching messages. sendMessageFromMessageProvider reads every row, sorts item ids
 * into sms, mms and im groups, and keeps a map from item id to its tag pair. For each non-empty
 * group it loads the messages with getSentMsgByMDC, optionally records them through
 * SAAccessoryDbHelper, sends them with sendAddedItem, and only afterwards deletes the handled rows
 * through deleteReadRows. The whole pass is skipped while sync is blocked.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.data.SASendMessageInfo;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAChatEvent;
import com.samsung.accessory.saproviders.samessage.event.SAMmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SASmsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SACmcUtils {
    private static final String TAG = "GM/SACmcUtils";



    /**
     * Drains the pending correlation-tag/object-id table. It reads every row, groups the item ids
     * by message type, sends those messages with their tags, then deletes the rows it read.
     */
    public static void sendMessageFromMessageProvider(Context context) {
        // While sync is blocked nothing is read, sent or deleted, so pending rows wait for a later
        // call.
        if (SASyncStateManager.getBlockSyncUnderMdec()) {
            return;
        }
        Log.d(TAG, "sendMessageItemWithObjectId()");

        // Each type has a list and a map: the list builds the IN clause and drives deletion, and
        // the map hands each item's tag and object id to getSentMsgByMDC.
        List<Long> smsIds = new ArrayList<>();
        List<Long> mmsIds = new ArrayList<>();
        List<Long> imIds = new ArrayList<>();

        HashMap<Long, SASendMessageInfo> smsMessageInfo = new HashMap<>();
        HashMap<Long, SASendMessageInfo> mmsMessageInfo = new HashMap<>();
        HashMap<Long, SASendMessageInfo> imMessageInfo = new HashMap<>();

        Cursor cursor = null;

        try {
            String[] projection = {"msg_type, itemId, correlationTag, objectId"};
            // This combined view is only read; deletion goes through the per-type paths built in
            // deleteReadRows.
            Uri all_object_uri =  Uri.parse("content://messageProvider.GearN/all_corrTag_and_obejctId");
            cursor = context.getContentResolver().query(all_object_uri, projection, null, null, null);

            if (null != cursor && cursor.getCount() > 0) {
                Log.d(TAG, "sendMessageItemWithObjectId cursor cnt : " + cursor.getCount());
                while (cursor.moveToNext()) {
                    String msgType = cursor.getString(cursor.getColumnIndex("msg_type"));
                    long id = cursor.getLong(cursor.getColumnIndex("itemId"));
                    String correlationTag = cursor.getString(cursor.getColumnIndex("correlationTag"));
                    String objectId = cursor.getString(cursor.getColumnIndex("objectId"));
                    SASendMessageInfo sendMessageInfo = new SASendMessageInfo(correlationTag, objectId);

                    // Rows with any other msg_type are neither sent nor deleted, since only
                    // collected ids reach deleteReadRows.
                    if ("sms".equals(msgType)) {
                        smsIds.add(id);
                        // A repeated item id appears twice in the list, but the map keeps only the
                        // last row's tag pair.
                        smsMessageInfo.put(id, sendMessageInfo);
                    } else if ("mms".equals(msgType)) {
                        mmsIds.add(id);
                        mmsMessageInfo.put(id, sendMessageInfo);
                    } else if ("im".equals(msgType)) {
                        imIds.add(id);
                        imMessageInfo.put(id, sendMessageInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Rows collected before a failure are still sent and deleted below.
            Log.d(TAG, "fail to query message provider e :" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!smsIds.isEmpty() && !smsMessageInfo.isEmpty()) {
            Log.d(TAG, "smsIds size : " + smsIds.size() + " smsMessageInfo size : " + smsMessageInfo.size());

            // The same type code (1 for sms, 0 for mms, 7 for im) is passed to both the event
            // constructor and insertEvents.
            SASmsEvent smsEvent = new SASmsEvent(context, 1);
            // Ids [3, 8, 15] produce the selection "_id IN (3,8,15)"; the ids are longs, so the
            // text holds only digits and commas.
            ArrayList<SANewMsgItem> smsNewMsgItems = smsEvent.getSentMsgByMDC(context, "_id " +
                    "IN (" + TextUtils.join(",", smsIds) + ")", null, smsMessageInfo);

            // Events are written to the local database only when deleted-message sync is enabled;
            // sending happens either way.
            if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
                SAAccessoryDbHelper.insertEvents(context, 1, smsNewMsgItems, true);
            }

            smsEvent.sendAddedItem(context, smsNewMsgItems, true, 0, -1, -1);
        }

        if (!mmsIds.isEmpty() && !mmsMessageInfo.isEmpty()) {
            Log.d(TAG, "mmsIds size : " + mmsIds.size() + " mmsMessageInfo size : " + mmsMessageInfo.size());

            SAMmsEvent mmsEvent = new SAMmsEvent(context, 0);
            ArrayList<SANewMsgItem> mmsNewMsgItems = mmsEvent.getSentMsgByMDC(context, "_id " +
                    "IN (" + TextUtils.join(",", mmsIds) + ")", null, mmsMessageInfo);

            if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
                SAAccessoryDbHelper.insertEvents(context, 0, mmsNewMsgItems, true);
            }

            mmsEvent.sendAddedItem(context, mmsNewMsgItems, true, 0, -1, -1);

        }

        if (!imIds.isEmpty() && !imMessageInfo.isEmpty()) {
            Log.d(TAG, "imIds size : " + imIds.size() + " imMessageInfo size : " + imMessageInfo.size());

            SAChatEvent chatEvent = new SAChatEvent(context, 7);
            ArrayList<SANewMsgItem> chatNewMsgItems = chatEvent.getSentMsgByMDC(context, "_id " +
                    "IN (" + TextUtils.join(",", imIds) + ")", null, imMessageInfo);

            if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
                SAAccessoryDbHelper.insertEvents(context, 7, chatNewMsgItems, true);
            }

            chatEvent.sendAddedItem(context, chatNewMsgItems, true, 0, -1, -1);
        }

        // Only the rows read above are deleted, so a row that failed to be read or was inserted
        // after the query stays for a later call.
        try {
            // Deletion runs after all three sends, so a row is removed only after its message was
            // handed to sendAddedItem.
            int affectCnt = deleteReadRows(context, "sms", smsIds) + deleteReadRows(context, "mms", mmsIds)
                    + deleteReadRows(context, "im", imIds);
            Log.d(TAG, "delete all_objectId affectCnt : " + affectCnt);
        } catch (Exception e) {
            Log.d(TAG, "fail to delete message provider e : " + e.getMessage());
        }
    }

    /**
     * Issues one delete per id against the type's own path, matching only rows whose object id and
     * correlation tag are both set; an empty list returns 0 without any call, and a repeated id
     * simply adds 0 on its second delete.
     */
    private static int deleteReadRows(Context context, String table, List<Long> ids) {
        Uri tableUri = Uri.parse("content://messageProvider.GearN/" + table);
        int count = 0;
        for (Long id : ids) {
            count += context.getContentResolver().delete(tableUri, "itemId = ? AND objectId is not null and correlationTag is not null",
                    new String[] {String.valueOf(id)});
        }
        return count;
    }
}
