package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Settings;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.AllCallLogs;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.CallLogsInfo;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

/**
 * Reads and deletes the phone's call-log rows for the log sync, newest first, at most the count
 * that the watch allows.
 */
public class LogsSyncManager {
    private static final String TAG = "LogsSyncManager";
    private static final Uri LOGS_URI = CallLog.Calls.CONTENT_URI;
    private static final String[] INFO_PROJECTION = {CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE};

    private final Context mContext;
    private final boolean mIsSamsungDevice;

    public LogsSyncManager(Context context, boolean isSamsungDevice) {
        mContext = context;
        mIsSamsungDevice = isSamsungDevice;
    }

    /** Logs newer than lastUpdateTime (every log on the first pass), newest first. */
    public ArrayList<CallLogsInfo> getAllLogs(boolean firstTime, long lastUpdateTime, int maxCallCount, int maxMessageCount) {
        if (firstTime) {
            return queryInfo(null, null, maxCallCount);
        }
        return queryInfo(CallLog.Calls.DATE + " > ?", new String[] {String.valueOf(lastUpdateTime)}, maxCallCount);
    }

    public ArrayList<CallLogsInfo> getAllLogsCursor(int maxCallCount, int maxMessageCount) {
        return queryInfo(null, null, maxCallCount);
    }

    public ArrayList<CallLogsInfo> getAllLogsIds(int maxCallCount, int maxMessageCount) {
        return queryInfo(null, null, maxCallCount);
    }

    /** Missed calls that the user has not seen yet. */
    public ArrayList<CallLogsInfo> getUnreadMissedCallsCursor() {
        return queryInfo(CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = 1",
                new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE)}, 0);
    }

    public ArrayList<AllCallLogs> getLogsListModelForTypeCursor(String selection, String[] selectionArgs) {
        ArrayList<AllCallLogs> logs = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(LOGS_URI, null, selection, selectionArgs,
                CallLog.Calls.DATE + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                logs.add(new AllCallLogs(cursor));
            }
        } catch (RuntimeException e) {
            SAContactB2LogUtil.E(TAG, "getLogsListModelForTypeCursor: " + e);
            return null;
        }
        return logs;
    }

    /** The rows of the ids in "12,15". */
    public ArrayList<AllCallLogs> fetchRecordsForLogIDCursor(String logIds) {
        String[] ids = logIds.split(",");
        return getLogsListModelForTypeCursor(CallLog.Calls._ID + " IN (" + placeholders(ids.length) + ")", ids);
    }

    /** Deletes the rows of the ids in "12,15" and returns how many went. */
    public int deleteLogs(String logIds) {
        String[] ids = logIds.split(",");
        return mContext.getContentResolver().delete(LOGS_URI, CallLog.Calls._ID + " IN (" + placeholders(ids.length) + ")", ids);
    }

    /** Message logs are kept in the call log only on Samsung phones. */
    public boolean getIsMsgLogsSupport() {
        return mIsSamsungDevice;
    }

    /** 1 when the phone's call log shows message logs, else 0. */
    public int getIsShowMsgLogsOption() {
        return Settings.System.getInt(mContext.getContentResolver(), "show_message_logs", 0);
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder("?");
        for (int i = 1; i < count; i++) {
            builder.append(",?");
        }
        return builder.toString();
    }

    private ArrayList<CallLogsInfo> queryInfo(String selection, String[] selectionArgs, int limit) {
        ArrayList<CallLogsInfo> logs = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(LOGS_URI, INFO_PROJECTION, selection, selectionArgs,
                CallLog.Calls.DATE + " DESC")) {
            while (cursor != null && cursor.moveToNext() && (limit <= 0 || logs.size() < limit)) {
                logs.add(new CallLogsInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } catch (RuntimeException e) {
            SAContactB2LogUtil.E(TAG, "query: " + e);
            return null;
        }
        return logs;
    }
}
