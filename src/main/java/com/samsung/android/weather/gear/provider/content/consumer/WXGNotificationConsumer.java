/*
 * Tells the weather app that a notification was removed on the watch by sending a broadcast whose
 * extras name this app as the sender. Nothing is returned and the accept argument is ignored.
 */
package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;

public class WXGNotificationConsumer implements  WXActionConsumer {
    static final String ACTION_SEC_REMOVED_NOTIFICATION_FROM_GEAR = "com.samsung.android.weather.intent.action.REMOVED_NOTIFICATION_FROM_GEAR";

    private final Context mContext;

    public WXGNotificationConsumer(Context context) {
        this.mContext = context;
    }

    @Override
    public void accept(Object o) {
        Intent intent = new Intent(ACTION_SEC_REMOVED_NOTIFICATION_FROM_GEAR);
        intent.putExtra("externalFrom", 264);
        intent.putExtra("from", "GearConnect");
        intent.putExtra("PACKAGE", mContext.getPackageName());

        // setPackage limits delivery to receivers in the chosen package.
        if(WXSystemFeature.isWeatherAppExist(mContext)) {
            intent.setPackage("com.samsung.android.weather");
        } else {
            intent.setPackage("com.sec.android.daemonapp");
        }

        mContext.sendBroadcast(intent);
    }
}
