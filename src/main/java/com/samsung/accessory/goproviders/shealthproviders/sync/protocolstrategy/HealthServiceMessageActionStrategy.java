package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgentManager;

/**
 * Turns an intent from Samsung Health (or from the watch side) into the intent for the provider
 * agent (mProviderServiceIntent) and the one for this process's receivers (mInternalBR). An
 * action that MobileConnectionManager lists only in its "_INTERNAL" form gets that form.
 */
public class HealthServiceMessageActionStrategy {
    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageActionStrategy.class.getSimpleName();

    protected Intent mProviderServiceIntent = new Intent();
    protected Intent mInternalBR = new Intent();

    public void execute(Intent intent, Context context) {
        if (intent == null) {
            return;
        }
        mProviderServiceIntent = new Intent(intent);
        mInternalBR = new Intent(intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        MobileConnectionManager manager = MobileConnectionManager.getInstance();
        String internalAction = action + "_INTERNAL";
        if (!manager.isGearBoundAction(action) && !manager.isSheathBoundAction(action)
                && (manager.isGearBoundAction(internalAction) || manager.isSheathBoundAction(internalAction))) {
            mProviderServiceIntent.setAction(internalAction);
        }
        mInternalBR.setAction(internalAction);
    }

    /** Hands a watch-bound intent to the provider agent, which sends it to the watch. */
    public void sendMessageToProvider() {
        String action = mProviderServiceIntent.getAction();
        if (action == null || !MobileConnectionManager.getInstance().isGearBoundAction(action)) {
            WLOG.i(TAG, "sendMessageToProvider() : not for the watch, action = " + action);
            return;
        }
        HealthSAgentManager.getInstance().startSAPServiceV2(System.currentTimeMillis(), mProviderServiceIntent);
    }

    public void sendDataToInternal() {
        FunctionUtil.sendDataToInternal(mInternalBR);
    }
}
