package com.samsung.accessory.saproviders.sareminder;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;

/**
 * Brings the phone screen up when the watch opens a reminder there: the keyguard is dismissed at
 * once when the screen is on, else the screen is woken and the keyguard dismissed on SCREEN_ON.
 */
public class SAReminderScreenOnBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SAReminderScreenOn";

    public static void turnOnScreenIfNeeded(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        if (pm.isInteractive()) {
            dismissKeyguard(context);
            return;
        }
        SALog.i(TAG, "wake up screen");
        context.registerReceiver(new SAReminderScreenOnBroadcastReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire(1000);
    }

    private static void dismissKeyguard(Context context) {
        WindowManagerFactory.get().dismissKeyguard((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SALog.i(TAG, "screen on");
        dismissKeyguard(context);
        context.unregisterReceiver(this);
    }
}
