/*
 * Checks whether a store update exists for the app and reflects the answer in the market update
 * badge. check() first asks whether the store is available. If it is not, it clears the badge and
 * the FORCED_UPDATE setting, stamps the check time and yields 0. Otherwise it queries the store
 * only when forced or when more than an hour has passed since the stored check time, and else
 * yields the value stored under FORCED_UPDATE. The check time lives in a private preferences file
 * that the three helpers read and write.
 */
package com.samsung.android.weather.app.common.usecase;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.weather.app.common.WXBadgeCount;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.domain.usecase.WXUStoreCheck;
import com.samsung.android.weather.infrastructure.system.lib.WXPackageInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXTelephonyInterface;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class WXUAppUpdate {
    public static final String PREF_KEY_APP_UPDATE_CHECK_TIME = "app_update_check_time";
    public static final String PREF_KEY_APP_UPDATE_CHECK_CONFIG = "app_update_check";

    public static Single<Integer> check(final Context context, boolean force) {
        // Single.just evaluates its argument at once, so the availability check runs on the
        // calling thread when the chain is built; only the later steps move to the io scheduler.
        return Single.just(WXPackageInterface.get().isGalaxyStoreAvailable(context))
                .observeOn(Schedulers.io())
                .flatMap(galaxyStoreAvailable -> {
                    if (!galaxyStoreAvailable) {
                        WXBadgeCount.setMarketUpdateBadgeCount(context, 0);
                        WXUSetting.get().setValue("FORCED_UPDATE", 0);
                        setMarketUpdateCheckTime(context, System.currentTimeMillis());
                        return Single.just(0);
                    }

                    // The comparison is strict: with a last check at T, a call at T+3,600,000 ms
                    // is still refused and T+3,600,001 is allowed. With no stored time the default
                    // 0 lets any current time pass.
                    boolean timeElapsed = allowMarketUpdateCheck(context, 1000 * 60 * 60); // one hour
                    return force || timeElapsed ? WXUStoreCheck.get().checkUpdateExist(
                            WeatherContext.getConfiguration().getVersionName(),
                            WXTelephonyInterface.get().getMNC(context),
                            WXTelephonyInterface.get().getMCC(context),
                            WeatherContext.getConfiguration().getStoreServerType())
                            .doOnSuccess(r -> setMarketUpdateCheckTime(context, System.currentTimeMillis())) :
                            Single.just((int)WXUSetting.get().getValue("FORCED_UPDATE"));
                })
                .doOnSuccess(result -> {
                    // Only results 2 and 3 set the badge to 1; 0 and any other value clear it.
                    if (2 == result || 3 == result) {
                        WXBadgeCount.setMarketUpdateBadgeCount(context, 1);
                    } else {
                        WXBadgeCount.setMarketUpdateBadgeCount(context, 0);
                    }
                    // The time is stamped when the store was queried or is unavailable, not for a
                    // cached result, so the next real query waits an hour from the last one.
                });

    }

    private static boolean allowMarketUpdateCheck(final Context context, final long period) {
        return getMarketUpdateCheckTime(context) + period < System.currentTimeMillis();
    }

    private static long getMarketUpdateCheckTime(final Context context) {
        return context.getSharedPreferences(PREF_KEY_APP_UPDATE_CHECK_CONFIG,
                Context.MODE_PRIVATE).getLong(PREF_KEY_APP_UPDATE_CHECK_TIME, 0);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getMarketUpdateCheckTime already sees the new time.
     */
    private static void setMarketUpdateCheckTime(final Context context, final long time) {
        SharedPreferences.Editor sharedPrefsEditor = context.
                getSharedPreferences(PREF_KEY_APP_UPDATE_CHECK_CONFIG, Context.MODE_PRIVATE).edit();
        sharedPrefsEditor.putLong(PREF_KEY_APP_UPDATE_CHECK_TIME, time);
        sharedPrefsEditor.apply();
    }
}
