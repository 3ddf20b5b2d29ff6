/*
 * Starts a service for telephony-change intents while holding a partial wake lock. It starts the
 * service only on this device type, while an accessory is attached and while this app is the
 * default SMS app. A screen-off intent also needs a pending resync. finishStartingService releases
 * the lock once stopSelfResult reports the service has stopped. Both methods share the static wake
 * lock under mStartingServiceSync.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;
import com.samsung.android.hostmanager.service.ServiceHelper;

public class SATelephonyChangedServiceHandler {
    private static final String TAG = "GM/ServiceHandler";
    /**
     * Created on first use and shared by all start and finish calls.
     */
    static PowerManager.WakeLock mStartingService;
    static final Object mStartingServiceSync = new Object();

    public static void beginStartingService(Context context, Intent intent) {

        if (!SAAccessoryConfig.isSecDevice()) {
            Log.d(TAG, "SATelephonyChangedServiceHandler just return. it is not a sec device");
            return;
        }

        if (!SASyncStateManager.getAttachedState()) {
            Log.d(TAG, "SATelephonyChangedServiceHandler just return. getAttachedState is false");
            return;
        }

        if (!SAMessageDefaultChecker.getInstance(context).isDefaultSmsApp()) {
            Log.d(TAG, "SATelephonyChangedServiceHandler just return. defaultApp is false");
            return;
        }

        if (intent != null) {
            String action = intent.getAction();
            // Only the screen-off action is filtered by the resync flag; other actions and a null
            // intent pass through.
            if ("com.samsung.accessory.saproviders.SCREEN_OFF".equals(action) && !SASyncUtils.getIsReSyncNeed()) {
                Log.d(TAG, "SATelephonyChangedServiceHandler just return. reSyncNeed is false");
                return;
            }
        }

        synchronized (mStartingServiceSync) {
            // The device state is refreshed inside the lock, before the wake lock is taken.
            SASyncStateManager.refreshUsingDeviceState(context);
            if (mStartingService == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SATelephonyChangedServiceHandler");
                // The lock is not reference counted, so many acquires are undone by one release.
                // It stays held across overlapping starts until a stop succeeds.
                mStartingService.setReferenceCounted(false);
            }
            if (mStartingService != null) {
                mStartingService.acquire();
            }
            // The service is started while the wake lock is held, so the device stays awake until
            // the service calls finishStartingService.
            ServiceHelper.startService(context, intent);
        }
    }

    public static void finishStartingService(Service service, int startId) {
        synchronized (mStartingServiceSync) {
            // The refresh flag is set on every finish, whether or not the service stops.
            SASyncStateManager.setNeedRefreshDeviceState(true);
            if (mStartingService != null) {
                // stopSelfResult returns true only when startId is the latest start request. With
                // newer starts pending, the service keeps running and the wake lock stays held.
                if (service.stopSelfResult(startId)) {
                    Log.d(TAG, "finishStartingService() - The service is done! : " + startId);
                    mStartingService.release();
                } else {
                    Log.d(TAG, "finishStartingService() - The service is still in operation : " + startId);
                }
            }
        }
    }
}
