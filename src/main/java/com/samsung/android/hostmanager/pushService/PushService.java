package com.samsung.android.hostmanager.pushService;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;

import java.io.IOException;

/**
 * The host manager's push registration: the FCM registration id, kept in the "push_pref"
 * preferences. Registering fetches the id off the calling thread, keeps it and announces it as
 * FCMListenerService announces a new token ("REGISTRATION_COMPLETE" with TOKEN_EXTRA).
 */
public class PushService {
    private static final String TAG = "[PUSH]PushService";
    private static final String PREF_NAME = "push_pref";
    private static final String KEY_REG_ID = "reg_id";
    private static final String SENDER_ID = "YOUR_FCM_SENDER_ID";
    private static final String PERMISSION = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";

    /** The stored registration id, or "" when there is none yet. */
    public static String getRegistrationId() {
        return HMApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_REG_ID, "");
    }

    /** Registers when no id is stored, or always with force. */
    public static void RegisterAtThePushServiceIfRequired(boolean force) {
        if (!force && !getRegistrationId().isEmpty()) {
            Log.d(TAG, "RegisterAtThePushServiceIfRequired() already registered");
            return;
        }
        final Context context = HMApplication.getAppContext();
        new Thread(() -> {
            String token = null;
            try {
                if (FirebaseApp.getApps(context).isEmpty()) {
                    FirebaseApp.initializeApp(context);
                }
                token = FirebaseInstanceId.getInstance().getToken(SENDER_ID, "FCM");
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "RegisterAtThePushServiceIfRequired() failed: " + e);
            }
            if (token == null || token.isEmpty()) {
                return;
            }
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, token).apply();
            BroadcastHelper.sendBroadcast(context, new Intent("REGISTRATION_COMPLETE").putExtra("TOKEN_EXTRA", token), PERMISSION);
        }, "PushRegistration").start();
    }
}
