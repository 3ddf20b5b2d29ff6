/*
 * Receives push messages from the push SDK base service, republishes each message's data to
 * receivers holding a permission as a JSON broadcast, and passes marketing pushes to the base
 * class only when the user allows them. messageReceived turns the data map into a JSONObject with
 * getJsonFromMap and broadcasts it with the sender id. It then looks for a "ppmt" entry, parses it
 * as nested JSON and hands it to the PepperMintManager singleton. The base class handling runs
 * only when the manager reports a notification type and both the marketing consent and the
 * marketing notification channel are on.
 */
package com.samsung.android.gearoplugin.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.smp.SmpFcmService;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HMSmpFcmService extends SmpFcmService {

    private static final String TAG = HMSmpFcmService.class.getSimpleName();
    private static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
    private static final String DATA_EXTRA = "DATA_EXTRA";
    private static final String SENDERID_EXTRA = "SENDERID_EXTRA";

    /**
     * Malformed JSON in the "ppmt" value raises a JSONException, which is only printed; the
     * broadcast sent before that point has already gone out.
     */
    @Override
    public void messageReceived(RemoteMessage message) {
        if (message != null) {
            Map<String, String> data = message.getData();
            Log.d(TAG, "message data :" + data);
            if (data != null) {
                try {
                    JSONObject jsonobj = getJsonFromMap(data);
                    Intent intent = new Intent(MESSAGE_RECEIVED);
                    intent.putExtra(DATA_EXTRA, jsonobj.toString());
                    Log.d(TAG, "json data : " + jsonobj.toString());
                    intent.putExtra(SENDERID_EXTRA, message.getFrom());
                    // Only receivers holding the given permission get this broadcast; DATA_EXTRA
                    // carries the whole map as one JSON string, e.g. {"a":"1"}.
                    BroadcastHelper.sendBroadcast(getApplicationContext(), intent,
                            "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
                    // Each value is copied as a string into a fresh intent, so the "ppmt" value
                    // can be read back below as text.
                    Iterator<String> iter = jsonobj.keys();
                    Intent serviceIntent = new Intent();
                    while(iter.hasNext()){
                        String key = iter.next();
                        serviceIntent.putExtra(key,jsonobj.getString(key));
                        Log.d(TAG, "key : " + key + ", data :" + jsonobj.getString(key));
                    }

                    if (jsonobj.has("ppmt")) {
                        if (jsonobj.get("ppmt") != null) {
                            String push = serviceIntent.getStringExtra("ppmt");
                            JSONObject objPush = new JSONObject(push);

                            // Consent is read before the push's "extra" field goes to
                            // extraParsing; the consent flag and the channel setting must both be
                            // true for the push to reach the base class.
                            boolean marketingAgreement = PepperMintManager.getInstance().getMarketingAgree(this);
                            PepperMintManager.getInstance().extraParsing(PepperMintManager.getInstance().putJSon(objPush, "extra"));
                            Log.d(TAG, "marketingAgreement :" + marketingAgreement);

                            boolean marketingPushEnabled = ICHostManager.getInstance().getNotificationChannelSetting("key_marketing_information");
                            // A push whose type has no "notification" entry is dropped without a
                            // log.
                            if (PepperMintManager.getInstance().isExisted("notification", PepperMintManager.getInstance().getType())) {
                                if(marketingAgreement && marketingPushEnabled){
                                    super.onMessageReceived(message);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "message is null.");
        }
    }

    /**
     * Copies every map entry into a new JSONObject; values stay strings, and an empty map yields
     * {}.
     */
    private JSONObject getJsonFromMap(Map<String, String> data) throws JSONException {
        JSONObject jsonData = new JSONObject();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            jsonData.put(key, value);
        }
        return jsonData;
    }

}
