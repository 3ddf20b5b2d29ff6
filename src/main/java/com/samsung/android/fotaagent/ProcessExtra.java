package com.samsung.android.fotaagent;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Alarms and phone UI of the FOTA agent.
 */
public class ProcessExtra {
    /** A postponed install confirmation comes back with this action. */
    static final String INTENT_INSTALL_CONFIRM_POSTPONE = "sec.fotaprovider.action.INSTALL_CONFIRM_POSTPONE";
    static final String NOTIFICATION_TAG = "FotaProvider";
    static final int NOTIFICATION_ID = 1;

    private final Context context = FotaProviderInitializer.getContext();

    /** Checks for an update once a day while the watch is connected. */
    public void startPollingAlarm() {
        Log.I("start polling alarm");
        context.getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                alarmIntent(FotaIntentInterface.INTENT_POLLING_TIME));
    }

    public void stopPollingAlarm() {
        Log.I("stop polling alarm");
        cancelAlarm(FotaIntentInterface.INTENT_POLLING_TIME);
    }

    public void stopInstallConfirmPostponeAlarm() {
        Log.I("stop install confirm postpone alarm");
        cancelAlarm(INTENT_INSTALL_CONFIRM_POSTPONE);
    }

    /** Removes the update notification from the phone. */
    public void removeUI() {
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
    }

    /** The connected watch gets the host's update badge again. */
    public void notifyConnectionToWelveza() {
        FotaProviderState.notifyBadgeCount();
    }

    private void cancelAlarm(String action) {
        PendingIntent pendingIntent = alarmIntent(action);
        context.getSystemService(AlarmManager.class).cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private PendingIntent alarmIntent(String action) {
        return PendingIntent.getBroadcast(context, 0, new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
