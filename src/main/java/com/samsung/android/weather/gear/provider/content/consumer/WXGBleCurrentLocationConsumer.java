/*
 * Handles a current-location action by opening a screen: the internal settings activity when the
 * UI mode provider reports standalone, or the weather app's search activity otherwise. The accept
 * argument is ignored; every choice comes from the context and the current configuration.
 */
package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.ui.common.app.gear.WXGUIModeProvider;
import com.samsung.android.weather.ui.common.content.WeatherContext;

public class WXGBleCurrentLocationConsumer implements WXActionConsumer {
    /**
     * Sent as the "flags" extra of the search intent in the non-standalone branch.
     */
    public static final int ACTIVITY_FLAG_MAIN_DIRECT_ADD = 1999;
    private Context context;
    public WXGBleCurrentLocationConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Object o) {
        WXGUIModeProvider guiModeProvider = new WXGUIModeProvider(WeatherContext.getConfiguration());
        Intent intent = new Intent();
        // Standalone mode keeps the launch inside this app, so the settings action is started with
        // no target package.
        if(guiModeProvider.isStandAlone(context)) {
            intent.setAction("com.samsung.android.weather.gear.intent.action.internal.SETTINGS");
            // NEW_TASK is needed to start an activity from a context that is not an Activity;
            // CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            intent.setAction("com.samsung.android.weather.intent.action.SEARCH");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra ("flags", ACTIVITY_FLAG_MAIN_DIRECT_ADD);
            intent.putExtra("from", "GearConnect");
            intent.putExtra("externalFrom", 264);
            intent.putExtra("PACKAGE", context.getPackageName());

            // setPackage makes the search intent go only to whichever of the two weather packages
            // WXSystemFeature reports.
            if(WXSystemFeature.isWeatherAppExist(context)) {
                intent.setPackage("com.samsung.android.weather");
            } else {
                intent.setPackage("com.sec.android.daemonapp");
            }
            context.startActivity(intent);
        }
    }
}
