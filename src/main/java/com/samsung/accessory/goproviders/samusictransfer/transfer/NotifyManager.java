package com.samsung.accessory.goproviders.samusictransfer.transfer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.ICoreTransferService;
import com.samsung.accessory.goproviders.samusictransfer.service.TransferService;

/**
 * The notification of a running send: its progress, then how many tracks reached the watch.
 * Taken away when the watch disconnects.
 */
public class NotifyManager implements ICoreTransferService.IServiceSendFilesCallback, TransferService.Releasable {
    private static final String CHANNEL_ID = "music_transfer";
    private static final int NOTIFICATION_ID = 1001;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public NotifyManager(Context context) {
        mContext = context;
        mNotificationManager = context.getSystemService(NotificationManager.class);
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.music_transfer_title), NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public void onProgress(String currentFileName, int percentage, int progressCurrent, int progressMax) {
        String fileName = currentFileName == null ? "" : currentFileName.substring(currentFileName.lastIndexOf('/') + 1);
        notify(builder()
                .setContentText(fileName + " " + progressCurrent + "/" + progressMax)
                .setProgress(100, percentage, false)
                .setOngoing(true)
                .build());
    }

    @Override
    public void onCompleted(int sent, int total, int resultCode) {
        notify(builder()
                .setContentText(mContext.getResources().getQuantityString(R.plurals.one_track_added_to_watch, sent, sent))
                .setAutoCancel(true)
                .build());
    }

    public void onDisConnected() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void release() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    private Notification.Builder builder() {
        return new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.music_transfer_notification)
                .setContentTitle(mContext.getString(R.string.music_transfer_title));
    }

    private void notify(Notification notification) {
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
}
