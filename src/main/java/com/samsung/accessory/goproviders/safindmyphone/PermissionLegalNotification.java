/*
 * Posts and removes one fixed notification whose tap opens an activity in another application
 * package, through a single instance shared by the process. Callers get the instance from
 * getInstance and call create to make sure the notification channel exists on Android 8.0 and
 * later, then call show or hide. create returns this, or null when no notification manager is
 * available. show builds the notification from string resources and records in mNotified that it
 * was posted. All system access goes through the application context from HMApplication, and the
 * static helpers log and return quietly when the context or manager is missing.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PermissionLegalNotification {
    private static final String TAG = PermissionLegalNotification.class.getSimpleName();
    /**
     * Holds at most one entry, keyed by TAG, so the map serves as a lazily filled singleton
     * holder.
     */
    private static final ConcurrentMap<String, PermissionLegalNotification> instances = new ConcurrentHashMap<>();
    private static final String NOTIFICATION_CHANNEL_ID = "com.samsung.accessory.goproviders.safindmyphone.NOTIFICATION_CHANNEL_ID";
    /**
     * Used as the id for notify and cancel and as the pending intent's request code. Repeated show
     * calls therefore replace one notification instead of adding new ones.
     */
    private final int notificationId = 12345678;
    private Bundle mExtra;
    /**
     * Set to true after show posts a built notification and to false after hide.
     */
    private boolean mNotified;

    private PermissionLegalNotification() { }

    public static PermissionLegalNotification getInstance() {
        // If two threads race here, both may construct an instance. putIfAbsent keeps the first
        // one stored and the other caller adopts it, so every caller gets the same object.
        PermissionLegalNotification instance = instances.get(TAG);
        if (instance == null) {
            instance = new PermissionLegalNotification();
            PermissionLegalNotification oldInstance = instances.putIfAbsent(TAG, instance);
            if (oldInstance != null) {
                instance = oldInstance;
            }
        }
        return instance;
    }

    private static NotificationManager getNotificationManager(Context context) {
        // Returns null rather than throwing, and every caller checks for null and logs.
        if (context == null) {
            Log.e(TAG, "getNotificationManager() - context is null");
            return null;
        }
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static NotificationCompat.Builder createBuilder(Context context) {
        Log.i(TAG, "createBuilder()");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.galaxy_wearable)
               .setStyle(new NotificationCompat.BigTextStyle());

        return builder;
    }

    private static void notify(Context context, int notificationId, Notification notification) {
        Log.i(TAG, "notify()");
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            Log.e(TAG, "notify() - notification manager is null");
            return;
        }
        notificationManager.notify(notificationId, notification);
    }

    private static void cancel(Context context, int notificationId) {
        Log.i(TAG, "cancel()");
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            Log.e(TAG, "cancel() - notification manager is null");
            return;
        }
        notificationManager.cancel(notificationId);
    }

    public PermissionLegalNotification create() {
        Log.i(TAG, "create()");

        Context context = getContext();
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            Log.e(TAG, "create() - notification manager is null");
            return null;
        }

        // Channels exist only from API 26. On older versions NotificationCompat ignores the
        // builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            // getNotificationChannel returns null only when the channel has never been created, so
            // the channel is made once and later calls leave its existing settings alone.
            if (notificationChannel == null) {
                Log.i(TAG, "create() - make notification channel");
                String name = context.getString(R.string.samsung_gear);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
                // A null sound and null attributes make notifications on this channel silent.
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        return this;
    }

    public void show() {
        Log.i(TAG, "show()");
        Notification notification = null;
        NotificationCompat.Builder builder = getBuilder();
        if (builder != null) {
            notification = builder.build();
        }
        // notification is null only when getBuilder found no context, and in that case mNotified
        // keeps its previous value.
        if (notification != null) {
            notify(getContext(), notificationId, notification);
            mNotified = true;
        }
    }

    public void hide() {
        Log.i(TAG, "hide() ");
        cancel(getContext(), notificationId);
        // Cleared after the cancel attempt whether or not a notification was showing.
        mNotified = false;
    }

    Bundle getExtra() {
        return mExtra;
    }

    boolean isNotified() {
        return mNotified;
    }

    private Context getContext() {
        return HMApplication.getAppContext();
    }

    private Intent createIntent() {
        Log.i(TAG, "createIntent() ");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getContext(), PermissionLegalNotification.class));
        if (mExtra != null) {
            intent.putExtras(mExtra);
        }
        return intent;
    }

    private NotificationCompat.Builder getBuilder() {
        Log.i(TAG, "getBuilder()");
        Context context = getContext();
        if (context == null) {
            Log.e(TAG, "getBuilder() - context is null");
            return null;
        }

        NotificationCompat.Builder builder = createBuilder(context);
        String title = context.getString(R.string.samsung_gear);
        // Uses the default locale. Example: a title string "Find" and a body "Tap here" produce
        // the text "FIND\nTap here".
        String uppercaseText = context.getString(R.string.fmg_and_fmp_title).toUpperCase();
        String text = uppercaseText + "\n" + context.getString(R.string.fmg_and_fmp_body);
        builder.setContentTitle(title)
               .setContentText(text);

        Intent locationIntent = new Intent();
        locationIntent.putExtra("fromFindmygearLegalAgree", "true");
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing task.
        locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Targets a fixed activity in another application package and passes the string "true"
        // under the extra key fromFindmygearLegalAgree.
        locationIntent.setComponent(new ComponentName("com.samsung.android.gearnplugin", "com.samsung.android.gearoplugin.activity.HMRootActivity"));

        builder.setContentIntent(PendingIntent.getActivity(
                                     getContext(), 12345678, locationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder;
    }
}
