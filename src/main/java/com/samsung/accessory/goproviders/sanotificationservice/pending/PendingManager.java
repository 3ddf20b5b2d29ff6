/*
 * Decides whether an incoming notification is held back instead of delivered, and keeps each held
 * one keyed by its StatusBarNotification key. isPendingNotification runs three checks in a fixed
 * order: phone in use, watch not worn, then mute pending delegated to PendingData. The first check
 * that matches stores the notification and writes a history row with its reason.
 * isMutePendingSyncStatus repeats only the first two checks to say whether held notifications may
 * go out now, and clone returns a copy of the store while stamping the sync time. Every method
 * that touches the store is synchronized on this instance.
 */
package com.samsung.accessory.goproviders.sanotificationservice.pending;

import android.app.PendingIntent;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;

import java.util.Collection;
import java.util.HashMap;

/**
 * Mute Pending notifications.
 */
public class PendingManager {
    private static final String TAG = "PendingManager";

    private Context mContext;

    /**
     * Holds notifications by SBN key; storing the same key again replaces the earlier entry, so
     * each notification is held at most once.
     */
    private HashMap<String, SBNInformation> mNotificationHashMap = new HashMap<>();
    private HashMap<String, PendingIntent> mPendingIntentHashMap = new HashMap<>();

    private HMinterface mHMInterface = null;
    /**
     * Starts at construction time and moves forward only when clone takes a snapshot.
     */
    private long mLastSyncTime;
    /**
     * Lives as long as this manager, so the mute count and the last-seen package and time carry
     * across notifications.
     */
    private PendingData mPendingData = null;

    public PendingManager(Context context) {
        mContext = context;
        mHMInterface = HMinterface.getInstance(mContext);
        mPendingData = new PendingData();
        mLastSyncTime = System.currentTimeMillis();
    }

    public HashMap<String, PendingIntent> getPendingIntentMap() {
        return mPendingIntentHashMap;
    }

    /**
     * Check if we will pending notification and pending notification if necessary conditions are satisfied.
     *
     * @param sbnInformation
     * @param notificationUnit
     *
     * @return returns whether we pending notification or not.
     */
    public boolean isPendingNotification(SBNInformation sbnInformation, NotificationUnit notificationUnit) {

        StatusBarNotification sbn = sbnInformation.getSBN();

        if (isPendingStatus(notificationUnit)) {
            put(sbn.getKey(), sbnInformation);
            return true;
        }
        return false;
    }

    private boolean isPendingStatus(NotificationUnit notificationUnit) {
        boolean isPending = false;
        String holdReason = "";

        // The else-if order matters: the mute check runs only when the first two reasons fail.
        // PendingData.isNeedPending changes the mute count and may rewrite the alert type to 4, so
        // a notification held for UsingPhone or WearState leaves that state untouched.
        if (isDeviceActiveReason()) {
            holdReason = "UsingPhone";
            isPending = true;
        } else if (isWearStateReason()) {
            holdReason = "WearState";
            isPending = true;
        } else if (isMutePendingReason(notificationUnit)) {
            holdReason = "Mute";
            isPending = true;
            // Only mute holds add to the total count.
            NotificationData.getInstance().increaseTotalCount();
        }

        if (isPending) {
            NSLog.m(TAG, "[*P] " + notificationUnit.getPackageName() + "|" + notificationUnit.getAlertType() + "|" + holdReason);
            NotiUtil.insertNotificationHistoryData(mContext, notificationUnit.getUserId(), notificationUnit.getPackageName(), notificationUnit.getTime(), holdReason);
        }
        return isPending;
    }

    /**
     * Check whether mute pending sync can be done.
     * (Not while the device is active or while the wear state holds notifications)
     *
     * @return returns whether the sync can be done or not.
     */
    public boolean isMutePendingSyncStatus() {
        // Only the two device conditions block a sync; the mute reason is not consulted, so
        // mute-held notifications can go out as soon as the phone and watch conditions allow.
        boolean isDone = true;
        String isDoNotDoneReason = "";
        // check the same order to isPendingStatus()'s

        if (isDeviceActiveReason()) {
            isDone = false;
            isDoNotDoneReason = "DeviceActive";
        } else if (isWearStateReason()) {
            isDone = false;
            isDoNotDoneReason = "WearState";
        }

        if (!isDone) {
            NSLog.w(TAG, "isMutePendingSyncStatus", "do not need sync why " + isDoNotDoneReason);
        }
        return isDone;
    }

    private boolean isDeviceActiveReason() {

        boolean bResult = false;
        boolean bShowWhileUsingPhone = mHMInterface.getShowWhileUsingPhone();
        boolean bIsDeviceActive = CommonUtil.isDeviceActive(mContext);

        // Example: an active device with show-while-using-phone off gives true; with that setting
        // on, this reason never holds, whatever the device activity.
        if (bIsDeviceActive && !bShowWhileUsingPhone) {
            bResult = true;
        }
        NSLog.d2(TAG, "isDeviceActiveReason", "bShowWhileUsingPhone : " + bShowWhileUsingPhone + " / bIsDeviceActive " + bIsDeviceActive);

        return bResult;
    }

    private boolean isWearStateReason() {
        boolean bResult = false;
        boolean bShowWhileWearingGear = mHMInterface.getShowOnlyWhileWearing();
        int wearState = mHMInterface.getWatchWearOnOffStatus();
        // Only status 1 counts as worn; any other value is treated as not worn.
        boolean isWearing = (wearState == 1);
        if (bShowWhileWearingGear && !isWearing) {
            bResult = true;
        }
        NSLog.d2(TAG, "isWearStateReason", "bShowWhileWearingGear : " + bShowWhileWearingGear + "WearState : " + isWearing);

        return bResult;
    }

    private boolean isMutePendingReason(NotificationUnit notificationUnit) {
        NSLog.d(TAG, "isMutePendingReason", ">>> Enter <<<");
        boolean res = false;
        try {
            DeviceStatus thisDeviceStatus = DeviceStatus.getInstance();

            // The && short-circuits: PendingData is consulted, and its state changed, only on
            // devices that support mute pending.
            if (thisDeviceStatus.isSupportMutePending() && mPendingData.isNeedPending(notificationUnit)) {
                res = true;
            }
        } catch (NullPointerException ne) {
            NSLog.e(TAG, "isMutePendingReason", ne.toString());
        }

        return res;
    }

    private synchronized void put(String key, SBNInformation sbnInformation) {
        mNotificationHashMap.put(key, sbnInformation);
        NSLog.d(TAG, "put", "size : " + mNotificationHashMap.size());
    }

    public synchronized void remove(String key) {
        mNotificationHashMap.remove(key);
        NSLog.d(TAG, "remove", "size : " + mNotificationHashMap.size());
    }

    public synchronized SBNInformation get(String key) {
        return mNotificationHashMap.get(key);
    }

    public synchronized int size() {
        return mNotificationHashMap.size();
    }

    public synchronized boolean isEmpty() {
        return mNotificationHashMap.isEmpty();
    }

    public synchronized Collection<SBNInformation> values() {
        // Returns the map's own values view, not a copy.
        return mNotificationHashMap.values();
    }

    @Override
    public synchronized Object clone() {
        // Taking the snapshot counts as a sync, so the time is stamped before the shallow HashMap
        // copy is returned.
        mLastSyncTime = System.currentTimeMillis();
        return mNotificationHashMap.clone();
    }

    public synchronized void clear() {
        NSLog.d(TAG, "clear", ">>> Hit <<<");
        mNotificationHashMap.clear();
    }

    public long getLastSyncTime() {
        return mLastSyncTime;
    }

    public void requestSetActiveFlag(boolean isSetActive) {
        mPendingData.requestSetActiveFlag(isSetActive);
    }

    public void initMuteCount() {
        mPendingData.initMuteCount();
    }

    /**
     * The boolean from PendingData is dropped; this is called for its effects on the mute count,
     * the last package and time, and the alert type.
     */
    public void isNeedPending(NotificationUnit notificationUnit) {
        mPendingData.isNeedPending(notificationUnit);
    }

    /**
     * Empties only the held notifications; the mute count and flags in PendingData keep their
     * values.
     */
    public void init() {
        clear();
    }
}
