package com.samsung.android.hostmanager.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

/** Creates and removes the app's notification channels (API 26+). */
public class ChannelHelper {
    public static NotificationChannel createChannel(String name, String id, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void createChannels(Context context, List<NotificationChannel> channels) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannels(channels);
        }
    }

    public static void deleteNotificationChannel(Context context, String id) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null && manager.getNotificationChannel(id) != null) {
            manager.deleteNotificationChannel(id);
        }
    }
}
