/*
 * Receives Firebase Cloud Messaging callbacks and relays them as broadcasts through
 * BroadcastHelper, each tagged with the same permission string. onMessageReceived turns the
 * message's data map into a JSON string and broadcasts it together with the sender. onNewToken
 * passes the new token to PushTokenUtil, then requests a registration token for SENDER_ID.
 * sendRegistrationToServer broadcasts that registration token and then a separate refresh action.
 */
package com.samsung.android.pushHandler;

import android.content.Intent;
import android.util.Log;

import com.att.cso.numbersync.MKapp.halo.push.PushTokenUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.numbersync.common.NSLog;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMListenerService extends FirebaseMessagingService {
    private static final String TAG = "[PUSH]" + FCMListenerService.class.getSimpleName();
    /**
     * These action and extra strings form the contract with broadcast receivers; changing one
     * breaks any receiver that matches on the old value.
     */
    private static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    private static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
    private static final String ACTION_ALL_PUSH_TOKEN_REFRESH = "com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH";
    private static final String TOKEN_EXTRA = "TOKEN_EXTRA";
    private static final String DATA_EXTRA = "DATA_EXTRA";
    private static final String SENDERID_EXTRA = "SENDERID_EXTRA";
    private static final String SENDER_ID = "YOUR_FCM_SENDER_ID";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived()");
        if (null != message) {
            Map<String, String> messageData = message.getData();
            Log.d(TAG, "message data :" + messageData);
            if (null != messageData) {
                try {
                    // If JSON building throws, the catch below only prints the stack trace and no
                    // broadcast is sent for this message.
                    JSONObject jsonMessage = getJsonFromMap(messageData);
                    Intent intent = new Intent(MESSAGE_RECEIVED);
                    intent.putExtra(DATA_EXTRA, jsonMessage.toString());
                    Log.d(TAG, "json data : " + jsonMessage.toString());
                    // getFrom() supplies the message's sender, which travels next to the data.
                    intent.putExtra(SENDERID_EXTRA, message.getFrom());
                    BroadcastHelper.sendBroadcast(getApplicationContext(), intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "message is null.");
        }
    }

    private JSONObject getJsonFromMap(Map<String, String> map) throws JSONException {
        JSONObject jsonData = new JSONObject();
        // Each entry becomes a string member, for example the map {type=sync} becomes
        // {"type":"sync"}.
        for (String key : map.keySet()) {
            jsonData.put(key, map.get(key));
        }
        return jsonData;
    }

    /**
     * Called when a new FCM token is generated for this device.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken() starts...");
        String regToken = null;

        try {
            // request new registration id
            regToken = FirebaseInstanceId.getInstance().getToken(SENDER_ID, "FCM");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // pass along new registration token to HALO SDK
        NSLog.i(TAG, "onNewToken: ", "pushing firebase token to HALO SDK");
        // The token argument, not regToken, reaches PushTokenUtil, so the two consumers may
        // receive different values.
        PushTokenUtil.getInstance(getApplicationContext()).handlePushToken(token);

        sendRegistrationToServer(regToken);
    }

    /**
     * Broadcasts the registration token and a push token refresh to the host manager.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        String tokenString = token;
        Intent intent = new Intent(REGISTRATION_COMPLETE);
        intent.putExtra(TOKEN_EXTRA, tokenString);
        BroadcastHelper.sendBroadcast(getApplicationContext(), intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

        // The refresh broadcast carries no extras; receivers learn only that a refresh happened.
        Intent intent_mgr = new Intent(ACTION_ALL_PUSH_TOKEN_REFRESH);
        BroadcastHelper.sendBroadcast(getApplicationContext(), intent_mgr, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }
}
