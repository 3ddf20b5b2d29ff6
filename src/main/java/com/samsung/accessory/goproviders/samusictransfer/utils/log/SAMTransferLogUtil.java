/*
 * Sends screen-view and event records to SamsungAnalytics and stores key/value pairs in a private
 * preferences file. Each insertSALog overload first writes its arguments to the debug log, then
 * sends a record only when screenId is non-null. Overloads taking a detail wrap it in a one-entry
 * dimension map under "det" and catch any exception from building or sending. The
 * putKeyAndValueSALog overloads open "SALOGPREF" through the context from FileEncryptionUtils and
 * write one value; a null context does nothing.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SAMTransferLogUtil {
    private static final String TAG = "SAMTransferLogUtil";

    /**
     * Screen-only overload sends a ScreenViewBuilder record rather than an event; a null screenId
     * is logged but nothing is sent.
     */
    public static void insertSALog(String screenId) {
        Log.d(TAG, "screenID = " + screenId);
        if (screenId != null) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder()
                    .setScreenView(screenId)
                    .build());
        }
    }

    /**
     * Only screenId is guarded; a null event is passed to the builder unchecked.
     */
    public static void insertSALog(String screenId, String event) {
        Log.d(TAG, "screenID = " + screenId + " / event = " + event);
        if (screenId != null) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(screenId)
                    .setEventName(event)
                    .build());
        }
    }

    public static void insertSALog(String screenId, String event, String detailId) {
        Log.d(TAG, "screenID = " + screenId + " / event = " + event + " / detail = " + detailId);
        if (screenId != null) {
            try {
                Map<String, String> dimension = new HashMap<>();
                // A null detailId is still stored, since HashMap accepts null values.
                dimension.put("det", detailId);

                SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                        .setScreenView(screenId)
                        .setEventName(event)
                        .setDimension(dimension)
                        .build());
            } catch (Exception e) {
                // The failure is swallowed here, so callers never see it and only a debug message
                // remains.
                iLog.d(TAG, "error: " + e);
            }
        }
    }

    /**
     * For example, insertSALog("S1", "E1", 3) sends event E1 on screen S1 with value 3 and no
     * dimension.
     */
    public static void insertSALog(String screenId, String event, long eventValue) {
        Log.d(TAG, "screenID = " + screenId + " / event = " + event + " / value = " + eventValue);
        if (screenId != null) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(screenId)
                    .setEventName(event)
                    .setEventValue(eventValue)
                    .build());
        }
    }

    /**
     * Carries both the detail dimension and the numeric value in one event, with the same null and
     * exception handling as the three-argument detail overload.
     */
    public static void insertSALog(String screenId, String event, String detailId, long eventValue) {
        Log.d(TAG, "screenID = " + screenId + " / event = " + event + " / detail = " + detailId + " / value = " + eventValue);
        if (screenId != null) {
            try {
                Map<String, String> dimension = new HashMap<>();
                dimension.put("det", detailId);

                SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                        .setScreenView(screenId)
                        .setEventName(event)
                        .setDimension(dimension)
                        .setEventValue(eventValue)
                        .build());
            } catch (Exception e) {
                iLog.d(TAG, "error: " + e);
            }
        }
    }

    public static void putKeyAndValueSALog(Context context, String key, int value) {
        if (context != null) {
            // Both put overloads write to this same file, so a key written by each keeps only the
            // type written last.
            SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("SALOGPREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            // apply() queues the disk write without blocking, so the file may not yet be updated
            // when this method returns.
            editor.apply();
        }
    }

    public static void putKeyAndValueSALog(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("SALOGPREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // With SharedPreferences, a null value here removes the key instead of storing null.
            editor.putString(key, value);
            editor.apply();
        }
    }
}
