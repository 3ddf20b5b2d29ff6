/*
 * Rewrites the inherited mProviderServiceIntent based on the received broadcast action, after the
 * base strategy's execute has run with the same arguments. A package-replaced action becomes its
 * internal counterpart. A pedometer sync request becomes param_INTERNAL and carries the request's
 * param string along. Any other action leaves the intent as the base class left it.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class HealthServiceMessageGear1Action extends HealthServiceMessageActionStrategy {
    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageGear1Action.class.getSimpleName();

    @Override
    public void execute(Intent intent, Context context) {
        // The base call runs before the null check, so it also receives a null intent.
        super.execute(intent, context);

        WLOG.i(TAG, "execute()");
        if (intent == null) {
            WLOG.e(TAG, "execute() : Intent is Null");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "execute() : Action is Invalid");
            return;
        }

        if ("com.sec.android.SHEALTH_REPLACED".equals(action)) {
            mProviderServiceIntent.setAction("com.sec.android.SHEALTH_REPLACED_INTERNAL");
        } else if ("com.sec.android.app.pedometer.REQ_SYNC".equals(action)) { // It is a sync request from SHealth
            WLOG.i(TAG, "[WEARABLE_FLOW] [3] Gear1Action receive msg from SHealth = " + action);
            mProviderServiceIntent.setAction("param_INTERNAL");
            mProviderServiceIntent.putExtra("param", intent.getStringExtra("param"));
        }
    }
}
