/*
 * Passes calendar event broadcasts on to the provider agent. It logs the incoming action, rebuilds
 * the intent so it targets SACalendarProviderImpl with the same data URI and action, and then
 * calls onStartCommand on the agent that the accessory SDK returns asynchronously.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;

public class SACalendarEventsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SACalendarEventsBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive : " + intent.getAction());

        final Intent startProviderImplServiceIntent = new Intent(context.getApplicationContext(), SACalendarProviderImpl.class);
        // Keeps the explicit SACalendarProviderImpl component while taking over the data URI of
        // the received broadcast.
        startProviderImplServiceIntent.fillIn(intent, Intent.FILL_IN_DATA);
        startProviderImplServiceIntent.setAction(intent.getAction());


        SAAgentV2.requestAgent(context.getApplicationContext(), SACalendarProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {

            @Override
            public void onAgentAvailable(SAAgentV2 sAAgentV2) {
                ((SACalendarProviderImpl) sAAgentV2).onStartCommand(startProviderImplServiceIntent, 0, 0);
            }

            @Override
            public void onError(int i, String s) {
                // When the agent request fails, nothing is retried. The event is only logged.
                Log.i(TAG, "ERROR _____");
            }

        });

    }

}
