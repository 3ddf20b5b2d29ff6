package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * Hands screen on and off (a shutdown turns the screen off) to the agent: a camera launch that
 * waited for the screen goes ahead, and the unlock watch follows the screen.
 */
public class ScreenOnOff extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Debug.logd(new Exception(), "intent.getAction() : " + action);
        SAAgentV2.requestAgent(context.getApplicationContext(), ProviderServiceImpl.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        ProviderServiceImpl provider = (ProviderServiceImpl) agent;
                        if (Intent.ACTION_SCREEN_ON.equals(action)) {
                            provider.receiveScreenOnEvent();
                        } else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SHUTDOWN.equals(action)) {
                            provider.receiveScreenOffEvent();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Debug.logd(new Exception(), "onError");
                    }
                });
    }
}
