/*
 * Posts and removes a single alert notification. Both methods use notification id 111, so a new
 * message replaces the one already showing, and removeEventNotification clears whichever one is
 * up.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class EventNotification {

    /**
     * Set once by the constructor. Every method gets the notification service through it, so it
     * must not be null.
     */
    Context mContext = null;
    public EventNotification(Context context) {
        mContext = context;
    }

    void removeEventNotification() {
        NotificationManager notif = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notif.cancel(111);
    }

    void showGearS2ServiceMessage(String title, String body) {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setTicker("Notification.Builder");
        builder.setWhen(System.currentTimeMillis());
        // The badge count is always 10, however many messages have been shown.
        builder.setNumber(10);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // Tapping the notification dismisses it.
        builder.setAutoCancel(true);
        /*
			PRIORITY_MAX makes it a heads-up notification
        */
        builder.setPriority(Notification.PRIORITY_MAX);

        notificationManager.notify(111, builder.build());

    }		
}
