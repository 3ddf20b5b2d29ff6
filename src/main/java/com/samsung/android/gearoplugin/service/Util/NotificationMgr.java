/*
 * Posts and cancels the status bar notifications for downloading and installing an app package: a
 * progress notification during download, an indeterminate one while installing, and a final result
 * that can be made tappable to launch the installed app. Each kind is posted under a fixed id, so
 * a new call replaces the previous notification of that kind, and the download-failed notice
 * reuses the download id and so takes the progress notification's place. The show and cancel
 * methods fetch the NotificationManager anew from the application context; only notify uses the
 * one obtained at construction. On Android O and later each notification is routed to a channel by
 * id.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.service.Log;

public class NotificationMgr {
    /**
     * Ids are bit combinations: download 512, package download 768, package install 1024, update
     * 1536, installing 1280, install result 1792; since they differ, cancelling one kind leaves
     * the others in place.
     */
    public static final int NOTI_APP_DOWNLOAD = 1 << 9;
    public static final int NOTI_TPK_DOWNLOAD = 1 << 9 | 1 << 8;
    public static final int NOTI_TPK_INSTALL = 1 << 10;
    public static final int NOTI_APP_UPDATE = 1 << 9 | 1 << 10;
    public static final int NOTI_APP_INSTALLING = 1 << 10 | 1 << 8;
    public static final int NOTI_APP_INSTALL_RESULT = 1 << 10 | 1 << 9 | 1 << 8;
    final String TAG = NotificationMgr.class.getSimpleName();
    private Context mContext;
    private NotificationManager notiMgr = null;

    public NotificationMgr(Context context) {
        // The application context is kept so this object does not hold a shorter lived context;
        // the manager below is taken from the given context.
        mContext = context.getApplicationContext();
        notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts an already built notification, such as one returned by the show methods, under any id
     * through the manager obtained at construction.
     */
    public void notify(int id, Notification notification) {
        Log.d(TAG, "notification " + id + " : " + notification + " :");
        notiMgr.notify(id, notification);
    }

    public Notification showAppDownloadingNotification(String title, int downCount, int downLoadedPer, int maxPer) {
        Log.d(TAG, "showAppDownloadingNotification " + title + " : " + downCount + " : " + downLoadedPer + " : " + maxPer);

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mContext);
        int iconId;
        // The download count picks one of six animation frames in turn, e.g. downCount 7 gives 7 %
        // 6 = 1 and frame anim1. A negative count gives a negative remainder, which falls to the
        // default frame anim0.
        switch (downCount % 6) {
            case 1:
                iconId = R.drawable.stat_sys_download_anim1;
                break;
            case 2:
                iconId = R.drawable.stat_sys_download_anim2;
                break;
            case 3:
                iconId = R.drawable.stat_sys_download_anim3;
                break;
            case 4:
                iconId = R.drawable.stat_sys_download_anim4;
                break;
            case 5:
                iconId = R.drawable.stat_sys_download_anim5;
                break;
            case 0:
            default:
                iconId = R.drawable.stat_sys_download_anim0;
        }
        String contentText = mContext.getString(R.string.downloading_app);
        // From Android M the icon is built as an Icon so a translucent white tint can be applied;
        // older versions take the plain resource id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon icon = Icon.createWithResource(mContext, iconId);
            icon.setTint(Color.argb(189, 255, 255, 255));
            builder.setSmallIcon(icon);
        }else {

            builder.setSmallIcon(iconId);
        }
        builder.setColor(ContextCompat.getColor(mContext,R.color.gm_color_primary));
        // Determinate progress: with maxPer 100 and downLoadedPer 40 the bar shows 40 percent.
        builder.setProgress(maxPer, downLoadedPer, false);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(contentText);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }
        Notification notification = builder.build();
        // Posted under the download id, so each call with a new count or percentage updates the
        // same entry instead of stacking new ones.
        nm.notify(NOTI_APP_DOWNLOAD, notification);
        return notification;
    }

    public void cancelAppDownloadingNotification() {
        Log.d(TAG, "cancelAppDownloadingNotification ");
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTI_APP_DOWNLOAD);
    }

    public Notification showInstallingNotification(String title) {
        Log.d(TAG, "showInstallingNotification " + title);
        return showInstallingNotification(title, true);
    }

    public Notification showInstallingNotification(String title, boolean newInstall) {
        Log.d(TAG, "showInstallingNotification " + title + " : " + newInstall);

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mContext);
        // newInstall true shows the installing text and false the updating text; the one-argument
        // overload always passes true.
        String contentText = mContext.getString(newInstall ? R.string.pay_installing_app : R.string.Updating_App);
        builder.setSmallIcon(R.drawable.quickpanel_push_icon_samsungpay_s);
        builder.setColor(ContextCompat.getColor(mContext,R.color.gm_color_primary));
        // Zero maximum with indeterminate set shows a moving bar, since no install progress is
        // reported here.
        builder.setProgress(0, 0, true);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(contentText);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }
        Notification notification = builder.build();
        nm.notify(NOTI_APP_INSTALLING, notification);
        return notification;
    }

    public void showInstallCompleteNotification(String title, boolean newInstall, boolean success) {
        showInstallCompleteNotification(title, newInstall, success, null);
    }

    /**
     * @param pendingIntent Non-null if the notification should be clickable. If clicked, startActivity using pending intent. Auto dismiss.
     */
    private void showInstallCompleteNotification(String title, boolean newInstall, boolean success,
                                                 PendingIntent pendingIntent) {
        Log.d(TAG, "showInstallCompleteNotification " + title + " : " + newInstall + " : " + success
                + " : intent-" + (pendingIntent != null));

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mContext);
        // success and newInstall together pick one of four texts: install completed, update
        // completed, install failed or update failed.
        String contentText = success ? mContext.getString(newInstall ? R.string.Install_Completed : R.string.pay_updated_completed)
                : mContext.getString(newInstall ? R.string.Install_Failed : R.string.pay_update_failed);
        builder.setSmallIcon(R.drawable.quickpanel_push_icon_samsungpay_s);
        builder.setColor(ContextCompat.getColor(mContext,R.color.gm_color_primary));
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(contentText);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }
        // Only with an intent does the entry become tappable; it is then removed when tapped and
        // alerts just once if posted again.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            builder.setOnlyAlertOnce(true);
        }
        Notification notification = builder.build();
        // The result has its own id, so cancelInstallingNotification called afterwards does not
        // remove it.
        nm.notify(NOTI_APP_INSTALL_RESULT, notification);
    }

    public void showInstallCompleteNotificationForCA(String title, boolean newInstall, boolean success,
                                                     Context context) {
        Log.d(TAG, "showInstallCompleteNotificationForCA() called)");
        PendingIntent pendingIntent = null;
        // A launch target is only looked up on success; a failed result, or a package with no
        // launch intent, leaves the intent null and yields a plain, non-tappable notification.
        if (success) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.samsung.android.samsungpay.gear");
            if (intent != null) {
                Intent i = new Intent(intent);
                // The launch intent is copied before wrapping; FLAG_IMMUTABLE keeps the receiver
                // from altering it, and request code 0 with an equal intent returns the same
                // pending intent on repeated calls.
                pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
            } else
                Log.e(TAG, "showInstallCompleteNotificationForCA() - launching intent null");
        }

        showInstallCompleteNotification(title, newInstall, success, pendingIntent);
    }

    public void cancelInstallingNotification() {
        Log.d(TAG, "cancelInstallingNotification ");
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTI_APP_INSTALLING);
    }

    public void showAppDownloadFailedNotification(String title) {
        Log.d(TAG, "showAppDownloadFailedNotification " + title);
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mContext);
        String contentText = mContext.getString(R.string.pay_download_failed_notification);
        builder.setSmallIcon(R.drawable.quickpanel_push_icon_samsungpay_s);
        builder.setColor(ContextCompat.getColor(mContext,R.color.gm_color_primary));
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(contentText);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }
        Notification notification = builder.build();
        // Shares the download id, so it replaces any progress notification still showing.
        nm.notify(NOTI_APP_DOWNLOAD, notification);
    }
}
