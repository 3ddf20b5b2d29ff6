/*
 * Forwards each received broadcast to the alarm provider agent. It builds an explicit intent for
 * SAAlarmProviderImpl that carries the broadcast's action and data, asks SAAgentV2 for that agent,
 * and passes the intent to the agent's onStartCommand once it is available.
 */
package com.samsung.accessory.saproviders.saalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAAlarmActionReceiver extends BroadcastReceiver {
    final static public String sTagR = "SAAlarmActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(sTagR, "onReceive() action : " + intent.getAction());

        final Intent startAlarmProviderServiceintent =
                new Intent(context.getApplicationContext(), SAAlarmProviderImpl.class);
        // fillIn keeps the component set above, and FILL_IN_DATA lets the broadcast's data URI be
        // copied over.
        startAlarmProviderServiceintent.fillIn(intent, Intent.FILL_IN_DATA);
        startAlarmProviderServiceintent.setAction(intent.getAction());

        SAAgentV2.requestAgent(
                context.getApplicationContext(), SAAlarmProviderImpl.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        Log.i(sTagR, "onAgentAvailable()");

                        final SAAlarmProviderImpl alarmService = (SAAlarmProviderImpl) agent;
                        // The cast holds because the agent was requested by SAAlarmProviderImpl's
                        // class name; flags and startId are both passed as 0.
                        alarmService.onStartCommand(startAlarmProviderServiceintent, 0, 0);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        com.samsung.accessory.saproviders.sacalendar.utils.Log.i(sTagR, "ERROR _____");
                    }
                });
    }
}
