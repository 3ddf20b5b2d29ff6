/*
 * Relays a received broadcast to the calendar provider agent. It builds an explicit intent for
 * SACalendarProviderImpl that carries the broadcast's data URI and action, then asks the accessory
 * SDK for the agent and passes the intent to its onStartCommand.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;

public class SACalendarActionReceiver extends BroadcastReceiver {

    private static final String TAG = "SACalendarActionReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        final Intent startProviderImplServiceIntent = new Intent(context.getApplicationContext(), SACalendarProviderImpl.class);
        // FILL_IN_DATA copies the broadcast's data URI, and the explicit component set above
        // stays, because fillIn does not replace a component without FILL_IN_COMPONENT.
        startProviderImplServiceIntent.fillIn(intent, Intent.FILL_IN_DATA);
        startProviderImplServiceIntent.setAction(intent.getAction());

        SAAgentV2.requestAgent(context.getApplicationContext(), SACalendarProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {

            @Override
            public void onAgentAvailable(SAAgentV2 sAAgentV2) {
                ((SACalendarProviderImpl)sAAgentV2).onStartCommand(startProviderImplServiceIntent, 0, 0);
            }

            @Override
            public void onError(int i, String s) {
                // If the agent cannot be obtained, the broadcast is only logged as an error and
                // the intent is dropped.
                Log.i(TAG, "ERROR _____");
            }

        });
    }
}
