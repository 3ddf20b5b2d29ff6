/*
 * Forwards phone notifications to a connected watch and keeps the phone's notification store and
 * status panel in step with removals made on either side. Forwarding runs one unit at a time under
 * a monitor: processForwardNotification stores the unit in the DbProvider, registers its actions,
 * pending intent and wearable actions by window id, and sends it when the socket is up. Phone-side
 * removals mark rows READ, and sendRemoveNotification turns every READ row into a remove event,
 * while watch-side removals arrive by sequence number and clear the phone panel. A static
 * one-permit semaphore guards the store across these paths; because it does not nest, helpers take
 * a flag telling them whether the caller already holds it. Action requests and app blocking from
 * the watch run through stored pending intents and the host interface, with acknowledgements and
 * outgoing messages posted on the default EventBus.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.NotificationEvent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ScheduleEvent;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.pending.PendingManager;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.ForwardUtil;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.JsonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.NotiConstructor;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.storage.NotificationListenerStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.WearableManager;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <b>Forward Manager</b> is responsible for forwarding Notification and also managing forward queue.
 */
class ForwardManager {
    private static final String TAG  = "ForwardManager";

    /**
     * One fair permit shared by every instance, since it is static. Semaphore permits have no
     * owner and do not nest, so a method that already holds it must never acquire it again. Such
     * callers pass false to receiveRemoveNotification or sendRemoveNotification, otherwise the
     * thread would block on itself.
     */
    private final static Semaphore sDbLock = new Semaphore(1, true);
    private Context mContext;
    /**
     * Fetched lazily by getDbProvider and stays null until the storage singleton holds a provider.
     */
    private DBProvider mDbProvider;
    private NotiSAPService.NotificationSapSocket mSapSocket;
    /**
     * Per-window registry of notification actions and their remote inputs, filled while forwarding
     * and read when the watch requests an action.
     */
    private ActionHandler mActionHandler;
    private PendingManager mPendingManager;
    private HMinterface mHMInterface;
    private WearableManager mWearableManager;
    private EventBus mEventBus;

    /**
     * True while processForwardNotification runs; read and written only inside the
     * mForwardQueueSyncObject monitor.
     */
    private boolean     mIsForwardProcessing = false;

    /**
     * Units that arrived while a forward was in progress, drained one at a time when processing
     * finishes.
     */
    private Queue<NotificationUnit> mForwardQueue;
    /**
     * Monitor guarding the processing flag and the queue in forwardNotification.
     */
    private Object mForwardQueueSyncObject;

    /**
     * Only wires collaborators; the database provider is resolved later, on first use.
     */
    ForwardManager(Context context, NotiSAPService.NotificationSapSocket socket, WearableManager wearableManager,
                   PendingManager pendingManager) {
        mContext = context;
        mSapSocket = socket;
        mActionHandler = new ActionHandler();
        mPendingManager = pendingManager;
        mHMInterface = HMinterface.getInstance(context);
        mWearableManager = wearableManager;
        mEventBus = EventBus.getDefault();

        mForwardQueue = new LinkedList<>();
        mForwardQueueSyncObject = new Object();
    }

    /**
     * While no provider is registered this returns null and retries the lookup on every later
     * call.
     */
    private DBProvider getDbProvider() {
        if (mDbProvider == null) {
            mDbProvider = DBProviderStorage.getInstance().getDbProvider();
        }
        return mDbProvider;
    }

    private void initMuteCount() {
        mPendingManager.initMuteCount();
    }

    private boolean getIsForwardProcessing() {
        return mIsForwardProcessing;
    }

    /**
     * Clearing the flag also starts the next queued unit, so the queue drains on the caller's own
     * stack: forwardNotification, processForwardNotification, its finally block, here, then
     * forwardNotification for the next unit. With three queued units, three further forwards nest
     * before the first call returns.
     */
    private void setIsForwardProcessing(boolean isForwardProcessing) {
        NSLog.d(TAG, "setIsForwardProcessing", "" + isForwardProcessing);
        mIsForwardProcessing = isForwardProcessing;
        if (!isForwardProcessing && !mForwardQueue.isEmpty()) {
            NotificationUnit notificationUnit = mForwardQueue.poll();
            if (notificationUnit != null) {
                forwardNotification(notificationUnit);
            }
        }
    }

    private void addForwardQueue(NotificationUnit notificationUnit) {
        NSLog.d(TAG, "addForwardQueue", notificationUnit.getPackageName());
        mForwardQueue.offer(notificationUnit);
    }

    /**
     * This will used to forward all the notifications.
     *
     * @param notificationUnit
     */
    void forwardNotification(NotificationUnit notificationUnit) {
        NSLog.d(TAG, "forwardNotification", notificationUnit.getPackageName());
        // The check and the processing both run under the monitor, and the flag is reset before
        // the monitor is released, so a caller on another thread waits here rather than queueing.
        // Because Java monitors are reentrant, a unit is queued only when forwardNotification is
        // re-entered on the same thread while a forward is under way.
        synchronized (mForwardQueueSyncObject) {
            if (!getIsForwardProcessing()) {
                setIsForwardProcessing(true);
                processForwardNotification(notificationUnit);
            } else {
                addForwardQueue(notificationUnit);
            }
        }
    }

    /**
     * Called from processForwardNotification while it holds sDbLock. The permit is handed back
     * around the post, because a subscriber that runs on this thread and needs the lock would
     * otherwise wait forever. It is then taken again so the caller's finally block can release it.
     * The mute count is reset after the pending batch unless the alert type is 4.
     */
    private void sendPendingNotificationForMutePendingFeature(NotificationUnit notificationUnit) {
        try {
            if (!mPendingManager.isEmpty() && DeviceStatus.getInstance().isSupportMutePending()) {
                NSLog.d(TAG, "sendPendingNotificationForMutePendingFeature",
                        "should send pending notifications");
                sDbLock.release();
                mEventBus.post(new NotificationEvent(Constants.NotificationEventType.FORWARD_PENDING_NOTIFICATION));

                sDbLock.acquire();
                if (notificationUnit.getAlertType() != 4) {
                    initMuteCount();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores, registers and sends one unit. Every exit path, including the early returns, runs the
     * finally block, which frees the permit and then starts the next queued unit.
     */
    private void processForwardNotification(NotificationUnit notificationUnit) {
        // Records whether this call owns the permit, so the finally block releases it only in that
        // case. The early returns before the acquire, and the duplicate path that releases on its
        // own, leave it false.
        boolean lockAcquired = false;
        try {
            NSLog.d(TAG, "processForwardNotification",
                    notificationUnit.getPackageName() + ", source: " + notificationUnit.getSourceType());

            if (getDbProvider() == null) {
                NSLog.e(TAG, "processForwardNotification", "getDbProvider is null!");
                return;
            }

            // Stays null when there is no host interface, in which case the unit is still stored
            // and forwarded with a null appInfo.
            NotificationInfo appInfo = null;
            if (mHMInterface != null) {
                // To get app notification information
                appInfo = mHMInterface.getAppNotificationLevel(notificationUnit.getUserId(),
                        notificationUnit.getPackageName());

                // When there is no per-app entry, only a package for which
                // isMessageSupport4DirectBoot holds gets the messages app's settings. Any other
                // package is dropped here, before the lock is taken or anything is stored.
                if (appInfo == null) {
                    // Fall back to the messages app info when the message app supports direct boot
                    if (NotiUtil.isMessageSupport4DirectBoot(notificationUnit.getPackageName(), mContext)) {
                        appInfo = mHMInterface.getAppNotificationLevel(notificationUnit.getUserId(),
                                "messages");
                        NSLog.d(TAG, "processForwardNotification", "[FBE] Package name of message change");
                    } else {
                        NSLog.e(TAG, "processForwardNotification", "Noti rejected since appInfo is not available.");
                        return;
                    }
                }
            }

            // Acquired only after the host lookups, so a rejected unit never holds the store lock.
            sDbLock.acquire();
            lockAcquired = true;
            NSLog.v(TAG, "processForwardNotification", "Lock acquired");

            // Units with source type 5 are checked against the stored rows first. A duplicate is
            // discarded before it gets a sequence number or any registration.
            if (notificationUnit.getSourceType() == 5) {
                boolean checkResult = getDbProvider().checkDuplicationNotification(notificationUnit);
                if (checkResult) {
                    // Released here and the flag cleared, so the finally block does not release a
                    // second time.
                    sDbLock.release();
                    lockAcquired = false;
                    NSLog.d(TAG, "[discard] duplication message - " + notificationUnit.getPackageName());
                    return;
                }
            }

            //1. Push notification to the local database
            int seqNum = getDbProvider().addNotification(notificationUnit);
            // The sequence number from the store identifies the unit in later remove, sync and ack
            // messages, so it is set before anything is sent.
            notificationUnit.setSequenceNumber(seqNum);
            DeviceStatus.getInstance().setLastNotificationReceiveTime(notificationUnit.getTime());
            // Wearable actions are keyed by window id, the same key used for the action list and
            // the pending intent, so clearPendingIntents can drop all three together.
            if (notificationUnit.getWearableExtender() != null &&
                    notificationUnit.getWearableExtender().length() > 0) {
                mWearableManager.mapSeqNumberToWearableActions(notificationUnit.getWindowId(),
                        notificationUnit.getWearableExtender());
            }

            //2. Update ActionList
            List<NotificationAction> actionList = notificationUnit.getActions();
            // A failure to register actions is only logged; the unit is still stored and
            // forwarded.
            if (actionList != null && actionList.size() > 0) {
                //Handle action extraction
                if (mActionHandler.addActions(actionList, notificationUnit.getWindowId())) {
                    NSLog.v(TAG, "processForwardNotification", "actions added successfully");
                } else {
                    NSLog.w(TAG, "processForwardNotification", "Fail to add actions");
                }
            } else {
                NSLog.v(TAG, "processForwardNotification", "actions not found");
            }

            //3. Add pending intent on pending map
            if (notificationUnit.getPendingIntent() != null) {
                // Keyed by window id; clearPendingIntents removes the entry once the notification
                // is read.
                mPendingManager.getPendingIntentMap().put(
                        notificationUnit.getWindowId(), notificationUnit.getPendingIntent());
                NSLog.v(TAG, "processForwardNotification", "setting pending intent " +
                        notificationUnit.getPendingIntent().getCreatorPackage());
            }

            //Forward notification
            NSLog.d(TAG, "processForwardNotification",
                    "Forward pushed to DB nId: " + notificationUnit.getNotificationId() + ", seqId: " + seqNum);

            // An empty reason marks a successful send. It selects the [*S] log line and is stored
            // with the history entry.
            String reason = "";
            // When the socket is down, the unit stays in the store with the status addNotification
            // gave it, and nothing is sent now.
            if(DeviceStatus.getInstance().isSocketAvailable()) {
                //Forward notification
                ForwardUtil.forwardNotification(mContext, appInfo, notificationUnit, seqNum);

                //Update alert status
                if (notificationUnit.getAlertType() != 4) {
                    mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.REQUEST_SET_ACTIVE_NOTIFICATION_FLAG));
                }
                getDbProvider().updateNotificationStatus(seqNum,
                        (notificationUnit.IsPopUp()) ? Constants.NotificationSyncStatus.SENT_WITH_POPUP
                                : Constants.NotificationSyncStatus.SENT);

                //Send pending notification in case of mute-pending feature enabled for these gear
                sendPendingNotificationForMutePendingFeature(notificationUnit);
            } else {
                reason = "socket is not available";
            }
            if (!reason.isEmpty()) {
                NSLog.m(TAG, "[*P] " + notificationUnit.getPackageName() + "|" + notificationUnit.getAlertType() + "|" + reason);
            } else {
                NSLog.m(TAG, "[*S] " + notificationUnit.getPackageName() + "|" + notificationUnit.getAlertType() + "|" + notificationUnit.getSequenceNumber());
            }
            // History is written for every stored unit: with an empty reason after a send, and
            // with the socket reason otherwise.
            NotiUtil.insertNotificationHistoryData(
                    mContext,
                    notificationUnit.getUserId(),
                    notificationUnit.getPackageName(),
                    notificationUnit.getTime(),
                    reason);
        }
        catch(Exception e) {
            // Failures are only logged; the unit is not retried, and anything already stored or
            // registered stays.
            NSLog.e(TAG, "processForwardNotification", e.getMessage());

        } finally {
            // The permit is released before the flag is cleared. Clearing the flag may start the
            // next queued unit, whose processForwardNotification acquires the permit on this same
            // thread and would block forever if it were still held.
            if (lockAcquired) {
                sDbLock.release();
            }
            setIsForwardProcessing(false);
            NSLog.v(TAG, "Lock released");
        }
    }

    /**
     * Sends the store's full notification list to the listener as its initial data. It runs
     * without sDbLock and does nothing until initialization is done and both the host interface
     * and the store are present.
     */
    void syncStatusBarNotificationToWatch() {
        try {
            if (mHMInterface == null) {
                NSLog.e(TAG, "syncStatusBarNotificationToWatch", "mHMInterface is null!");
                return;
            }

            if (getDbProvider() == null) {
                NSLog.e(TAG, "syncStatusBarNotificationToWatch", "DbProvider is null!");
                return;
            }

            if (!CommonUtil.gIsInitDone) {
                NSLog.e(TAG, "syncStatusBarNotificationToWatch", "IsInitDone is false.");
                return;
            }

            NotificationListener listener = NotificationListenerStorage.getInstance().getNotificationListener();
            if (listener != null) {
                NSLog.d(TAG, "syncStatusBarNotificationToWatch", "sendReceivedInitData");
                listener.sendReceivedInitData(getDbProvider().getAllNotifications());
            } else {
                NSLog.e(TAG, "syncStatusBarNotificationToWatch", "NLS is null.");
            }

        } catch (Exception e) {
            NSLog.e(TAG, "syncStatusBarNotificationToWatch", e.getMessage());
        }
    }

    /**
     * Each app is blocked before its rows are deleted, because blockApp looks up the stored rows
     * by package to find matching panel entries; deleting first would leave it nothing to match.
     * Rows are deleted even when blocking fails, as long as the host still knows the app id.
     */
    void blockAppsOnWatchWhileDisconnected(ArrayList<Integer> blockAppList) {
        if (getDbProvider() != null) {
            if (blockAppList != null) {
                for (int appId : blockAppList) {
                    blockApp(appId);
                    NotificationApp app = HMinterface.getInstance(mContext).getNotificationAppByAppId(appId);
                    if (app != null) {
                        getDbProvider().deleteNotificationByAppId(app.getPackageName(), app.getUserId());
                    }
                }
            } else {
                NSLog.e(TAG, "blockAppsOnWatchWhileDisconnected", "sBlockAppList is null!");
            }
        }
    }

    /**
     * Returns the host interface's block result. On success, each active panel notification that
     * matches a stored row of the app by package, user, id and tag is cleared, and a panel entry
     * with a null tag matches whatever tag the row has. For example, stored id 7 with tag "a"
     * matches an active id 7 with tag null or "a", but not "b". Stored rows are left in place.
     */
    private boolean blockApp(int appId) {
        boolean result = mHMInterface.blockApp(appId);
        if (result) {
            NotificationListener nls = NotificationListenerStorage.getInstance().getNotificationListener();
            if (nls != null) {
                StatusBarNotification[] anoti = nls.getActiveNotifications();
                NotificationApp app = mHMInterface.getNotificationAppByAppId(appId);
                if (app != null) {
                    List<NotificationUnit> sOldNotifications =
                            getDbProvider().getNotificationsByPackageName(app.getPackageName(), app.getUserId());
                    if (anoti != null) {
                        for (NotificationUnit sbn : sOldNotifications) {
                            for (StatusBarNotification statusBarNotification : anoti) {
                                if (statusBarNotification.getPackageName().equals(sbn.getPackageName())
                                        && statusBarNotification.getUserId() == sbn.getUserId()
                                        && statusBarNotification.getId() == sbn.getNotificationId()
                                        && (statusBarNotification.getTag() == null || statusBarNotification.getTag().equals(sbn.getTag()))) {
                                    nls.clearNotificationFromPanel(statusBarNotification);
                                }
                            }
                        }
                    }
                }
            } else {
                NSLog.e(TAG, "blockApp", "getNotificationListener is null");
            }
        }
        return result;
    }

    /**
     *  Remove forwarded notifications by user Id.
     *
     *  @param userId user Id
     */
    void forwardRemovedByUserId(int userId) {
        // Marks every stored row of the user READ without taking sDbLock. sendRemoveNotification
        // then turns all READ rows, including ones left by earlier calls, into remove events under
        // the lock.
        NSLog.i(TAG, "forwardRemovedByUserId", "userId: " + userId);
        // A null list skips the marking, but the send below still runs for READ rows already in
        // the store.
        List<NotificationUnit> listNoti = getDbProvider().getNotificationByUserId(userId);
        if (listNoti != null) {
            for (NotificationUnit notification : listNoti) {
                getDbProvider().updateNotificationStatus(notification.getSequenceNumber(), Constants.NotificationSyncStatus.READ);
            }
        }
        // send service a remove notification message
        sendRemoveNotification(true);
    }

    /**
     * Sends a remove event for every READ row and deletes those rows. When the socket is
     * unavailable it returns before touching the store, so the READ rows remain for a later call
     * from any removal path. Callers that already hold sDbLock pass false.
     */
    private void sendRemoveNotification(boolean bShouldLock) {
        NotificationUnit temp_Noti = new NotificationUnit("NA");
        //Check socket is available or not
        if (!DeviceStatus.getInstance().isSocketAvailable()) {
            NSLog.e(TAG, "sendRemoveNotification", "There is no socket available. So it will remain pending again.");
            return;
        }
        try {
            NSLog.v(TAG, "sendRemoveNotification", "Start ShouldLock : " + bShouldLock);
            if (bShouldLock) {
                sDbLock.acquire();
            }
            NSLog.v(TAG, "sendRemoveNotification", "Lock acquired");

            List<Integer> listSyncForSeqID = new ArrayList<>();
            if (getDbProvider() != null) {
                // Maps each READ sequence number to its window id; the window id travels in the
                // remove event.
                HashMap<Integer, String> sPendingIds =
                        getDbProvider().getSequencesByStatusForSync(Constants.NotificationSyncStatus.READ);
                for (int nSeq : sPendingIds.keySet()) {
                    listSyncForSeqID.add(nSeq);
                }
                // send remove notifications for the read sequence ids
                sendRemoveNotifications(temp_Noti, sPendingIds, listSyncForSeqID, Constants.NotificationSyncStatus.READ);
            }
        }
        catch(Exception e)  {
            NSLog.d(TAG, e.getMessage());
        } finally {
            if (bShouldLock) {
                sDbLock.release();
            }
            NSLog.v(TAG, "sendRemoveNotification", "Lock released");
        }
    }

    /**
     * Deletes each listed row and posts one SEND_REMOVE_NOTIFICATION event built from its sequence
     * number and the window id looked up in the map. A sequence missing from the map gets a null
     * window id. The list is cleared afterwards, so the call consumes it.
     */
    private void sendRemoveNotifications(NotificationUnit sNoti,
                                         HashMap<Integer, String> allPendingNotiSeqNoWindowId,
                                         List<Integer> listOfSeqIds,
                                         Constants.NotificationSyncStatus notiSync) {
        NotiComponent tempContent;
        if (listOfSeqIds != null) {
            NSLog.d(TAG, "sendRemoveNotifications", "Pending: " + notiSync + ", Sync#: " + listOfSeqIds.size());
            for (int i = 0 ; i < listOfSeqIds.size(); i++) {
                NSLog.d(TAG, "sendRemoveNotifications",
                        "Forward pending sSync. seq: " + listOfSeqIds.get(i));
                getDbProvider().deleteNotificationBySequenceNumber(listOfSeqIds.get(i));
                tempContent = NotiConstructor.makeSyncNotificationComponent(
                        listOfSeqIds.get(i), allPendingNotiSeqNoWindowId.get(listOfSeqIds.get(i)));
                mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.SEND_REMOVE_NOTIFICATION, sNoti, tempContent,
                        -1, -1, null));
            }
            listOfSeqIds.clear();
        }
    }

    /**
     * This will process the received Forward Alert Conf.
     *
     * @param notificationUnit
     */
    void forwardAlertConfirmed(NotificationUnit notificationUnit) {
        try {
            // Handles the watch confirming an alert, found by notification id and package, and
            // uses only the first matching row. Only rows with source type below 5 are
            // unregistered, marked READ and removed from the watch. sendRemoveNotification gets
            // false because this method already holds the permit.
            sDbLock.acquire();
            NSLog.v(TAG, "sendRemoveNotifications", "Lock acquired");
            String packageName = notificationUnit.getPackageName();
            int notificationId = notificationUnit.getNotificationId();
            if (!TextUtils.isEmpty(packageName)) {
                List<Integer> pIds = getDbProvider().getDBIDByNotificationIDAndPackage(notificationId, packageName);
                if (pIds != null && pIds.size() > 0) {
                    NotificationUnit sNoti = getDbProvider().getNotificationByDbId(pIds.get(0));
                    if (sNoti != null && sNoti.getSourceType() < 5) {
                        clearPendingIntents(sNoti);
                        //Update local notification status
                        getDbProvider().updateNotificationStatus(
                                sNoti.getSequenceNumber(), Constants.NotificationSyncStatus.READ);

                        //Send removing notification
                        sendRemoveNotification(false);
                    }
                } else {
                    NSLog.d(TAG, "sendRemoveNotifications",
                            "no noti present for nID: " + notificationId + " and package: " + packageName);
                }
            }
            else {
                NSLog.w(TAG, "sendRemoveNotifications", "failed to get params for receiveConfirm");
            }
        }
        catch(Exception e) {
            NSLog.e(TAG, "sendRemoveNotifications", "Exception forwardAlertConfirm " + e.getMessage());

        } finally {
            sDbLock.release();
            NSLog.v(TAG, "sendRemoveNotifications", "Lock released");
        }
    }

    /**
     * This will process the Removing notification event.
     *
     * @param notificationUnit
     */
    void processRemoveNotificationOnPhone(NotificationUnit notificationUnit) {
        NSLog.d(TAG, "processRemoveNotificationOnPhone",
                "windowId : " + notificationUnit.getWindowId() + ", packageName: " + notificationUnit.getPackageName());

        syncRemoveNotificationToWatch(notificationUnit);

        // The pending entry for the window is dropped after the store update. While the
        // mute-pending sync status holds, the active flag is requested and the remaining pending
        // notifications are forwarded.
        mPendingManager.remove(notificationUnit.getWindowId());
        if (mPendingManager.isMutePendingSyncStatus()) {
            mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.REQUEST_SET_ACTIVE_NOTIFICATION_FLAG));
            mEventBus.post(new NotificationEvent(Constants.NotificationEventType.FORWARD_PENDING_NOTIFICATION));
        }
    }

    /**
     * Finds the stored row by window id and, if it exists, drops its registrations, marks it READ
     * and sends removals while still holding the permit, hence false for sendRemoveNotification. A
     * window id with no stored row does nothing.
     */
    private void syncRemoveNotificationToWatch(NotificationUnit syncNoti) {
        try {
            sDbLock.acquire();
            NSLog.v(TAG, "syncRemoveNotificationToWatch", "Lock acquired");
            if (getDbProvider() != null) {
                NotificationUnit notiToBeSynced =
                        getDbProvider().getNotificationbyWindowId(syncNoti.getWindowId());
                if (notiToBeSynced != null) {
                    clearPendingIntents(notiToBeSynced);
                    //Update local notification status
                    getDbProvider().updateNotificationStatus(notiToBeSynced.getSequenceNumber(), Constants.NotificationSyncStatus.READ);

                    //Send removing notification
                    sendRemoveNotification(false);
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "syncRemoveNotificationToWatch", e.getMessage());

        } finally {
            sDbLock.release();
            NSLog.v(TAG, "syncRemoveNotificationToWatch", "Lock released");
        }
    }

    /**
     * Undoes the three per-window registrations made while forwarding: the pending intent, the
     * action list and the wearable actions.
     */
    private void clearPendingIntents(NotificationUnit sNoti) {
        mPendingManager.getPendingIntentMap().remove(sNoti.getWindowId());
        mActionHandler.deleteActionsByWindowId(sNoti.getWindowId());
        mWearableManager.remove(sNoti.getWindowId());
    }

    /**
     * Accepts only sequence numbers from 1 up to lastSeqNum inclusive. With lastSeqNum 10,
     * sequence 10 is removed, while 0 and 11 are logged as boundary errors. It always passes
     * false, because its callers hold the permit.
     */
    private void receiveRemoveNotificationByInitData(int dBsequenceNumber, int lastSeqNum) {
        if ((lastSeqNum >= dBsequenceNumber) && (dBsequenceNumber > 0)) {
            receiveRemoveNotification(dBsequenceNumber, false);
        } else {
            NSLog.e(TAG, "receiveRemoveNotificationByInitData", "boundary error: " + dBsequenceNumber);
        }
    }

    /**
     * Handles the watch removing the notification with this sequence number, and treats a missing
     * row as already synced. The local row is deleted only when the store reports sent info for
     * it; the panel entry is then cleared unless the pending manager still holds the same window
     * id. The associated notification is cleared whenever the JSON names one, sent or not.
     */
    void receiveRemoveNotification(int dBsequenceNumber, boolean bShouldLock) {
        NSLog.d(TAG, "receiveRemoveNotification", "sequenceNumber : " + dBsequenceNumber);
        try {
            if (bShouldLock) {
                sDbLock.acquire();
                NSLog.v(TAG, "receiveRemoveNotification", "Lock acquired");
            }
            if (getDbProvider() != null) {
                NotificationUnit removedNoti = getDbProvider().getNotificationByDbId(dBsequenceNumber);
                if (removedNoti != null) {
                    JsonUtil.updateSNotiFromJson(removedNoti);
                    NotificationListener nls = NotificationListenerStorage.getInstance().getNotificationListener();

                    //Get previously forwarded notification and validate
                    if (getDbProvider().getSentInfoExists(removedNoti)) {
                        NSLog.d(TAG, "receiveRemoveNotification", "source: " + removedNoti.getSourceType());
                        //Delete local notification
                        getDbProvider().deleteNotificationBySequenceNumber(dBsequenceNumber);

                        //check whether pending notification is available
                        boolean pendingFlag = false;
                        if (mPendingManager.get(removedNoti.getWindowId()) != null) {
                            NSLog.d(TAG, "receiveRemoveNotification", "same pending notification is exist");
                            pendingFlag = true;
                        }

                        if (!pendingFlag) {
                            //clearing notification on notification panel
                            if (nls != null) {
                                boolean is_duplication_message = false;
                                // Applies only to source type 5 when bShouldLock is false, as on
                                // the init-data and clear-all paths. The window id is used as the
                                // status-bar key, and an active entry whose when is later than the
                                // stored time is kept. With a stored time of 1000, an active when
                                // of 1000 or less is cleared, while 1500 is kept.
                                if (removedNoti.getSourceType() == 5 && !bShouldLock) {
                                    StatusBarNotification[] sbNotifications =
                                            nls.getActiveNotifications(new String[]{removedNoti.getWindowId()});
                                    if (sbNotifications != null && sbNotifications.length > 0) {
                                        if (sbNotifications[0].getNotification().when <= removedNoti.getTime()) {
                                            NSLog.d(TAG, "receiveRemoveNotification", "updated notification - " + removedNoti.getWindowId());
                                        } else {
                                            is_duplication_message = true;
                                        }
                                    }
                                }
                                if (!is_duplication_message)
                                    nls.clearNotificationFromPanel(removedNoti.getNotificationId(), removedNoti);
                            }
                        }
                        if (removedNoti.getSourceType() < 5) {
                            ForwardUtil.sendBroadcastInfo(mContext, removedNoti, Constants.NotificationType.READ);
                        }
                    }
                    //Clearing its attached notification
                    JSONObject jsonNoti = new JSONObject(removedNoti.getJsonString());
                    // Parsing the stored JSON can throw; that skips this step, and the catch below
                    // only logs it.
                    if (jsonNoti.has("ASSOCIATED_NOTI_ID") && nls != null) {
                        nls.clearNotificationFromPanel(removedNoti.getAssociatedId(),
                                removedNoti.getPackageName(), removedNoti.getAssociatedTag());
                    }
                }
                else {
                    NSLog.d(TAG, "receiveRemoveNotification", "already synced");
                }
            }
            else {
                NSLog.e(TAG, "receiveRemoveNotification", "DBProvideris null");
            }
        }
        catch(Exception e) {
            NSLog.d(TAG, "receiveRemoveNotification", e.getMessage());
        } finally {
            if (bShouldLock) {
                sDbLock.release();
                NSLog.v(TAG, "receiveRemoveNotification", "Lock released");
            }
        }
    }

    /**
     * Reconciles the phone with the watch panel while holding the permit. Without clearAll, it
     * first removes sent rows of the listed packages, then each sequence in allSequenceList.
     * Outside companion mode it next posts a forced removal for each dBsequenceList entry the
     * store lacks, and finally clears the associated notifications of sent rows absent from
     * dBsequenceList. With clearAll, every sent row is removed. All removals are bounded by
     * lastSequenceNumberFromDelta.
     */
    void syncWatchPanelToPhone(ArrayList<Integer> dBsequenceList, ArrayList<Integer> allSequenceList,
                               ArrayList<String> packageList, boolean clearAll, int lastSequenceNumberFromDelta) {
        NSLog.d(TAG, "syncWatchPanelToPhone", "listSize: " + dBsequenceList.size());
        try {
            sDbLock.acquire();
            NSLog.v(TAG, "syncWatchPanelToPhone", "Lock acquired");

            if (getDbProvider() != null) {
                if (!clearAll) {
                    NSLog.v(TAG, "syncWatchPanelToPhone", "Clear category start");
                    if (packageList != null && packageList.size() > 0) {
                        List<NotificationUnit> sNotifications = getDbProvider().getSentNotifications();
                        for (NotificationUnit sNoti : sNotifications) {
                            NSLog.d(TAG, "syncWatchPanelToPhone", "Package: " + sNoti.getPackageName());
                            if (packageList.contains(sNoti.getPackageName())) {
                                int seqNum = sNoti.getSequenceNumber();
                                receiveRemoveNotificationByInitData(seqNum, lastSequenceNumberFromDelta);
                            }
                        }
                    }
                    if (allSequenceList != null && allSequenceList.size() > 0) {
                        NSLog.d(TAG, "syncWatchPanelToPhone", "clear noti list start, size: " + allSequenceList.size());
                        for (int seqNum : allSequenceList) {
                            NSLog.d(TAG, "syncWatchPanelToPhone", "seqNum: " + seqNum);
                            receiveRemoveNotificationByInitData(seqNum, lastSequenceNumberFromDelta);
                        }
                    } else {
                        NSLog.w(TAG, "syncWatchPanelToPhone", "clear noti list empty, size : 0 or null");
                    }

                    if (!isCompanionMode()) { // If not in companion mode
                        for (int id : dBsequenceList) {
                            NotificationUnit sNoti = getDbProvider().getNotificationByDbId(id);
                            if (sNoti == null) {
                                NSLog.d(TAG, "syncWatchPanelToPhone", "Sending Forced Sync (probably due to SAP timing issue), seqNum: " + id);
                                // A null window id is passed, since there is no row to take it
                                // from.
                                NotiComponent syncConfirm = NotiConstructor.makeSyncNotificationComponent(id, null);
                                mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.SEND_REMOVE_NOTIFICATION, null, syncConfirm,
                                        -1, -1, null));
                            }

                        }
                    }

                    List<NotificationUnit> sentNotifications = getDbProvider().getSentNotifications();
                    NSLog.d(TAG, "syncWatchPanelToPhone", "sentNotifications size: " + sentNotifications.size());
                    for (NotificationUnit sNoti: sentNotifications) {
                        // Source type 5 rows and rows still listed in dBsequenceList are skipped.
                        // For the rest, only the associated notification is cleared and the row
                        // itself stays.
                        if (sNoti.getSourceType() == 5)
                            continue;
                        if (dBsequenceList.contains(sNoti.getSequenceNumber()))
                            continue;
                        JsonUtil.updateSNotiFromJson(sNoti);
                        JSONObject callerNoti;
                        // A malformed JSON string is logged and that row skipped, instead of
                        // ending the whole sync.
                        try {
                            callerNoti = new JSONObject(sNoti.getJsonString());
                        } catch (JSONException e) {
                            NSLog.w(TAG, "syncWatchPanelToPhone", e.getMessage());
                            callerNoti = null;
                        }
                        if (callerNoti != null) {
                            //Clearing its attached notification
                            if (callerNoti.has("ASSOCIATED_NOTI_ID")) {
                                NSLog.d(TAG, "syncWatchPanelToPhone", "AssociatedNotiID: " + sNoti.getAssociatedId());
                                NotificationListener nls = NotificationListenerStorage.getInstance().getNotificationListener();
                                if (nls != null) {
                                    nls.clearNotificationFromPanel(sNoti.getAssociatedId(),
                                            sNoti.getPackageName(), sNoti.getAssociatedTag());
                                }
                            }
                        }
                    }
                } else {
                    NSLog.v(TAG, "syncWatchPanelToPhone", "clear all start");
                    List<NotificationUnit> sNotifications = getDbProvider().getSentNotifications();
                    for (NotificationUnit sNoti : sNotifications) {
                        int seqNum = sNoti.getSequenceNumber();
                        receiveRemoveNotificationByInitData(seqNum, lastSequenceNumberFromDelta);
                    }
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "syncWatchPanelToPhone", e.getMessage());

        } finally {
            sDbLock.release();
            NSLog.v(TAG, "syncWatchPanelToPhone", "Lock released");
        }
    }

    /**
     * The store is cleared first, under the lock, then the pending manager, which needs no lock.
     */
    void clearAll() {
        NSLog.d(TAG, "clearAll", ">>> Enter <<<");
        //Clear all notifications in DB
        clearAllOnDb();
        //Clear all notifications in Pending
        clearAllOnPendingManager();
    }

    /**
     * Works on a copy so the manager can be emptied before the panel entries are cleared. An
     * exception stops clearing the rest of the copy, but the manager stays empty.
     */
    private void clearAllOnPendingManager() {
        @SuppressWarnings("unchecked")
        HashMap<String, SBNInformation> mPending = (HashMap<String, SBNInformation>) mPendingManager.clone();
        mPendingManager.clear();
        try {
            NotificationListener nls = NotificationListenerStorage.getInstance().getNotificationListener();
            for (SBNInformation sbnInformation : mPending.values()) {
                if (nls != null) {
                    nls.clearNotificationFromPanel(sbnInformation.getSBN());
                }
                NSLog.d(TAG, "clearAllOnPendingManager", "remove : " + sbnInformation.getSBN().getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "clearAllOnPendingManager", e.getMessage());
        }
    }

    /**
     * Removes every stored row as if the watch had removed it, passing false because the permit is
     * held here; that also enables the source-type-5 check for newer entries in
     * receiveRemoveNotification. Clearing the returned list afterwards does not touch the store.
     */
    private void clearAllOnDb() {
        try {
            sDbLock.acquire();
            NSLog.v(TAG, "clearAllOnDb", "Lock acquired");
            List<NotificationUnit> sList = getDbProvider().getAllNotifications();
            if(sList != null) {
                for(int i = 0; i < sList.size() ; i++) {
                    receiveRemoveNotification(sList.get(i).getSequenceNumber(), false);
                }
                sList.clear();
            }

        } catch (Exception e) {
            NSLog.e(TAG, "clearAllOnDb", e.getMessage());

        } finally {
            sDbLock.release();
            NSLog.v(TAG, "clearAllOnDb", "Lock released");
        }
    }

    /**
     * Looks the row up again by sequence number. A missing row, or an action id of -1 or below,
     * gives false and the log label default. Actions with remote inputs get the raw request JSON
     * as reply data; other actions launch their pending intent with no extras.
     */
    private boolean executeNotificationActionReq(NotificationUnit sNoti, String dispatch_action_data, int action_id) {
        String msg = "default";
        boolean result = false;

        NotificationUnit lRemovedNotification = getDbProvider().getNotificationByDbId(sNoti.getSequenceNumber());
        if (lRemovedNotification != null) {
            NSLog.d(TAG, "executeNotificationActionReq", "actionId: " + action_id);

            //selected remote input response
            RemoteInput[] mRemoteInputs = mActionHandler.getRemoteInputs(action_id, lRemovedNotification.getWindowId());
            if(action_id > -1) {
                if (mRemoteInputs != null) {
                    msg = "RemoteInputResponse";
                    NSLog.d(TAG, "executeNotificationActionReq", "remoteInputs size: " + mRemoteInputs.length);
                    result = executeRemoteInputResponse(lRemovedNotification.getWindowId(),
                            action_id, mRemoteInputs, dispatch_action_data);
                } else {
                    msg = "Action";
                    result = executeActionReq(lRemovedNotification.getWindowId(), action_id, null);
                }
            }
        }

        NSLog.m(TAG, "[" + msg + "] " + sNoti.getPackageName() + " result : " + result);
        return result;
    }

    private boolean executeWearableActionReq(NotificationUnit sNoti, JSONObject request, int action_id) {
        NSLog.d(TAG, "executeWearableActionReq", "actionId: " + action_id);
        return mWearableManager.execute(sNoti, request, action_id);
    }

    /**
     * Handles an action request from the watch. An empty request_string, or any category other
     * than 0, returns with no ack. For ACTION_REQUEST a missing action_id becomes -1, while for
     * wearable actions a missing action_id throws JSONException out of this method before the ack.
     * Otherwise an ack carrying the result, sequence number and action id is posted.
     */
    void executeActionReq(NotificationUnit sNoti, int categoryID, Bundle extras) throws JSONException {
        String request_string = extras.getString("request_string");
        if (TextUtils.isEmpty(request_string)) {
            NSLog.e(TAG, "executeActionReq", "requestString is null");
            return;
        }
        Constants.Attribute actionType =
                Constants.Attribute.get(extras.getInt("request_action_type"));

        NSLog.d(TAG, "executeActionReq",
                "requestString: " + request_string
                        + ", actionType : " + actionType.name()
                        + ", categoryId: " + categoryID);

        boolean result = false;
        int action_id = -1;

        if (categoryID == 0) {
            if (actionType == Constants.Attribute.ACTION_REQUEST) {//action
                JSONObject jsonData = (JSONObject) new JSONTokener(request_string).nextValue();
                action_id = jsonData.optInt("action_id", -1);
                result = executeNotificationActionReq(sNoti, request_string, action_id);
            } else { //wearable action
                JSONObject request = new JSONObject(request_string);
                action_id = request.getInt("action_id");
                result = executeWearableActionReq(sNoti, request, action_id);
            }
            mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.SEND_ACK, null,
                    NotiConstructor.makeAckComponent(result, sNoti.getSequenceNumber(), action_id),
                    0, -1, null));
        }
    }

    /**
     * Reply data is expected as {"results":[{"key":...,"value":...}]}, and each pair becomes a
     * CharSequence extra, for example key reply with value ok. A value of the text null swaps the
     * target to the pending intent found from the window id's package. Keys that the remote inputs
     * expect but the data lacks are only logged. Returns true once the intent is sent; any
     * exception, including a missing intent, gives false.
     */
    private boolean executeRemoteInputResponse(String windowId, int mActionId, RemoteInput[] mRemoteInputs,
                                               String mRemoteMessage) {
        NSLog.d(TAG, "executeRemoteInputResponse", "windowId: " + windowId + ", actionId: " + mActionId);

        try {
            if (!TextUtils.isEmpty(windowId)) {
                // To fill in the data to launched Intent's Extra
                PendingIntent intent = mActionHandler.getIntentByActionIdAndWindowId(mActionId, windowId);
                Bundle extras = new Bundle();
                JSONObject remoteInput = new JSONObject(mRemoteMessage);
                JSONArray array = remoteInput.getJSONArray("results");
                for(int index = 0; index < array.length(); ++index) {
                    JSONObject selectedObj = array.getJSONObject(index);
                    String key = selectedObj.getString("key");
                    String value = selectedObj.getString("value");
                    NSLog.i(TAG, "executeRemoteInputResponse", "key: " + key + ", value: " + value);

                    extras.putCharSequence(key, value);

                    // Fall back to the app's pending intent when no reply value is given
                    if(value.equals("null")||(value == null)) {
                        NSLog.i(TAG, "executeRemoteInputResponse - REPLY value is null");
                        intent = CommonUtil.getPendingIntentByPackageName(CommonUtil.getPackageNameFromWindowID(windowId));
                    }
                }

                for(RemoteInput ri : mRemoteInputs) {
                    if(extras.containsKey(ri.getResultKey()) == false) {
                        NSLog.e(TAG, "executeRemoteInputResponse", "no results for key '" + ri.getResultKey());
                    }
                }


                Intent actionIntent = new Intent();
                // The values are attached through RemoteInput, so the receiving app reads them as
                // remote-input results rather than as plain extras.
                RemoteInput.addResultsToIntent(mRemoteInputs, actionIntent, extras);

                // The built intent is filled into the pending intent when it is sent.
                intent.send(mContext, 0, actionIntent);
                NSLog.d(TAG, "executeRemoteInputResponse", "pending intent sent successfully");
                return true;
            }
        }
        catch(Exception e) {
            NSLog.e(TAG, "executeRemoteInputResponse", e.getMessage());
        }
        return false;
    }

    /**
     * Wakes the screen before launching the action's pending intent, and the extra argument
     * selects the launcher that adds extras. A blank window id, a missing intent or a failed
     * launch gives false.
     */
    private boolean executeActionReq(String windowId, int mActionId, String extra) {
        NSLog.d(TAG, "executeActionReq", "windowId: " + windowId + ", actionId: " + mActionId);

        try {
            if (!TextUtils.isEmpty(windowId)) {
                PendingIntent pIntent = mActionHandler.getIntentByActionIdAndWindowId(mActionId, windowId);
                if (pIntent != null) {
                    NSLog.v(TAG, "executeActionReq", "Launching pending intent, creator package: " + pIntent.getCreatorPackage());
                    CommonUtil.wakeUpScreen(mContext);
                    if (extra == null) {
                        if (CommonUtil.launchPendingIntent(pIntent)) {
                            NSLog.d(TAG, "executeActionReq", "successfully launched pending intent");
                            return true;
                        }
                        NSLog.w(TAG, "executeActionReq", "Failed to launch pending intent");
                    } else {
                        if (CommonUtil.launchPendingIntentWithExtras(mContext, pIntent, extra)) {
                            NSLog.d(TAG, "executeActionReq", "successfully launched pending intent with extras");
                            return true;
                        }
                        NSLog.w(TAG, "executeActionReq", "Failed to launch pending intent with extras");
                    }
                } else {
                    NSLog.e(TAG, "executeActionReq", "pIntent is null");
                }
            }

        }
        catch(Exception e) {
            NSLog.e(TAG, "executeActionReq", e.getMessage());
        }
        return false;
    }

    /**
     * Missing keys read as 0 from the Bundle. The ack is posted whether blocking succeeded or not,
     * carrying the result, the sequence number and the app id.
     */
    void executeBlockApp(Bundle extras) {
        int dbsequenceNumber = extras.getInt("sequence_number");
        int appId = extras.getInt("app_id");

        NSLog.d(TAG, "executeBlockApp", "SequenceNumber: " + dbsequenceNumber + ", appId: " + appId);

        boolean result = blockApp(appId);
        NotiComponent ackComponent;
        ackComponent = NotiConstructor.makeAckComponent(Constants.NotificationType.BLOCK_APP, result, dbsequenceNumber, 0, appId);
        mEventBus.post(new ScheduleEvent(Constants.SchedulerEventType.SEND_ACK, null, ackComponent,
                dbsequenceNumber, -1, null));
    }

    private boolean isCompanionMode() {
        // transport type 16 means the companion connection
        boolean bCompanionMode = mSapSocket.getConnectedPeerAgent().getAccessory().getTransportType() ==
                16 ? true : false;
        // Reads the connected peer's accessory on every call and so needs a connected peer agent.
        // Inside syncWatchPanelToPhone, a failure here is caught and ends the sync.
        NSLog.d(TAG, "isCompanionMode", "result: " + bCompanionMode);
        return bCompanionMode;
    }
}
