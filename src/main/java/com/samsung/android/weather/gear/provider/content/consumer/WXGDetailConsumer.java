/*
 * Opens the weather app's detail screen for the current location, trying the package
 * WXSystemFeature reports first and falling back once to the other package when no activity
 * matches.
 */
package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;

public class WXGDetailConsumer implements WXActionConsumer {
    /**
     * Sent as the "flags" extra of the detail intent.
     */
    public static final int ACTIVITY_FLAG_MAIN_TO_DETAIL = -30000;
    
    Context mContext;

    public WXGDetailConsumer(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void accept(Object o) {
        String pkgName;
        Intent intent = new Intent();
        if(WXSystemFeature.isWeatherAppExist(mContext)) {
            pkgName = "com.samsung.android.weather";
        } else {
            pkgName = "com.sec.android.daemonapp";
        }
        try {
            intent.setAction("com.samsung.android.weather.intent.action.DETAIL");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra ("location_key", "cityId:current");
            intent.putExtra ("flags", ACTIVITY_FLAG_MAIN_TO_DETAIL);
            intent.putExtra("from", "GearConnect");
            intent.putExtra("externalFrom", 264);
            intent.setPackage(pkgName);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if ("com.samsung.android.weather".equals(pkgName)) {
                intent.setPackage("com.sec.android.daemonapp");
                mContext.startActivity(intent);
            } else {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
    }
}
