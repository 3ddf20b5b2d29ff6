/*
 * Relays notification state to other components in three ways. It sends launch or read broadcasts
 * for a notification. It resends stored app data, or deletes it. It forwards notification payloads
 * to the scheduler by posting ScheduleEvent objects on the default EventBus. All methods are
 * static and keep no state of their own: database access goes through the shared DBProviderStorage
 * instance, and NotiConstructor builds the payload components before each event is posted.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.AppData;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ScheduleEvent;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ForwardUtil {

    private static final String TAG = "ForwardUtil";

    /**
     * Builds at most one intent from the notification type and sends it through BroadcastHelper.
     * SHOW_ON_DEVICE builds a launch intent, READ builds an update intent, and any other type
     * sends nothing. Any exception from the getters or the send is caught and only its message is
     * logged, so callers never see a failure.
     */
    public static void sendBroadcastInfo(Context context, NotificationUnit sNotification, Constants.NotificationType notificationType) {
        try {
            Intent intent = null;
            switch (notificationType) {
                case SHOW_ON_DEVICE:
                    // A notification id of -999 yields no intent, so nothing is broadcast for it.
                    if (sNotification.getNotificationId() != -999) {
                        intent = new Intent("com.samsung.accessory.intent.action.LAUNCH_NOTIFICATION_ITEM");
                        if (sNotification.getLaunchApplication() != null && sNotification.getLaunchApplication().length() > 0) {
                            intent.putExtra("NOTIFICATION_LAUNCH_INTENT", sNotification.getLaunchApplication());
                        }
                        if (!TextUtils.isEmpty(sNotification.getPackageName())) {
                            intent.putExtra("NOTIFICATION_PACKAGE_NAME", sNotification.getPackageName());
                            NSLog.d(TAG, "Launch Broadcast param(packageName: " + sNotification.getPackageName() + ")");
                        } else {
                            intent.putExtra("NOTIFICATION_PACKAGE_NAME", sNotification.getLaunchApplication());
                            NSLog.d(TAG, "Launch Broadcast param(launchIntent / packageName: " + sNotification.getLaunchApplication() + ")");
                        }
                        intent.putExtra("NOTIFICATION_ID", sNotification.getNotificationId());
                    }
                    break;
                case READ:
                    if (sNotification.getNotificationId() != -999) {
                        intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM");
                        // Unlike the launch case, READ leaves out the package extra entirely when
                        // the name is null or empty.
                        if (sNotification.getPackageName() != null && sNotification.getPackageName().length() > 0) {
                            intent.putExtra("NOTIFICATION_PACKAGE_NAME", sNotification.getPackageName());
                        }
                        intent.putExtra("NOTIFICATION_ID", sNotification.getNotificationId());
                        NSLog.d(TAG, "Sync Broadcast param(packageName = " + sNotification.getPackageName() + ", notiID = " + sNotification.getNotificationId() + ")");
                    }
                    break;
                default:
                    break;
            }
            // The intent stays null for ignored types and for id -999, which is what skips the
            // send.
            if (intent != null) {
                BroadcastHelper.sendBroadcast(context, intent);
            }
        } catch (Exception e) {
            NSLog.d(TAG, e.getMessage());
        }
    }

    /**
     * With both ids present, it deletes only that stored row. If either id is empty, nothing is
     * deleted. Instead it walks every stored AppData record and posts a SEND_APP_DATA event for
     * each app id whose package name the host manager resolves; ids with no package are only
     * logged.
     */
    public static void clearAppData(Context context, String deviceId, String appId) {
        NSLog.d(TAG, "clearAppData", "deviceId: " + deviceId + ", appId: " + appId);
        DBProvider dbProvider = DBProviderStorage.getInstance().getDbProvider();
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appId)) {
            NSLog.w(TAG, "clearAppData", "deviceId or appId is empty");

            List<AppData> appDataList = dbProvider.getAllAppData();
            for (int i = 0; appDataList != null && i < appDataList.size(); i++) {
                AppData appData = appDataList.get(i);
                NotificationUnit sNoti = new NotificationUnit();
                // The stored app id is a string and is parsed as an int here and again for the
                // component, so a non-numeric id throws out of this method.
                String packageName = HMinterface.getInstance(context)
                        .getPackageNameFromAppID(Integer.parseInt(appData.getAppId()));
                NSLog.d(TAG, "clearAppData", "appId: " + NotiUtil.emptyIfNull(appData.getAppId()) + ", packageName: "
                        + NotiUtil.emptyIfNull(packageName));
                if (TextUtils.isEmpty(packageName) == false) {
                    sNoti.setPackageName(packageName);
                    NotiComponent rConnComponent = NotiConstructor
                            .makeAppDataComponent(Integer.parseInt(appData.getAppId()));
                    EventBus.getDefault()
                            .post(new ScheduleEvent(Constants.SchedulerEventType.SEND_APP_DATA, sNoti, rConnComponent, -1, -1, null));
                }
            }
            // This only empties the list returned by getAllAppData; no delete is issued on this
            // path.
            if (appDataList != null && appDataList.size() > 0) {
                appDataList.clear();
            }
        } else {
            dbProvider.deleteAppDataByDeviceIdAndAppId(deviceId, appId);
        }
    }

    /**
     * The component is built first from the host's NotificationInfo, the sequence number and the
     * unit. It is then posted with the unit as a SEND_NOTIFICATION event, so the actual send
     * happens wherever ScheduleEvent is consumed.
     */
    public static void forwardNotification(Context context, NotificationInfo notificationInfo,
                                            NotificationUnit sNotification, int sequenceNumber) {
        NotiComponent sNotiComponent = NotiConstructor.makeForwardNotificationComponent(
                context, notificationInfo, sequenceNumber, sNotification);
        EventBus.getDefault().post(new ScheduleEvent(Constants.SchedulerEventType.SEND_NOTIFICATION, sNotification, sNotiComponent, -1, -1, null));
    }
}
