package com.samsung.android.hostmanager.eSimManager.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;

/**
 * A notification about the watch's eSIM: getInstance(type).create(deviceId).show(). One id a
 * watch, so a newer eSIM notification replaces the older one and EsimNotificationManager.hide
 * removes it.
 */
public class EsimNotification {
    public enum Type {
        SIM_CHANGE(R.string.esim_notification_sim_change),
        REGISTER_ESIM_CHINA_APP(R.string.esim_notification_register_china_app);

        final int textId;

        Type(int textId) {
            this.textId = textId;
        }
    }

    private final Type mType;
    private String mDeviceId;

    private EsimNotification(Type type) {
        mType = type;
    }

    public static EsimNotification getInstance(Type type) {
        return new EsimNotification(type);
    }

    public EsimNotification create(String deviceId) {
        mDeviceId = deviceId;
        return this;
    }

    public void show() {
        Context context = HMApplication.getAppContext();
        Notification notification = new Notification.Builder(context, "a.GENERAL_NOTIFICATION_CHANNEL_ID")
                .setSmallIcon(R.drawable.tw_ic_gw_notification_24dp)
                .setContentText(context.getString(mType.textId))
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(EsimNotificationManager.getNotificationId(mDeviceId), notification);
    }
}
