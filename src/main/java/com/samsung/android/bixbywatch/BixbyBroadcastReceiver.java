/*
 * Handles the wearable Bluetooth alias response broadcast and passes a non-empty alias to the
 * config repository, after making sure the SAPConnectionManager singleton has an agent. If no
 * agent exists, requestAgent is called first. On success, the repository write is posted to the
 * main looper. On error, only a log line is written and the alias is dropped. If an agent already
 * exists, the write happens at once inside onReceive. Broadcasts with any other action are
 * ignored.
 */
package com.samsung.android.bixbywatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.bixbywatch.util.PLog;

public class BixbyBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = BixbyBroadcastReceiver.class.getSimpleName();
    private BixbyConfigLocalContract bixbyConfigRepository;
    private SAPConnectionManager sapConnectionManager;

    private static final String ACTION_WEARABLE_BT_ALIAS_RES = "com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES";
    /**
     * The extra key is matched exactly, including its mixed-case spelling, so a sender using
     * different case would deliver no alias.
     */
    private static final String BT_ALIAS_INTENT_KEY = "BTALiasName";

    @Override
    public void onReceive(Context context, Intent intent) {
        PLog.d(TAG, "onReceive", "broadcast received");

        if (ACTION_WEARABLE_BT_ALIAS_RES.equals(intent.getAction())) {
            String btAlias = intent.getStringExtra(BT_ALIAS_INTENT_KEY);

            // A missing extra (null) and an empty string are both rejected, so the repository
            // never receives a blank alias.
            if (btAlias != null && !btAlias.isEmpty()) {
                PLog.d(TAG, "registerBTALiasObserver", "BT Alias name: " + btAlias);
                connectSAPToSendMessage(context, btAlias);

            } else {
                PLog.d(TAG, "registerBTALiasObserver", "BT Alias name is invalid");
            }
        }

    }

    /*
     * Connect SAP and send the BT alias
     * */
    private void connectSAPToSendMessage(Context context, String mDeviceName) {
        /* Connect SAP if not already connected */
        PLog.d(TAG, "sendBTAliasToBixbyClient : initSAPConnection: ", mDeviceName);
        // The singleton is fetched on every call; the field only holds the most recent reference.
        sapConnectionManager = SAPConnectionManager.getInstance();

        if (!sapConnectionManager.isExistAgent()) {
            PLog.d(TAG, "sendBTAliasToBixbyClient : ", "connecting to SAP agent");
            sapConnectionManager.requestAgent(context, new SAPConnectionManager.SAPConnectionListener() {
                @Override
                public void onSuccess() {
                    PLog.d(TAG, "sendBTAliasToBixbyClient : ", "SAP connection success");

                    // Posting to the main looper runs the repository write on the main thread,
                    // whichever thread invokes onSuccess.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendSAPMessage(mDeviceName);
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Failure only logs the code and message; the alias is neither retried nor
                    // stored.
                    PLog.d(TAG, "sendBTAliasToBixbyClient : ", "SAP connection failed ->errorCode: " + errorCode + " errorMsg: " + errorMsg);
                }
            });

        } else {
            PLog.d(TAG, "sendBTAliasToBixbyClient : ", "SAP agent already exists");
            sendSAPMessage(mDeviceName);
        }
    }

    /*
     * Pass the BT alias to the Bixby config repository
     * */
    private void sendSAPMessage(String btAliasName) {

        // The repository comes from Injection on each call, and the field keeps only the latest
        // instance.
        bixbyConfigRepository = Injection.provideBixbyConfigRepository();
        bixbyConfigRepository.setBTAliasName(btAliasName);
    }
}
