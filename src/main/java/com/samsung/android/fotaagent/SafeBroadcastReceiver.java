package com.samsung.android.fotaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Receiver whose handle() runs with the intent in fields; an exception in it is logged instead of
 * ending the process.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    protected Context context;
    protected Intent intent;
    protected String action;

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.action = intent == null ? null : intent.getAction();
        if (FotaProviderInitializer.getContext() == null) {
            FotaProviderApplication.init(context);
        }
        try {
            handle();
        } catch (RuntimeException e) {
            Log.E(getClass().getSimpleName() + " failed: " + e);
        }
    }

    protected abstract void handle();
}
