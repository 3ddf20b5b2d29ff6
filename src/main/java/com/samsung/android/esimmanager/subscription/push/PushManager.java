package com.samsung.android.esimmanager.subscription.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.message.PushEventNotification;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.io.IOException;

/**
 * FCM token of the entitlement server's push sender, and the pushes of that sender. The push
 * handler of the app broadcasts every FCM message ("MESSAGE_RECEIVED") and every new token
 * ("REGISTRATION_COMPLETE"); a push that arrives before a flow listens is kept until
 * checkUnhandledPushMessage.
 */
public class PushManager {
    private static final String ACTION_MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
    private static final String ACTION_REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    private static final String EXTRA_SENDER_ID = "SENDERID_EXTRA";
    private static final String PREF_NAME = "esim_push";
    private static final String KEY_TOKEN = "es_fcm_token";
    private static final String KEY_TOKEN_SENDER = "es_fcm_token_sender";
    private static final String KEY_UNHANDLED_PUSH = "unhandled_push";

    private static PushManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPref;
    private OnPushEventListener mOnPushEventListener;
    private boolean mReceiverRegistered = false;

    private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REGISTRATION_COMPLETE.equals(intent.getAction())) {
                SubsLog.d("push token is renewed");
                if (mOnPushEventListener != null) {
                    mOnPushEventListener.onPushTokenRefreshed();
                }
                return;
            }
            String senderId = intent.getStringExtra(EXTRA_SENDER_ID);
            if (senderId == null || !senderId.equals(PreferenceHelper.getEsSenderId())) {
                return;
            }
            SubsLog.d("entitlement push received");
            mPref.edit().putBoolean(KEY_UNHANDLED_PUSH, true).apply();
            if (mOnPushEventListener != null) {
                checkUnhandledPushMessage();
            }
        }
    };

    private PushManager(Context context) {
        mContext = context.getApplicationContext();
        mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager(context);
        }
        return sInstance;
    }

    /**
     * Starts listening to the app's FCM broadcasts.
     */
    public static void initialize(Context context) {
        PushManager pushManager = getInstance(context);
        if (!pushManager.mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(ACTION_MESSAGE_RECEIVED);
            filter.addAction(ACTION_REGISTRATION_COMPLETE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pushManager.mContext.registerReceiver(pushManager.mPushReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                // The app's FCM services send these under this signature permission.
                pushManager.mContext.registerReceiver(pushManager.mPushReceiver, filter,
                        "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
            }
            pushManager.mReceiverRegistered = true;
        }
    }

    public OnPushEventListener getOnPushTokenReadyListener() {
        return mOnPushEventListener;
    }

    public void setOnPushTokenReadyListener(OnPushEventListener listener) {
        mOnPushEventListener = listener;
    }

    public String getEsFcmToken() {
        return mPref.getString(KEY_TOKEN, null);
    }

    /**
     * True when a token is stored and was made for this sender.
     */
    public boolean verifyStoredEsFcmToken(String senderId) {
        return !TextUtils.isEmpty(getEsFcmToken())
                && TextUtils.equals(senderId, mPref.getString(KEY_TOKEN_SENDER, null));
    }

    /**
     * Reports status 1 at once, then fetches the token off the calling thread and reports 2 (or 3
     * on failure) on the calling thread's looper. With forceRefresh 1 a changed token is also
     * reported as refreshed, so that it is registered again.
     */
    public void generateFcmToken(final String senderId, final int forceRefresh) {
        notifyTokenStatus(1);
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
                } catch (IOException | RuntimeException e) {
                    SubsLog.e("FCM token failed : " + e);
                }
                final String newToken = token;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(newToken)) {
                            notifyTokenStatus(3);
                            return;
                        }
                        boolean changed = !newToken.equals(getEsFcmToken());
                        mPref.edit().putString(KEY_TOKEN, newToken)
                                .putString(KEY_TOKEN_SENDER, senderId).apply();
                        notifyTokenStatus(2);
                        if (forceRefresh == 1 && changed && mOnPushEventListener != null) {
                            mOnPushEventListener.onPushTokenRefreshed();
                        }
                    }
                });
            }
        }, "ES Push").start();
    }

    /**
     * Tells the UI about a push that came in while no flow listened.
     */
    public void checkUnhandledPushMessage() {
        if (mPref.getBoolean(KEY_UNHANDLED_PUSH, false)) {
            mPref.edit().remove(KEY_UNHANDLED_PUSH).apply();
            UIMediator.getInstance(mContext).pushEventNotification(new PushEventNotification(
                    PushEventNotification.PushType.ENTITLEMENT_CHANGED));
        }
    }

    private void notifyTokenStatus(int status) {
        if (mOnPushEventListener != null) {
            mOnPushEventListener.onPushTokenReady(status);
        }
    }
}
