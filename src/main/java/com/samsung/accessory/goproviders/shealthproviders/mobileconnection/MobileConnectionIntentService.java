/*
 * Handles each incoming Intent on the IntentService worker thread by passing it to a strategy from
 * HealthServiceMessageActionContext. The context object is created once per service instance and
 * reused, but createStrategy runs for every Intent. The strategy processes the Intent and sends a
 * message to the provider, and for GEAR_SERVICE_STATUS it also passes data on internally.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class MobileConnectionIntentService extends IntentService {

    private static final String TAG = "SHealth_Provider - " + MobileConnectionIntentService.class.getSimpleName();

    HealthServiceMessageActionContext mActionContext;

    public MobileConnectionIntentService() {
        super("MobileConnectionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        WLOG.i(TAG, "onHandleIntent()");

        if (intent == null) {
            WLOG.e(TAG, "onHandleIntent() : Intent is Null");
            return;
        }

        if (mActionContext == null) {
            mActionContext = new HealthServiceMessageActionContext();
        }

        // Runs for every Intent, so the strategy can differ from one Intent to the next; if it
        // comes back null, the Intent is dropped.
        mActionContext.createStrategy();

        if (mActionContext.actionStrategy == null) {
            WLOG.e(TAG, "onHandleIntent() : HealthServiceMessageStrategy is Null");
            return;
        }

        final String action = intent.getAction();

        // The strategy gets the application context, not the service.
        mActionContext.actionStrategy.execute(intent, ShealthProvidersApplication.getAppContext());
        mActionContext.actionStrategy.sendMessageToProvider();

        // Only this action leads to sendDataToInternal, and it runs after the provider message.
        if ("com.samsung.android.shealth.GEAR_SERVICE_STATUS".equals(action)) {
            mActionContext.actionStrategy.sendDataToInternal();
        }

    }
}
