/*
 * Handles four broadcast actions for the sticker update notification: starting a manual sync,
 * showing the update notification, choosing "later", and ending the "later" period. The start and
 * later branches first cancel the notification through the instance field, then clear the field.
 * The start branch asks the accessory framework for the sticker provider agent and hands it a JSON
 * message asking it to begin provider sync. The later branch stores the choice and its time in
 * shared preferences. It then schedules a one-day alarm whose broadcast returns to this receiver
 * as the stop action, and that action resets those preferences.
 */
package com.samsung.accessory.goproviders.sasticker.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerNotification;
import com.samsung.accessory.goproviders.sasticker.provider.SAStickerProvider;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONException;
import org.json.JSONObject;

public class SAAREmojiBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = SAAREmojiBroadcastReceiver.class.getSimpleName();
    /**
     * Holds the notification created by the show action. The cancel paths build a new instance
     * when it is empty and always reset it to null afterwards.
     */
    private SAStickerNotification mSaStickerNotification = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        SAEmojiStickerLog.wi(TAG, "onReceive() ");
        if (intent == null) {
            SAEmojiStickerLog.we(TAG, "onReceive() intent is null ");
            return;
        }

        // A null action is only logged here. Each comparison below calls equals on a constant
        // string, so a null action matches no branch and the method ends without doing anything.
        if (intent.getAction() == null) {
            SAEmojiStickerLog.w(TAG, "onReceive() intent action is null");
        }

        String action = intent.getAction();
        SAEmojiStickerLog.wi(TAG, "onReceive() action = " + action);

        if ("com.samsung.accessory.goproviders.sasticker.notification.stickerupdatestart".equals(action)) {
            SAEmojiStickerLog.wi(TAG, "onReceive() action is provider sync start");

            // Either branch leaves a non-null notification, so the onCancel call below never hits
            // a null field.
            if (mSaStickerNotification != null) {
                SAEmojiStickerLog.wi(TAG, "onReceive() SA Sticker notification cancel : not null");
            } else {
                SAEmojiStickerLog.wi(TAG, "onReceive() SA Sticker notification cancel : null");
                mSaStickerNotification = new SAStickerNotification(HMApplication.getAppContext());
            }
            mSaStickerNotification.onCancel();
            mSaStickerNotification = null;

            // Records the manual-sync update choice in analytics before the sync is requested.
            ArEmojiUtil.insertSALog("820", "8225", "Sticker_manualsync_Update");

            Intent startIntent = new Intent(action);
            startIntent.setComponent(new ComponentName(context, SAStickerProvider.class));

            // The agent arrives asynchronously through the callback. Only on success is it cast to
            // the sticker provider and given the start message; on failure the error is only
            // logged and no sync is requested.
            SAAgentV2.requestAgent(context.getApplicationContext(), SAStickerProvider.class.getName(), new SAAgentV2.RequestAgentCallback() {
                @Override
                public void onAgentAvailable(SAAgentV2 agent) {
                    SAEmojiStickerLog.wi(TAG, "onReceive() SAAgentV2::onAgentAvailable()");
                    SAStickerProvider provider = (SAStickerProvider) agent;
                    // Builds {"msgId":"sticker-start-provider-sync"} and passes its string form to
                    // the provider.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("msgId", "sticker-start-provider-sync");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    provider.onDataAvailableOnChannel(object.toString());
                }

                @Override
                public void onError(int errorCode, String message) {
                    SAEmojiStickerLog.we(TAG, "onReceive() SAAgentV2::onError() ERROR _____" + message);
                }
            });

        } else if ("com.samsung.accessory.goproviders.sasticker.notification.notificationshow".equals(action)) {
            // Replaces any held notification with a new one before showing it, so a later cancel
            // on this same instance targets the shown one.
            mSaStickerNotification = new SAStickerNotification(HMApplication.getAppContext());
            mSaStickerNotification.showStickerUpdateNotification();
        } else if ("com.samsung.accessory.goproviders.sasticker.notification.notificationblock".equals(action)) {
            SAEmojiStickerLog.wi(TAG, "onReceive() action is provider sync later");

            if (mSaStickerNotification != null) {
                SAEmojiStickerLog.wi(TAG, "onReceive() SA Sticker notification cancel : not null");
            } else {
                SAEmojiStickerLog.wi(TAG, "onReceive() SA Sticker notification cancel : null");
                mSaStickerNotification = new SAStickerNotification(HMApplication.getAppContext());
            }
            mSaStickerNotification.onCancel();
            mSaStickerNotification = null;

            // Records the "later" choice in analytics.
            ArEmojiUtil.insertSALog("820", "8226", "Sticker_manualsync_Later");

            SharedPreferences.Editor editor = HMApplication.getAppContext()
                    .getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE)
                    .edit();
            String key_is_later_clicked = "sticker_is_later_clicked";
            String key_is_later_clicked_time = "sticker_is_later_clicked_time";
            // Stores the flag and the wall-clock time of the choice. apply() writes
            // asynchronously, so readers in this process see the values at once even though the
            // file write may finish later.
            editor.putBoolean(key_is_later_clicked, true);
            editor.putLong(key_is_later_clicked_time, System.currentTimeMillis());
            editor.apply();

            // Clear the "later" state again after one day
            AlarmManager ALARM_MANAGER = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent delayIntent = new Intent(context, SAAREmojiBroadcastReceiver.class);
            delayIntent.setAction("com.samsung.accessory.goproviders.sasticker.notification.stopnotificationblock");
            // Request code 0 with the same explicit intent gives an equal PendingIntent each time.
            // A repeated "later" choice therefore replaces the pending alarm instead of adding a
            // second one.
            PendingIntent laterPendingIntent = PendingIntent.getBroadcast(context, 0, delayIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // 86400000 ms is 24 hours on the elapsed-since-boot clock, so changing the wall clock
            // does not shift it. The wakeup type lets the alarm fire while the device sleeps.
            ALARM_MANAGER.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 86400000L,
                    laterPendingIntent);

        } else if ("com.samsung.accessory.goproviders.sasticker.notification.stopnotificationblock".equals(action)) {
            SAEmojiStickerLog.wi(TAG, "onReceive() action is provider sync later stop");
            // Undoes the later branch: the flag goes back to false and the stored time to -1,
            // meaning no "later" choice is in effect.
            SharedPreferences.Editor editor = HMApplication.getAppContext()
                    .getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE)
                    .edit();
            String key_is_later_clicked = "sticker_is_later_clicked";
            String key_is_later_clicked_time = "sticker_is_later_clicked_time";
            editor.putBoolean(key_is_later_clicked, false);
            editor.putLong(key_is_later_clicked_time, -1);
            editor.apply();
        }
    }
}
