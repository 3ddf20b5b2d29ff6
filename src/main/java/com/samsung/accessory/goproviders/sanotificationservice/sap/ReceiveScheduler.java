/*
 * Entry point for requests received from the connected device, routing each one in one of three
 * ways. Some are handled here: posting a local notification, or launching the app named by a
 * notification. Removals, clear-all, action and block requests are posted as ScheduleEvent or
 * ActionEvent to the default EventBus for its subscribers. Additional-info requests, and
 * show-on-device requests without a launch application, go to the ReceiveManager built in the
 * constructor with the same device id and PendingManager.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ActionEvent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ScheduleEvent;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.pending.PendingManager;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.ForwardUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;

import org.greenrobot.eventbus.EventBus;

public class ReceiveScheduler {

    private static String TAG = "ReceiveScheduler";

    private Context mContext;
    private EventBus mEventBus;

    private ReceiveManager mReceiveManager;

    public ReceiveScheduler(Context context, String deviceId, PendingManager manager) {
        mContext = context;
        mReceiveManager = new ReceiveManager(context, deviceId, manager);
        mEventBus = EventBus.getDefault();
    }

    void receiveNotification(NotificationUnit sNotification) {
        NSLog.d(TAG, "receiveNotification", sNotification.toString());

        Notification.Builder builder = new Notification.Builder(mContext);

        builder.setContentTitle(sNotification.getTitle());
        builder.setContentText(sNotification.getBody());
        builder.setWhen(sNotification.getTime());
        // A channel id is set only when isSupportNotificationChannel returns true.
        if (NotiUtil.isSupportNotificationChannel()) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }

        // Without a thumbnail, no large icon is set.
        if (sNotification.getThumbnail() != null) {
            builder.setLargeIcon(ConvertUtil.byteArrayToBitmap(sNotification.getThumbnail()));
        }

        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Uses the fixed id 0, so each call replaces the notification posted by the previous
            // call instead of adding another.
            mNotificationManager.notify(0, builder.build());
        } else {
            NSLog.e(TAG, "receiveNotification", "notificationManager is null");
        }
    }

    void receiveRemoveNotification(int sequenceNumber, int removeType) {
        NSLog.d(TAG, "receiveRemoveNotification", sequenceNumber + ", " + removeType);
        // Only posts the event; the removal itself is left to whichever subscriber handles
        // RECEIVE_REMOVE_NOTIFICATION.
        mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.RECEIVE_REMOVE_NOTIFICATION, sequenceNumber, removeType, null));
    }

    void receiveClearAll(String packageName, int type, int id) {
        NSLog.d(TAG, "receiveClearAll", "packageName: " + packageName + ", type: " + type + ", category: " + id);
        // packageName, type and id are only logged, and the posted event carries none of them.
        mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.RECEIVE_CLEAR_ALL));
    }

    void receiveAdditionalInfoRequest(int sequenceNumber) {
        NSLog.d(TAG, "receiveAdditionalInfoRequest", "sequenceNumber: " + sequenceNumber);
        // The counter is raised before delegating, so it counts every request, even ones where
        // ReceiveManager finds no row or fails.
        NotificationData.getInstance().increaseReceiveAdditionalInfoCount();
        mReceiveManager.receiveAdditionalInfoRequest(sequenceNumber);
    }

    void receiveActionReq(NotificationUnit mSNoti, int categoryId, Bundle data) {
        NSLog.d(TAG, "receiveActionReq", "categoryId: " + categoryId);
        // Only category 0 with a non-null notification is posted; other requests are dropped. The
        // Bundle is copied, so later changes the caller makes to data do not reach the event.
        if (mSNoti != null && categoryId == 0) {
            mEventBus.post(new ActionEvent(Constants.SchedulerActionType.ACTION_REQUEST, categoryId, mSNoti, new Bundle(data)));
        }
    }

    void receiveBlockApp(NotificationUnit sNotification, int appId) {
        NSLog.d(TAG, "receiveBlockApp", "appId: " + appId);

        Bundle args = new Bundle();
        // Only the sequence number and the app id travel with the event, so sNotification must not
        // be null.
        args.putInt("sequence_number", sNotification.getSequenceNumber());
        args.putInt("app_id", appId);
        mEventBus.post(new ActionEvent(Constants.SchedulerActionType.BLOCK_APP_REQUEST, args));
    }

    void receiveShowOnDevice(int appId, int sequenceNumber, NotificationUnit sNotification) {
        NSLog.d(TAG, "receiveShowOnDevice", "sequenceNumber: " + sequenceNumber + ", " + appId);
        // A non-empty launch application takes the direct path and bypasses ReceiveManager, so no
        // pending intent is used and no status bar entry is cleared. sNotification must not be
        // null here.
        if (!TextUtils.isEmpty(sNotification.getLaunchApplication())) {
            showOnDevice(sNotification);
        } else {
            mReceiveManager.showOnDevice(appId, sequenceNumber);
        }
    }

    private void showOnDevice(NotificationUnit sNotification) {
        NSLog.d(TAG, "showOnDevice", ">>> Enter <<<");

        if (sNotification != null) {
            String packageName = sNotification.getLaunchApplication();
            try {
                // NO_LAUNCH means wake the screen without opening any app. The SHOW_ON_DEVICE
                // broadcast is sent in both cases, unless the launch throws first.
                if (!packageName.equals("NO_LAUNCH")) {
                    CommonUtil.LaunchAppFromPackageName(mContext, packageName);
                    NSLog.d(TAG, "showOnDevice", "package: " + packageName);
                } else {
                    CommonUtil.wakeUpScreen(mContext);
                }
                ForwardUtil.sendBroadcastInfo(mContext, sNotification, Constants.NotificationType.SHOW_ON_DEVICE);
            } catch (Exception e) {
                NSLog.e(TAG, "showOnDevice", e.getMessage());
            }
        }
    }
}
