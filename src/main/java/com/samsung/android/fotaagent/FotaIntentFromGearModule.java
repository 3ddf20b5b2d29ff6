/*
 * Action strings matched by PushTokenRefreshReceiver: the first two update the push id, the third
 * triggers an update check.
 */
package com.samsung.android.fotaagent;

public interface FotaIntentFromGearModule {
    String INTENT_FORCE_REFRESH_PUSH_TOKEN = "com.samsung.android.hostmanager.action.FORCE_REFRESH_PUSH_TOKEN";
    String INTENT_ALL_PUSH_TOKEN_REFRESH = "com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH";
    String INTENT_FCM_PUSH_BY_PUSH_HANDLER = "MESSAGE_RECEIVED";
}
