/*
 * Posts a single notification that tells the user new stickers are available and offers two action
 * buttons, "later" and "update". Each button sends a broadcast with its own action string to
 * SAAREmojiBroadcastReceiver. The constructor looks up the NotificationManager once, and both
 * methods use that instance. showStickerUpdateNotification clears any earlier copy and then posts
 * a fresh one. onCancel removes the notification and drops the manager, so later show calls on the
 * same instance only log an error.
 */
package com.samsung.accessory.goproviders.sasticker.datamodel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sasticker.receiver.SAAREmojiBroadcastReceiver;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

/**
 * This class provides a notification for updating new stickers.
 */
public class SAStickerNotification {
    public static final String TAG = SAStickerNotification.class.getName();

    /**
     * Tag and id together identify the one notification; cancel and notify both use this pair, so
     * each post replaces the previous one.
     */
    private static String NOTIFICATION_TAG = "sastickernotification";
    private static int NOTIFICATION_ID = 1987;

    /**
     * Used to build the notification, create the broadcast intents and resolve the string and icon
     * resources.
     */
    Context mContext;

    /**
     * Constructor of SAStickerNotification.
     *
     * @param context It specifies the context used to reach the notification service.
     */
    public SAStickerNotification(Context context) {
        SAEmojiStickerLog.wi(TAG, "SAStickerNotification() created");
        mContext = context;
        // The manager is fetched here and nowhere else, so an instance whose manager was cleared
        // by onCancel cannot post again.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Show the notification which is to notify new stickers are available.
     */
    public void showStickerUpdateNotification() {
        SAEmojiStickerLog.wi(TAG, "showStickerUpdateNotification() start");
        Notification.Builder mNotificationBuilder = null;
        try {
            // Any earlier notification with the same tag and id is removed before the new one is
            // built. A NullPointerException from cancel is logged and swallowed, so posting still
            // goes ahead.
            if (mNotificationManager != null) {
                SAEmojiStickerLog.wi(TAG, "showStickerUpdateNotification() Cancel notification");
                mNotificationManager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
            }
        } catch (NullPointerException e) {
            SAEmojiStickerLog.we(TAG, "showStickerUpdateNotification() cancel notification exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        if (mNotificationManager != null) {
            mNotificationBuilder = new Notification.Builder(mContext);
            SAEmojiStickerLog.wi(TAG, "showStickerUpdateNotification() Notification builder set");
            Intent mUpdateLaterIntent = new Intent(mContext, SAAREmojiBroadcastReceiver.class);
            mUpdateLaterIntent.setAction("com.samsung.accessory.goproviders.sasticker.notification.notificationblock");
            // Both PendingIntents use request code 0 but differ in action, so the system keeps
            // them apart. FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and FLAG_IMMUTABLE
            // stops receivers from altering the intent.
            PendingIntent pUpdateLaterIntent = PendingIntent.getBroadcast(
                    mContext, 0, mUpdateLaterIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent mUpdateStartIntent = new Intent(mContext, SAAREmojiBroadcastReceiver.class);
            mUpdateStartIntent.setAction("com.samsung.accessory.goproviders.sasticker.notification.stickerupdatestart");
            PendingIntent pUpdateStartIntent = PendingIntent.getBroadcast(
                    mContext, 0, mUpdateStartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mNotificationBuilder.setSmallIcon(R.drawable.stat_notify_galaxy_wearable);
            mNotificationBuilder.setAutoCancel(true);
            // Notification channels exist only from API 26, and setChannelId is not available
            // below that level.
            if (Build.VERSION.SDK_INT >= 26) {
                mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }
            mNotificationBuilder.setContentText(mContext.getString(R.string.update_sticker_notification_content));
            // Re-posting under the same tag and id while the notification is still shown updates
            // it without sounding or vibrating again.
            mNotificationBuilder.setOnlyAlertOnce(true);
            mNotificationBuilder.addAction(0, mContext.getString(R.string.later_sticker_notification_button), pUpdateLaterIntent);
            mNotificationBuilder.addAction(0, mContext.getString(R.string.update_sticker_notification_button), pUpdateStartIntent);
            mNotificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, mNotificationBuilder.build());
        } else {
            SAEmojiStickerLog.we(TAG, "showStickerUpdateNotification() mNotificationManager is null");
        }
    }

    /**
     * Set by the constructor and set to null by onCancel; every use checks it for null first.
     */
    private NotificationManager mNotificationManager = null;

    /**
     * Cancel the notification.
     */
    public void onCancel() {
        SAEmojiStickerLog.wi(TAG, "onCancel()");
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
        }
        // Clearing the manager makes this instance unusable for posting, so a new
        // SAStickerNotification is needed to show the notification again.
        mNotificationManager = null;
    }
}
