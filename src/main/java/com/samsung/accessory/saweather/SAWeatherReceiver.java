/*
 * Passes every broadcast, unchanged and unfiltered, to SAWeatherBackService so the work runs in
 * its job queue rather than in onReceive.
 */
package com.samsung.accessory.saweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.infrastructure.debug.SLog;

public class SAWeatherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SLog.d("", "onReceive] intent is =" + intent);
        SAWeatherBackService.startService(context, intent);
    }
}
