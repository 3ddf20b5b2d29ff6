package com.samsung.accessory.goproviders.sanotificationservice.pending;

import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;

/**
 * Decides which mute notifications are held, by remembering the last active and last mute
 * notification of mute-pending packages.
 */
public class PendingData {

    private static final String TAG = "PendingData";

    private String mLastMutePackageName;
    private String mLastActivePackageName;

    private int mMuteCount = 0;
    /**
     * -1 means nothing recorded yet. Against a real timestamp the difference is then far above
     * 1000 ms, so no time window matches.
     */
    private long mLastMuteTime = -1;
    private long mLastActiveTime = -1;

    private boolean mIsAvailableSentNoAlertNotification = false;

    /**
     * Get last mute noti's package name
     *
     * @return the package name, or an empty string if none
     */
    private String getLastMutePackageName() {
        return NotiUtil.emptyIfNull(mLastMutePackageName);
    }

    /**
     * Set last mute noti's package name
     *
     * @param packageName
     */
    private void setLastMutePackageName(String packageName) {
        this.mLastMutePackageName = packageName;
    }

    /**
     * Get last active noti's package name
     *
     * @return the active package name, or an empty string if none
     */
    private String getLastActivePackageName() {
        return NotiUtil.emptyIfNull(mLastActivePackageName);
    }

    /**
     * Set last active noti's package name
     *
     * @param packageName
     */
    private void setLastActivePackageName(String packageName) {
        this.mLastActivePackageName = packageName;
    }

    /**
     * mute count 0 reset
     */
    void initMuteCount() {
        NSLog.i(TAG, "initMuteCount", ">>> Hit <<<");
        mMuteCount = 0;
    }

    /**
     * Get mute noti's count
     *
     * @return mute count
     */
    private int getMuteCount() {
        return mMuteCount;
    }

    /**
     * increase Mute count
     */
    private int increaseMuteCount() {
        // Pre-increment means the first mute after a reset returns 1, which isNeedPending treats
        // as the start of a run.
        return ++mMuteCount;
    }

    /**
     * Get last mute noti's time.
     *
     * @return time
     */
    private long getLastMuteTime() {
        return mLastMuteTime;
    }

    /**
     * Set last mute noti's time
     *
     * @param time noti's time
     */
    private void setLastMuteTime(long time) {
        this.mLastMuteTime = time;
    }

    /**
     * Get last active noti's time.
     *
     * @return time
     */
    private long getLastActiveTime() {
        return mLastActiveTime;
    }

    /**
     * Set last active noti's time
     *
     * @param time noti's time
     */
    private void setLastActiveTime(long time) {
        this.mLastActiveTime = time;
    }

    /**
     * Get Available.
     *
     * @return Available
     */
    private boolean isAvailableSentNoAlertNotification() {
        return mIsAvailableSentNoAlertNotification;
    }

    /**
     * Set Available NoAlert
     */
    private void setAvailableSentNoAlertNotification(boolean bAvailable) {
        this.mIsAvailableSentNoAlertNotification = bAvailable;
    }

    /**
     * Sets whether no-alert notifications may be sent; clearing it also resets the mute count.
     */
    public void requestSetActiveFlag(boolean isSetActive) {
        NSLog.d(TAG, "requestSetActiveFlag", "isSetActive: " + isSetActive);
        if (isSetActive) {
            setAvailableSentNoAlertNotification(true);
        } else {
            setAvailableSentNoAlertNotification(false);
            // After this the next mute notification starts a new run at count 1.
            initMuteCount();
        }
    }

    /**
     * Judge whether be pending.
     * Only mute notifications (alert type 0) of packages enabled for mute pending can be held.
     *
     * @param notificationUnit target noti
     *
     * @return true if the noti should be pending
     */
    boolean isNeedPending(NotificationUnit notificationUnit) {
        int notiType = notificationUnit.getAlertType();
        // Packages not enabled for mute pending are never held and leave all counters untouched.
        boolean enableMutePendingPackage = PackageUtil.isEnableMutePendingPackage(notificationUnit.getPackageName());
        boolean isNeedMutePending = false;
        switch (notiType) {
            case 0:
                //Mute Noti
                if (enableMutePendingPackage) {
                    int muteCount = increaseMuteCount();

                    // First mute of a run. Within 1 s of an active noti from the same package it
                    // counts as part of that group: the count goes back to 0 and alert type stays
                    // 0. Otherwise it becomes the run's reference and is sent as type 4.
                    if (muteCount == 1) {
                        if (isInTimeNotification(notificationUnit)) {
                            NSLog.d2(TAG, "isNeedPending", "Mute but inTime - might be same group noti");
                            initMuteCount();
                        } else {
                            setLastMutePackageName(notificationUnit.getPackageName());
                            // The last mute time is set only here, so later windows are measured
                            // from the first mute of the run, not from the previous mute.
                            setLastMuteTime(notificationUnit.getTime());
                            NSLog.d2(TAG, "isNeedPending", "LastMuteNoti - send");
                            notificationUnit.setAlertType(4);
                        }
                    } else {
                        if (isMutePendingNotification(notificationUnit)) {
                            // Alert type becomes 4 whether the noti is held or sent.
                            notificationUnit.setAlertType(4);
                            isNeedMutePending = true;
                        } else {
                            //Show in Time same Noti.
                            notificationUnit.setAlertType(4);
                            NSLog.d2(TAG, "isNeedPending", "in time MuteNoti - send");
                        }
                    }
                    NSLog.d2(TAG, "isNeedPending", "mMuteCount: " + muteCount);
                }
                break;
            default:
                //Active Noti
                if (enableMutePendingPackage) {
                    setLastActivePackageName(notificationUnit.getPackageName());
                    setLastActiveTime(notificationUnit.getTime());
                }
                break;
        }
        return isNeedMutePending;
    }

    private boolean isInTimeNotification(NotificationUnit notificationUnit) {
        // abs() lets an active noti stamped after this one still match. For example, active at
        // 5000 and mute at 5600 gives 600 < 1000, so it is in time if the packages match.
        long diffTime = Math.abs(notificationUnit.getTime() - getLastActiveTime());
        NSLog.d2(TAG, "isInTimeNotification", "diffTime: " + diffTime);

        return diffTime < 1000 && notificationUnit.getPackageName().equals(getLastActivePackageName());
    }

    /**
     * check whether Noti should be pending: it is not when no-alert notifications may be sent,
     * it always is after more than 10 mute notis, otherwise it is unless it comes from the
     * same package as the last mute noti within 1s.
     *
     * @param notificationUnit targetNoti
     *
     * @return true if the noti should be pending
     */
    private boolean isMutePendingNotification(NotificationUnit notificationUnit) {

        if (isAvailableSentNoAlertNotification()) {
            return false;
        }

        // The count includes the first mute of the run, so holding becomes unconditional from the
        // 11th mute.
        if (getMuteCount() > 10) {
            return true;
        }

        String packageName = NotiUtil.emptyIfNull(notificationUnit.getPackageName());
        long diffTime = Math.abs(notificationUnit.getTime() - getLastMuteTime());
        NSLog.d2(TAG, "isMutePendingNotification", "packageName: " + packageName + ", diffTime: " + diffTime);

        // Example: same package, last mute at 10000, this one at 10500. The gap of 500 is under
        // 1000, so it is sent rather than held.
        return !packageName.equals(getLastMutePackageName()) || diffTime >= 1000;

    }
}
