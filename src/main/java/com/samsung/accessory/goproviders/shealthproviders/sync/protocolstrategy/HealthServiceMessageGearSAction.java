package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;

/**
 * Gear S: a sync request carries the pedometer and sleep time slots, and Samsung Health may talk
 * over its socket.
 */
public class HealthServiceMessageGearSAction extends HealthServiceMessageActionStrategy {
    protected boolean isSocketConnection = false;

    @Override
    public void execute(Intent intent, Context context) {
        super.execute(intent, context);
        isSocketConnection = ShealthProvidersSettingVariables.IsUse2waySocket;
        if (intent != null && "com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC".equals(intent.getAction())) {
            mProviderServiceIntent.putExtra("EXTRA_PEDO_TIMESLOT", intent.getIntExtra("EXTRA_PEDO_TIMESLOT", 0));
            mProviderServiceIntent.putExtra("EXTRA_SLEEP_TIMESLOT", intent.getIntExtra("EXTRA_SLEEP_TIMESLOT", 0));
            mProviderServiceIntent.putExtra("EXTRA_START_TIME", intent.getLongExtra("EXTRA_START_TIME", 0));
        }
    }
}
