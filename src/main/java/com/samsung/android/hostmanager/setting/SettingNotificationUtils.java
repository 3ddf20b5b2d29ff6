/*
 * Builds and posts the ongoing sync do-not-disturb notification, removes it, and shows a toast
 * naming the connected wearable. A tap and the turn-off action each fire an action-only broadcast
 * through an immutable PendingIntent. Posting goes through notify, which drops the notification
 * unless the "key_important_notices" channel setting is on. Showing and cancelling share one fixed
 * id, so each new show replaces the last one.
 */
package com.samsung.android.hostmanager.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SettingNotificationUtils {
    /**
     * The same id is used by notify and cancel, so cancel removes whatever showNotification last
     * posted.
     */
    private static final int NOTIFICATION_ID = 8213;
    public static final String START_SYNC_DND = "com.samsung.gearplugin.START_SYNC_DND";
    public static final String ACTION_SYNC_DND_TURN_OFF = "com.samsung.gearplugin.ACTION_SYNC_DND_TURN_OFF";

    public static void showNotification(Context context) {
        // An icon id of 0 gives the turn-off action no icon, only its label.
        Notification.Action action = new Notification.Action(0
                , context.getString(R.string.turn_off)
                , turnOffIntent(context));

        // Ongoing with auto-cancel off, the notification stays after a tap until cancel runs;
        // setOnlyAlertOnce keeps reposts under the same id from alerting again.
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.tw_ic_gw_notification_24dp)
                .setColor(ContextCompat.getColor(context, R.color.gm_color_primary))
                .setContentTitle(context.getString(R.string.sync_dnd_noti_title))
                .setContentText(context.getString(R.string.sync_dnd_noti_content))
                .setContentIntent(getNotificationIntent(context))
                .setOngoing(true)
                .setAutoCancel(false)
                .addAction(action)
                .setOnlyAlertOnce(true)
                .setShowWhen(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, the notification is shown only if a channel with this id exists.
            notificationBuilder.setChannelId("h.SYNC_DO_NOT_DISTURB");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility shows the full content on the lock screen.
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // Wrapping the builder lets the expanded view show the whole content text; style.build()
        // builds from that builder.
        Notification.BigTextStyle style = new Notification.BigTextStyle(notificationBuilder);
        style.bigText(context.getString(R.string.sync_dnd_noti_content));

        notify(context, style.build());
    }

    public static PendingIntent getNotificationIntent(Context context) {
        // Both PendingIntents use request code 0, but their actions differ, so they stay distinct
        // and neither overwrites the other under FLAG_UPDATE_CURRENT.
        return PendingIntent.getBroadcast(context, 0, new Intent(START_SYNC_DND), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent turnOffIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SYNC_DND_TURN_OFF), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Has no effect if nothing is posted under this id.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private static void notify(Context context, Notification notification) {
        // Posting needs the channel setting on and a non-null context; otherwise the notification
        // is silently dropped.
        if(ICHostManager.getInstance().getNotificationChannelSetting("key_important_notices") && context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public static void showToast(final Context context) {
        // Posting to the main looper lets callers on any thread show the toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The device name is looked up when the runnable runs, not when showToast is
                // called, and it is shortened before being put into the sync_dnd_toast format.
                String originalBTName = SharedCommonUtils.getOriginalBTName(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
                Toast.makeText(context, String.format(context.getString(R.string.sync_dnd_toast), SharedCommonUtils.getSimpleBTName(originalBTName)), Toast.LENGTH_LONG).show();
            }
        });
    }
}
