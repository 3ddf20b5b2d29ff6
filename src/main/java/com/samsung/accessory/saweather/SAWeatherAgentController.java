/*
 * Holds a single process-wide controller that asks the accessory framework for a SAWeatherAgent
 * and forwards string commands to it. Commands sent before the agent arrives wait in a
 * UnicastProcessor. Once onAgentAvailable subscribes the agent, it receives the buffered commands
 * and then later ones, in order.
 */
package com.samsung.accessory.saweather;

import android.content.Context;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.processors.UnicastProcessor;

public class SAWeatherAgentController {

    private static final String TAG = SAWeatherAgentController.class.getSimpleName();

    private static SAWeatherAgentController saWeatherAgentController;
    private UnicastProcessor<String> mMessageProcessor;
    private SAWeatherAgentController(Context context) {
        // The 100 is only a capacity hint for the processor's queue, not a bound on it.
        mMessageProcessor = UnicastProcessor.create(100);
        SAWeatherAgent.requestAgent(context, SAWeatherAgent.class.getName(), mAgentCallback);
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance. The
     * application context is stored so the singleton does not hold on to a short-lived context.
     */
    public static synchronized SAWeatherAgentController getInstance(Context context) {

        if(saWeatherAgentController == null) {
            saWeatherAgentController = new SAWeatherAgentController(context.getApplicationContext());
        }

        return saWeatherAgentController;
    }

    public void sendMessage(String action) {
        mMessageProcessor.onNext(action);
    }

    private SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            SLog.d(TAG, "Agent service onAgentAvailable");
            final SAWeatherAgent weatherApp = (SAWeatherAgent) agent;
            // A UnicastProcessor accepts only one subscriber, so only the first available agent is
            // wired to the queue.
            mMessageProcessor.subscribe(command -> {
                SLog.d("", "publish command : " + command);
                weatherApp.sendMessage(command);
            });
        }

        @Override
        public void onError(int err, String message) {
            SLog.e(TAG, "Agent initialization error: " + err + ". ErrorMsg: " + message);
        }
    };
}
