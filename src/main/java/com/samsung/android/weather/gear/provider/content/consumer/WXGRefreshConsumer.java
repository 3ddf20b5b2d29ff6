/*
 * Refreshes weather either by broadcasting a refresh request to every receiver that handles the
 * refresh action or, when that route is not taken, by running the refresh service directly.
 */
package com.samsung.android.weather.gear.provider.content.consumer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.ui.common.app.gear.WXGDataModeProvider;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.service.WXRefreshService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class WXGRefreshConsumer implements WXActionConsumer {
    private final Context mContext;

    public WXGRefreshConsumer(Context context) {
        mContext = context;
    }


    @Override
    @SuppressWarnings("checkResult")
    public void accept(Object o) {
        // Only data mode 0 tries the broadcast route; any other mode, or finding no receiver,
        // falls through to refreshDirectly.
        if(new WXGDataModeProvider(WeatherContext.getConfiguration()).getMode(mContext) == 0) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.weather.daemon.REQUEST_LOCATION_WEATHER_DATA_REFRESH");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("from", "GearConnect");
            intent.putExtra("externalFrom", 264);
            intent.putExtra("PACKAGE", mContext.getPackageName());

            // Each matching receiver's package gets its own targeted broadcast; two receivers in
            // one package mean that package gets the intent twice, since setPackage still matches
            // every receiver in it.
            List<ResolveInfo> resIfos = mContext.getPackageManager().queryBroadcastReceivers(intent, 131072);
            if(resIfos != null && resIfos.size() > 0) {
                for(ResolveInfo resInfo : resIfos) {
                    intent.setPackage(resInfo.activityInfo.packageName);
                    mContext.sendBroadcast(intent);
                }
                return;
            }
        }
        refreshDirectly();
    }

    /**
     * Starts the direct refresh and subscribes with no callbacks, so results are dropped and
     * errors go to the RxJavaPlugins global handler.
     */
    private void refreshDirectly() {
        WXRefreshService.doRefreshDirect(mContext, 257)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe();
    }
}
