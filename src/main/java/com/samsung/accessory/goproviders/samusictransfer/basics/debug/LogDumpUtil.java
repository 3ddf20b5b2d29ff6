package com.samsung.accessory.goproviders.samusictransfer.basics.debug;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log lines of the music transfer: link steps go to the log, errors and send history also to the
 * transfer provider's error_log and send_history_log tables, which keep the newest rows.
 */
public final class LogDumpUtil {
    private static final String TAG = "LogDumpUtil";

    private LogDumpUtil() {
    }

    public static void sapLog(Context context, String msg) {
        Log.d(TAG, "sap: " + msg);
    }

    public static void errorLog(Context context, String msg) {
        Log.e(TAG, msg);
        dump(context, "error_log", msg);
    }

    public static void sendHistoryLog(Context context, String msg) {
        dump(context, "send_history_log", msg);
    }

    private static void dump(Context context, String table, String msg) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("log", msg);
        try {
            // bulkInsert trims the table to its newest rows.
            context.getContentResolver().bulkInsert(
                    Uri.parse(MediaContents.MUSIC_TRANSFER_PROVIDER_CONTGENT_AUTHORITY_SLASH + table),
                    new ContentValues[]{values});
        } catch (RuntimeException e) {
            Log.e(TAG, "dump(" + table + "): " + e);
        }
    }

    public static String getPeerAgentLog(Object peer) {
        return String.valueOf(peer);
    }

    /** Shows only the first characters and the length of a name or address that goes to the log. */
    public static String encodeStringResource(String text) {
        if (text == null) {
            return "null";
        }
        return text.substring(0, Math.min(2, text.length())) + "*(" + text.length() + ")";
    }

    public static String getCallStackString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
