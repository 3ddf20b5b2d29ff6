/*
 * Keeps a list of CMAS message ids through the stop-alert content provider, where each such row
 * carries type 3 and the message id in msg_id. Insert adds one id and the query reads back every
 * type-3 id. One delete method removes chosen ids, the other passes no selection at all.
 */
package com.samsung.accessory.saproviders.samessage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SAStopAlertProvider;

import java.util.ArrayList;

public class SAStopAlertDbUtils {
    static String TAG = "GM/SAStopAlert";

    public static void insertStopCmasAlert(Context context, int messageId) {
        Log.v(TAG, "insertStopCmasAlert()");

        ContentValues values = new ContentValues();
        // Type 3 is the tag that the query and the targeted delete filter on, so rows inserted
        // with another type would not be seen by them.
        values.put("type", 3);
        values.put("msg_id", messageId);
        context.getContentResolver().insert(SAStopAlertProvider.CONTENT_URI, values);
    }

    public static void deleteStopCmasAlert(Context context, ArrayList<Integer> messageIdList) {
        Log.d(TAG, "deleteStopCmasAlert msgId : " + messageIdList);
        // The ids are joined with commas into an IN list, so [4, 7] gives type=3 AND msg_id IN
        // (4,7).
        String whereClause = "type=3"
                + " AND msg_id IN (" + TextUtils.join(",", messageIdList) + ")";
        int affectCount = context.getContentResolver().delete(SAStopAlertProvider.CONTENT_URI,
                whereClause, null);
        Log.d(TAG, "deleteStopCmasAlert affectCount : " + affectCount);
    }

    public static ArrayList<Integer> getStopCmasAlert(Context context) {
        ArrayList<Integer> stopCmasAlert = new ArrayList<Integer>();

        Cursor cursor = null;
        String[] projection = new String[]{"msg_id"};

        // Any exception ends the read early, but the ids gathered so far are still returned and
        // the list is never null. The cursor is closed in finally on both paths.
        try {
            cursor = context.getContentResolver().query(SAStopAlertProvider.CONTENT_URI,
                    projection,
                    "type=3",
                    null, null);
            while(cursor != null && cursor.moveToNext()) {
                stopCmasAlert.add(cursor.getInt(0));
            }
        } catch (Exception e){
            Log.d(TAG, "fail to qeury stopCmasAlert e : " + e.getMessage());
        } finally {
            if(cursor != null) cursor.close();
        }

        if(stopCmasAlert.size() > 0) {
            Log.d(TAG, "getStopCmasAlert size : " + stopCmasAlert.size());
        }
        return stopCmasAlert;
    }

    public static void deleteAllStopAlert(Context context) {
        // No selection is passed, so unlike deleteStopCmasAlert the delete is not limited to type
        // 3.
        int affectCount = context.getContentResolver().delete(SAStopAlertProvider.CONTENT_URI,
                null, null);
        Log.d(TAG, "deleteAllStopAlert affectCount : " + affectCount);
    }
}
