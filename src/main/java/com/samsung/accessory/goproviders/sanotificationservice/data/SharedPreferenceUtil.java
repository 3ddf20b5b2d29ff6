/*
 * Reads and writes notification-service settings in the "notification_service" preferences file.
 * The file is opened through FileEncryptionUtils' encryption-aware context in multi-process mode,
 * so both methods reach the same file. Every failure is logged and swallowed instead of thrown, so
 * callers never see an exception from here.
 */
package com.samsung.accessory.goproviders.sanotificationservice.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

public class SharedPreferenceUtil {
    private static final String TAG = "SharedPreferenceUtil";

    private static final String NOTIFICATION_SERVICE_NAME = "notification_service";
    private static final String NOTIFICATION_LISTENER_STATE = "nls_state";
    private static final String NOTIFICATION_WEB_PREVIEW = "web_preview_value";

    public static void setNotificationListenerState(Context context, boolean isEnabled) {
        try {
            NSLog.d(TAG, "setNotificationListenerState", "isEnabled : " + isEnabled);
            Context cont = FileEncryptionUtils.getEncryptionContext(context);
            SharedPreferences.Editor e = cont.getSharedPreferences(NOTIFICATION_SERVICE_NAME,
                    Context.MODE_MULTI_PROCESS).edit();
            e.putBoolean(NOTIFICATION_LISTENER_STATE, isEnabled);
            // apply() writes asynchronously, so the method returns before the value reaches
            // storage. An exception from the context or the editor is only logged, and the state
            // is then not saved.
            e.apply();
        } catch (Exception e) {
            NSLog.d(TAG, "setNotificationListenerState", e.toString());
        }
    }

    public static int getWebPreviewValue(Context context) {
        try {
            Context cont = FileEncryptionUtils.getEncryptionContext(context);
            // Returns 0 when the key was never stored and also when opening the preferences
            // throws, so callers cannot tell a missing value from a failure.
            int val = cont.getSharedPreferences(NOTIFICATION_SERVICE_NAME,
                    Context.MODE_MULTI_PROCESS).getInt(NOTIFICATION_WEB_PREVIEW, 0);
            NSLog.d(TAG, "getWebPreviewLevel", "val : " + val);
            return val;
        } catch (Exception e) {
            NSLog.d(TAG, "getWebPreviewValue", e.toString());
            return 0;
        }
    }
}
