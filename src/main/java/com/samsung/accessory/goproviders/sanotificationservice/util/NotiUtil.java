/*
 * Helpers for the notification forwarding service. They work out a notification's alert value,
 * record received notifications through a broadcast, switch phone alert muting through listener
 * hints, and build and compare window ids. getAlertType combines the notification's own vibrate
 * and sound fields with the value from getAlertTypeFromChannel. It returns 0 early for
 * notifications silenced by group alert rules or suspended by the system. setMutePhoneAlert works
 * on a listener passed in, while disableMutePhoneAlert takes it from NotificationListenerStorage
 * and does nothing while none is stored.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.NotificationListenerStorage;
import com.samsung.accessory.goproviders.sanotificationservice.voip.VoIPManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

public class NotiUtil {
    private static final String TAG = "NotiUtil";

    /**
     * Equals the platform's NotificationManager.IMPORTANCE_DEFAULT. It is both the minimum
     * importance at which a channel adds alerts and the importance assumed when a ranking has no
     * channel.
     */
    private static final int IMPORTANCE_DEFAULT = 3;

    /*
     * Alert value: bit 1 = vibrate, bit 2 = sound.
     * Notification flags take precedence; the channel settings fill in what the notification doesn't set.
     * */
    static int getAlertType(SBNInformation sbnInfo) {
        // sbnInfo.getSBN() must be non-null. The ranking may be null, in which case the channel
        // contributes 0.
        StatusBarNotification sBN = sbnInfo.getSBN();

        int alerting = 0, alertingFromChannel = 0;

        if (isSupportNotificationChannel()) {
            NotificationListenerService.Ranking rating = sbnInfo.getRanking();
            if (rating != null) {
                // The channel value is read before the suppression checks, but the early returns
                // below discard it.
                alertingFromChannel = getAlertTypeFromChannel(rating);
                if (suppressAlertingDueToGrouping(sBN.getNotification())) {
                    NSLog.d(TAG, "getAlertType", "suppressAlertingDueToGrouping, alert set to 0");
                    return 0;
                }
                // Ranking.isSuspended exists only from API 28.
                if (Build.VERSION.SDK_INT >= 28) {
                    if(rating.isSuspended()) {
                        NSLog.d(TAG, "getAlertType", "isSuspended, alert set to 0");
                        return 0;
                    }
                }
            }
            NSLog.d(TAG, "getAlertType", "channelAlertVal : " + alertingFromChannel);
        }

        boolean bVibrate = false;
        boolean bSound = false;
        // An incoming VoIP call notification always gets both vibrate and sound, whatever its own
        // fields say.
        if (VoIPManager.isVoIPInCommingCallNotification(sbnInfo.getSBN())) {
            NSLog.w(TAG, "getAlertType", "call category. set alert automatically");
            bVibrate = true;
            bSound = true;
        }

        long[] vibrationPattern = sBN.getNotification().vibrate;
        if (vibrationPattern != null) {
            // Any non-zero entry counts as a vibration. An empty or all-zero pattern does not.
            for (int index = 0; index < vibrationPattern.length; index++) {
                if (0 != vibrationPattern[index]) {
                    NSLog.v(TAG, "getAlertType", "vibrate pattern found");
                    bVibrate = true;
                    break;
                }
            }
        }
        if ((sBN.getNotification().defaults & Notification.DEFAULT_VIBRATE) > 0) {
            NSLog.v(TAG, "getAlertType", "default vibration set");
            bVibrate = true;
        }

        // A sound URI whose string form is empty counts as no sound.
        if (sBN.getNotification().sound != null && sBN.getNotification().sound.toString().length() > 0) {
            NSLog.v(TAG, "getAlertType", "sound URI found");
            bSound = true;
        }
        if ((sBN.getNotification().defaults & Notification.DEFAULT_SOUND) > 0) {
            NSLog.v(TAG, "getAlertType", "default sound set");
            bSound = true;
        }

        // Each bit is decided on its own: the notification's setting wins, and the channel fills
        // in only a bit the notification leaves unset. For example, if the notification sets only
        // sound and the channel value is 1, the result is (1 & 1) + 2 = 3. Below API 26 an unset
        // bit stays 0.
        if (bVibrate) {
            alerting += 1;
        } else if (isSupportNotificationChannel()) {
            alerting += (alertingFromChannel & 1);
            NSLog.d(TAG, "getAlertType", "added from channel alert. bVibrate : " + alerting);
        }

        if (bSound) {
            alerting += 2;
        } else if (isSupportNotificationChannel()) {
            alerting += (alertingFromChannel & 2);
            NSLog.d(TAG, "getAlertType", "added from channel alert. bSound : " + alerting);
        }
        NSLog.d(TAG, "getAlertType", "resultAlertVal: " + alerting);
        return alerting;
    }

    /**
     * Below API 26 the result is 0. A channel with importance below 3 gives 0 even when it has a
     * sound or vibration. For example, importance 4 with a sound URI and vibration on gives 2 + 1
     * = 3. A null channel gives 0, since no sound or vibration is read.
     */
    private static int getAlertTypeFromChannel(NotificationListenerService.Ranking rating) {
        int alerting = 0;
        int importance;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            boolean bShouldVibrate = false;
            Uri ringtoneUri = null;
            NotificationChannel oreoChannel = rating.getChannel();
            if (oreoChannel != null) {
                ringtoneUri = oreoChannel.getSound();
                bShouldVibrate = oreoChannel.shouldVibrate();
                importance = oreoChannel.getImportance();
            } else {
                NSLog.w(TAG, "getAlertTypeFromChannel", "channel is null");
                importance = IMPORTANCE_DEFAULT;
            }

            NSLog.d(TAG, "getAlertTypeFromChannel", "bShouldVibrate : " + bShouldVibrate + ", importance : " + importance);

            if (importance >= IMPORTANCE_DEFAULT) {
                if (ringtoneUri != null && ringtoneUri.toString().length() > 0) {
                    NSLog.v(TAG, "sound URI " + ringtoneUri.toString());
                    alerting += 2;
                }
                if (bShouldVibrate) {
                    alerting += 1;
                }
            }
        }

        return alerting;
    }

    public static boolean isSupportNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        }
        return false;
    }

    /*
     * If device is locked and active FBE(File-Based Encryption) in runtime
     * */
    public static boolean isMessageSupport4DirectBoot(String packageName, Context context) {
        // True only for "com.android.phone" while FileEncryptionUtils reports the user as still
        // locked. Every other package, and the phone package once unlocked, gives false.
        if ("com.android.phone".equals(packageName) && !FileEncryptionUtils.isUserUnlocked(context)) {
            NSLog.d(TAG, "isMessageSupport4DirectBoot", "[FBE] Support "+packageName);
            return true;
        }
        return false;
    }

    /**
     * Flag 512 is Notification.FLAG_GROUP_SUMMARY, and the behaviours 1 and 2 are
     * GROUP_ALERT_SUMMARY and GROUP_ALERT_CHILDREN. A grouped summary is silenced when the group
     * alerts on its children, and a grouped child is silenced when the group alerts on its
     * summary. getGroupAlertBehavior needs API 26, hence the channel-support guard.
     */
    private static boolean suppressAlertingDueToGrouping(Notification notification) {
        if (isSupportNotificationChannel() && notification != null) {
            if ((notification.getGroup() != null) && ((notification.flags & 512) != 0) && (notification.getGroupAlertBehavior() == 2)) {
                return true;
            }
            if ((notification.getGroup() != null) && ((notification.flags & 512) == 0) && (notification.getGroupAlertBehavior() == 1)) {
                return true;
            }
        }
        return false;
    }

    public static void insertNotificationHistoryData(Context context, int userId, String packageName, long postTime) {
        // Records the entry with an empty reason.
        insertNotificationHistoryData(context, userId, packageName, postTime, "");
    }

    public static void insertNotificationHistoryData(Context context, int userId, String packageName, long postTime, String reason) {
        // packageName must be non-null. Notifications posted by this app itself are never
        // recorded.
        if (packageName.equals(context.getPackageName())) {
            return;
        }

        // A non-empty virtual package name replaces the real one in the recorded entry.
        String virtualPackageName = PredefineAppUtil.getVirtualPackageName(context, packageName);

        if (!TextUtils.isEmpty(virtualPackageName)) {
            packageName = virtualPackageName;
        }

        Intent intent = new Intent("com.samsung.android.hostmanager.notification.ACTION_INSERT_RECEIVED_NOTIFICATION_HISTORY");
        intent.putExtra("packageName",packageName);
        intent.putExtra("userId", userId);
        intent.putExtra("postTime", postTime);
        intent.putExtra("reason", reason);
        // The permission string is passed to BroadcastHelper together with the intent.
        BroadcastHelper.sendBroadcast(context, intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    public static void insertWatchNotificationHistoryData(Context context, int userId, String packageName, long postTime, String reason, String deviceId) {
        // Unlike insertNotificationHistoryData, this adds a deviceId extra and does not map the
        // package to a virtual package name.
        if (packageName.equals(context.getPackageName())) {
            return;
        }

        Intent intent = new Intent("com.samsung.android.hostmanager.notification.ACTION_INSERT_RECEIVED_NOTIFICATION_HISTORY");
        intent.putExtra("packageName",packageName);
        intent.putExtra("userId", userId);
        intent.putExtra("postTime", postTime);
        intent.putExtra("reason", reason);
        intent.putExtra("deviceId", deviceId);

        BroadcastHelper.sendBroadcast(context, intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    /*
     * set the Mute feature on/off
     * */
    public static void setMutePhoneAlert(NotificationListenerService notificationListener, boolean bMute) {
        // Only a zero or non-zero hint state is checked. Muting requests
        // HINT_HOST_DISABLE_NOTIFICATION_EFFECTS only when no hints are set, and unmuting clears
        // hints to 0 only when some hint is set. Repeating a call with the same value therefore
        // requests nothing.
        if (NotificationSharedUtil.isSupportMuteConnectedPhone()) {
            int currentStatus = notificationListener.getCurrentListenerHints();
            NSLog.d(TAG, "setMutePhoneAlert", "value: " + bMute + ", currentStatus: " + currentStatus);
            if (bMute) {
                if (currentStatus == 0) {
                    notificationListener.requestListenerHints(NotificationListenerService.HINT_HOST_DISABLE_NOTIFICATION_EFFECTS);
                }
            } else if (currentStatus != 0) {
                notificationListener.requestListenerHints(0);
            }
        }
    }

    /*
     * set the Mute feature off
     * */
    public static void disableMutePhoneAlert() {
        if (NotificationSharedUtil.isSupportMuteConnectedPhone()) {
            // With no listener stored yet, the call is a no-op.
            NotificationListenerService notificationListener = NotificationListenerStorage.getInstance().getNotificationListener();
            if (notificationListener != null) {
                int currentStatus = notificationListener.getCurrentListenerHints();
                if (currentStatus != 0) {
                    notificationListener.requestListenerHints(0);
                    NSLog.d(TAG, "disableMutePhoneAlert", "Disabled");
                }
            }
        }
    }

    /**
     * The keys must match ignoring case, and the notification's when must not be earlier than the
     * stored time. With a stored time of 5000, when = 5000 gives true and when = 4999 gives false.
     */
    public static boolean isExistOrUpdatedNoti(StatusBarNotification sbn, NotificationUnit item) {
        boolean bExist = false;
        if (sbn.getKey() != null && sbn.getKey().equalsIgnoreCase(item.getWindowId())) {
            Notification n = sbn.getNotification();
            if (n != null && n.when >= item.getTime()) {
                bExist = true;
            }
        }
        return bExist;
    }

    /**
     * The tag is appended only when it is non-null, non-empty and not the "#%_VALUE_NULL_%#"
     * placeholder. So ("pkg", 7, null) gives "pkg#7" and ("pkg", 7, "chat") gives "pkg#7#chat".
     */
    public static String generateWindowId(String packageName, int notificationId, String tag) {
        if (tag != null && !tag.equals("#%_VALUE_NULL_%#") && !tag.isEmpty()) {
            return packageName + "#" + notificationId + "#" + tag;
        }

        return packageName + "#" + notificationId;
    }

    public static boolean isSupportActionImage() {
        return true;
    }

    /**
     * Non-null text is returned unchanged, and null becomes "".
     */
    public static CharSequence emptyIfNull(CharSequence text) {
        if (text == null) return "";
        return text;
    }

    public static String emptyIfNull(String text) {
        if (text == null) return "";
        return text;
    }
}
