/*
 * Hands each received broadcast to the alarm provider agent, the same way SAAlarmActionReceiver
 * does. It copies the action and data into an explicit SAAlarmProviderImpl intent, requests that
 * agent through SAAgentV2, and calls its onStartCommand when the agent becomes available.
 */
package com.samsung.accessory.saproviders.saalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAAlarmSecurityActionReceiver extends BroadcastReceiver {

    final static public String sTagR = "SAAlarmSecurityActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(sTagR, "onReceive() action : " + intent.getAction());

        final Intent startAlarmProviderServiceintent =
                new Intent(context.getApplicationContext(), SAAlarmProviderImpl.class);
        // The component set above survives fillIn, while FILL_IN_DATA lets the incoming data URI
        // be taken.
        startAlarmProviderServiceintent.fillIn(intent, Intent.FILL_IN_DATA);
        startAlarmProviderServiceintent.setAction(intent.getAction());

        SAAgentV2.requestAgent(
                context.getApplicationContext(), SAAlarmProviderImpl.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        Log.i(sTagR, "onAgentAvailable()");

                        final SAAlarmProviderImpl alarmService = (SAAlarmProviderImpl) agent;
                        // Casting is valid since the agent was requested under
                        // SAAlarmProviderImpl's class name; flags and startId are 0.
                        alarmService.onStartCommand(startAlarmProviderServiceintent, 0, 0);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        com.samsung.accessory.saproviders.sacalendar.utils.Log.i(sTagR, "ERROR _____");
                    }
                });
    }
}
