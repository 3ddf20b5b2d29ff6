package com.samsung.accessory.goproviders.sagallery.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.R;

/**
 * The progress notification of images received from the watch: one ongoing notification while
 * files arrive, then a result that opens the last received image.
 */
public class SAGalleryNotificationController {
    public static final int NOTIFICATION_ID = 3101;
    private static final String CHANNEL_ID = "gallery_receive";
    private static final int TRANSFERSTOP_CANCEL = 2;

    private final Context mContext;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private int mMaxCount;
    private int mCompletedCount;
    private int mFailedCount;
    private Uri mLastUri;

    public SAGalleryNotificationController(Context context) {
        mContext = context;
    }

    public void onInit() {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.gallery_receive_channel), NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(mContext.getString(R.string.gallery_receiving_images));
    }

    public void transferStart(int count) {
        mMaxCount = count;
        mCompletedCount = 0;
        mFailedCount = 0;
        mLastUri = null;
        mBuilder.setOngoing(true).setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(mContext.getString(R.string.gallery_receiving_images)).setContentIntent(null);
        updateProgress(0);
    }

    public void updateMaxFileCount(int count) {
        mMaxCount = count;
    }

    /** progress is the percent of the file being received. */
    public void updateProgress(int progress) {
        if (mMaxCount < 1) {
            return;
        }
        int done = mCompletedCount + mFailedCount;
        mBuilder.setProgress(mMaxCount * 100, done * 100 + progress, false)
                .setContentText(Math.min(done + 1, mMaxCount) + "/" + mMaxCount);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public void onOneFileCompleted(String fileName, Uri uri) {
        mCompletedCount++;
        mLastUri = uri;
    }

    public void onOneFileFailed() {
        mFailedCount++;
    }

    public boolean isTransferDone() {
        return mCompletedCount + mFailedCount >= mMaxCount;
    }

    /** Ends the ongoing notification; a cancelled transfer with nothing received leaves none. */
    public void transferDone(int reason) {
        if (mCompletedCount == 0 && reason == TRANSFERSTOP_CANCEL && mFailedCount == 0) {
            onCancel();
            return;
        }
        mBuilder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(mContext.getString(R.string.gallery_images_received))
                .setContentText(mCompletedCount + "/" + mMaxCount);
        if (mLastUri != null) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(mLastUri, "image/*")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, view, PendingIntent.FLAG_IMMUTABLE));
        }
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        mMaxCount = 0;
    }

    public void onCancel() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
        mMaxCount = 0;
    }
}
