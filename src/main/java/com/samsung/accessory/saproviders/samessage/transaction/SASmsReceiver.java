package com.samsung.accessory.saproviders.samessage.transaction;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Hands send requests, sent results and service-state changes to SASmsReceiverService, holding a
 * wake lock until the service has handled each start.
 */
public class SASmsReceiver extends BroadcastReceiver {
    private static final Object sStartingServiceSync = new Object();
    private static PowerManager.WakeLock sStartingService;
    private static SASmsReceiver sInstance;

    public static synchronized SASmsReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new SASmsReceiver();
        }
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, SASmsReceiverService.class);
        intent.putExtra("result", getResultCode());
        beginStartingService(context, intent);
    }

    public static void beginStartingService(Context context, Intent intent) {
        synchronized (sStartingServiceSync) {
            if (sStartingService == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GM:SASmsReceiver");
                sStartingService.setReferenceCounted(false);
            }
            sStartingService.acquire();
            context.startService(intent);
        }
    }

    /** Releases the wake lock once the service has stopped after its last start. */
    public static void finishStartingService(Service service, int startId) {
        synchronized (sStartingServiceSync) {
            if (sStartingService != null && service.stopSelfResult(startId)) {
                sStartingService.release();
            }
        }
    }
}
