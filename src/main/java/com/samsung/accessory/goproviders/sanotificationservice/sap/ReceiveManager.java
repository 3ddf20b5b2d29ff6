/*
 * Handles two requests from the connected device about notifications stored in the local database,
 * each identified by its sequence number. receiveAdditionalInfoRequest reloads a stored
 * notification and attaches its level info, pop-up flag, pending intent and pending flag before
 * forwarding it again. A static fair semaphore makes these runs happen one at a time across all
 * instances. showOnDevice opens a notification on the phone: it launches the stored pending intent
 * when it can and clears the matching status bar entry. Otherwise it launches the app by package
 * name.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.pending.PendingManager;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.ForwardUtil;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.JsonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.MessageExceptionUtil;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.storage.NotificationListenerStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

class ReceiveManager {

    private static final String TAG = "ReceiveManager";

    /**
     * One permit with fair ordering, so concurrent additional-info requests from any instance run
     * one at a time in arrival order.
     */
    private static final Semaphore sDbLock = new Semaphore(1, true);

    private Context mContext;
    private String mDeviceId;

    private HMinterface mHmInterface;
    private PendingManager mPendingManager;

    private final int ANDROID_T_OS_SDK_INT = 33; // android 13

    /**
     * The PendingManager is shared with the caller and supplies the map from window id to
     * PendingIntent.
     */
    ReceiveManager(Context context, String deviceId, PendingManager manager) {
        mContext = context;
        mDeviceId = deviceId;
        mHmInterface = HMinterface.getInstance(mContext);
        mPendingManager = manager;
    }

    void receiveAdditionalInfoRequest(int sequenceNumber) {
        // Records whether the permit was taken, so that finally releases only a permit this call
        // holds. acquire can be interrupted before it gets one.
        boolean acquired = false;
        try {
            sDbLock.acquire();
            acquired = true;
            NSLog.v(TAG, "receiveAdditionalInfoRequest", "Lock acquired");
            DBProvider dbProvider = DBProviderStorage.getInstance().getDbProvider();
            if (dbProvider != null) {
                // A missing row ends the request without a log. Only a null provider or a null
                // NotificationInfo is logged.
                NotificationUnit notification = dbProvider.getNotificationByDbId(sequenceNumber);
                if (notification != null) {
                    JsonUtil.updateSNotiFromJson(notification);

                    NotificationInfo notiInfo;
                    String packageName = notification.getPackageName();
                    // Packages accepted by isMessageSupport4DirectBoot take the "messages" level
                    // for the notification's user id. All other packages are looked up from the
                    // notification itself.
                    if (NotiUtil.isMessageSupport4DirectBoot(packageName, mContext)) {
                        notiInfo = mHmInterface.getDeviceNotificationLevel(notification.getUserId(), "messages");
                    } else {
                        notiInfo = mHmInterface.getDeviceNotificationLevel(notification);
                    }

                    if (notiInfo != null) {
                        // Runs before the forward, keyed by this device id and the app id from the
                        // level info.
                        ForwardUtil.clearAppData(mContext, mDeviceId, Integer.toString(notiInfo.getAppId()));
                        notification.setReceivedRequest(true);

                        // a notification sent with pop-up keeps the pop-up flag
                        Constants.NotificationSyncStatus status = Constants.NotificationSyncStatus.get(notification.getSyncStatus());
                        NSLog.d(TAG, "receiveAdditionalInfoRequest", "status: " + status);
                        if (status == Constants.NotificationSyncStatus.SENT_WITH_POPUP) {
                            notification.setIsPopUp(true);
                        }

                        // set pending intent
                        String windowId = NotiUtil.emptyIfNull(notification.getWindowId());
                        PendingIntent pIntent = mPendingManager.getPendingIntentMap().get(windowId);
                        if (pIntent != null) {
                            notification.setPendingIntent(pIntent);
                        } else {
                            NSLog.w(TAG, "receiveAdditionalInfoRequest", "cannot found pending intent. windowId: " + windowId);
                        }

                        // set pending flag
                        mPendingManager.isNeedPending(notification);

                        NSLog.d(TAG, "receiveAdditionalInfoRequest", "alertType: " + notification.getAlertType());
                        NSLog.d(TAG, "receiveAdditionalInfoRequest", "category: " + notification.getCategory());

                        // forward the notification
                        ForwardUtil.forwardNotification(mContext, notiInfo, notification, sequenceNumber);
                    } else {
                        NSLog.d(TAG, "receiveAdditionalInfoRequest", "NotificationInfo is null");
                    }
                }
            } else {
                NSLog.e(TAG, "receiveAdditionalInfoRequest", "DBProvider is null");
            }
        } catch (Exception e) {
            NSLog.e(TAG, "receiveAdditionalInfoRequest", e.getMessage());
        } finally {
            if (acquired) {
                sDbLock.release();
                NSLog.v(TAG, "receiveAdditionalInfoRequest", "Lock released");
            }
        }
    }

    /**
     * appID picks the package used as the fallback launch target. A negative sequenceNumber skips
     * the database, the pending intent and the status bar clean-up, leaving only the package
     * launch.
     */
    void showOnDevice(int appID, int sequenceNumber) {
        NSLog.d(TAG, "showOnDevice", "appId: " + appID + ", sequenceNumber: " + sequenceNumber);

        try {
            String packageName = mHmInterface.getPackageNameFromAppID(appID);
            if (!TextUtils.isEmpty(packageName)) {
                // For these packages with the cover closed, the request ends here: nothing is
                // launched and nothing is cleared.
                if (Arrays.asList(PackageList.COVER_CONDITION_PACKAGES).contains(packageName) && !DeviceStatus.getInstance().getCoverOpenStatus()) {
                    NSLog.i(TAG, "showOnDevice", "Cover state is closed");
                    return;
                }

                // This package also gets a SHOW_ON_DEVICE broadcast built from a NotificationUnit
                // that holds only its package name. It then continues like any other package.
                if ("com.sec.spp.push".equals(packageName)) {
                    NotificationUnit sNoti = new NotificationUnit(packageName);
                    ForwardUtil.sendBroadcastInfo(mContext, sNoti, Constants.NotificationType.SHOW_ON_DEVICE);
                }
            }

            boolean isPendingIntentExecuted = false;
            if (sequenceNumber >= 0) {
                DBProvider dbProvider = DBProviderStorage.getInstance().getDbProvider();
                NotificationUnit unit = dbProvider != null ? dbProvider.getNotificationByDbId(sequenceNumber) : null;
                if (unit != null) {
                    NSLog.i(TAG, "showOnDevice -- getting pendingIntent and android sdk version: " + Build.VERSION.SDK_INT);
                    // Looked up by the stored window id directly, without the emptyIfNull step
                    // used in receiveAdditionalInfoRequest.
                    PendingIntent pIntent = mPendingManager.getPendingIntentMap().get(unit.getWindowId());
                    if (pIntent != null) {
                        NSLog.d(TAG, "showOnDevice", "Launching pending intent. creatorPackage: " + pIntent.getCreatorPackage());
                        CommonUtil.wakeUpScreen(mContext);
                        // If the launch reports failure, isPendingIntentExecuted stays false,
                        // which later triggers the launch by package name.
                        isPendingIntentExecuted = CommonUtil.launchPendingIntent(pIntent);
                    }
                }

                // clear notification from status bar panel
                if (unit != null) {
                    // The status bar entry is kept only when the pending intent ran and
                    // isSOSPackage accepts the package. In every other case, matching entries are
                    // cleared.
                    if (isPendingIntentExecuted && MessageExceptionUtil.isSOSPackage(unit.getPackageName())) {
                        NSLog.w(TAG, "showOnDevice", "should not clear - S OS package");
                    } else {
                        NotificationListener listener = NotificationListenerStorage.getInstance().getNotificationListener();
                        if (listener != null) {
                            StatusBarNotification[] barNotifications = listener.getActiveNotifications();
                            if (barNotifications != null) {
                                int length = barNotifications.length;
                                for (int i = 0; i < length; i++) {
                                    StatusBarNotification barNotification = barNotifications[i];
                                    // An entry matches on package, user id and notification id. A
                                    // null tag on the entry matches any stored tag; otherwise the
                                    // tags must be equal. Every matching entry is cleared, not
                                    // only the first.
                                    if (barNotification.getPackageName().equals(unit.getPackageName()) &&
                                            barNotification.getUserId() == unit.getUserId() &&
                                            barNotification.getId() == unit.getNotificationId()) {

                                        if (barNotification.getTag() == null || barNotification.getTag().equals(unit.getTag())) {
                                            listener.clearNotificationFromPanel(barNotification);
                                        }
                                    }
                                }
                            }
                        } else {
                            NSLog.e(TAG, "showOnDevice", "listener is null");
                        }
                    }
                }
            }

            // Reached when no pending intent ran: a negative sequence number, no stored row, no
            // stored intent or a failed launch. For example, sequenceNumber -1 with an appID that
            // resolves to a package launches that app directly.
            if (!isPendingIntentExecuted) {
                if (!TextUtils.isEmpty(packageName)) {
                    NSLog.d(TAG, "showOnDevice", "LaunchAppFromPackageName: " + packageName);
                    CommonUtil.LaunchAppFromPackageName(mContext, packageName);
                } else {
                    NSLog.e(TAG, "showOnDevice", "PackageName is null");
                }
            }
        } catch (Exception e) {
            // A failure is logged and swallowed, so the caller is not told that the launch failed.
            NSLog.e(TAG, "showOnDevice", e.getMessage());
        }
    }
}
