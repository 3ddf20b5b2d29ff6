/*
 * Holds the notification service's connection and watch state in one lazily created shared
 * instance. The state covers connection flags, wear and cover status, feature flags, a Knox
 * sanitize policy per user id and several timestamps, where -1 means "not yet recorded". Callers
 * read and write it through plain getters and setters, and marking the socket unavailable resets
 * most of the session state through clear(). requestMutePhoneAlert combines this state with
 * settings read from HMinterface to decide whether the notification listener mutes phone alerts.
 */
package com.samsung.accessory.goproviders.sanotificationservice.data;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.NotificationListenerStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

public class DeviceStatus {

    private static final String TAG = "DeviceStatus";

    private static DeviceStatus sDeviceStatus = null;

    private SparseBooleanArray mKnoxSanitizeArray;
    private String mLastConnectedDevice;
    private boolean mSocketAvailable;
    private boolean mWatchWearStatus;
    private boolean mCoverOpenStatus;
    private boolean mSupportMutePending;
    private int mWebPreviewLevel;
    private boolean mSupportBubbleImage;
    private boolean mWakeUpFromNotification;
    private long mLastNotificationReceiveTime;
    private long mDatabaseCreateTime;
    private long mLastDisconnectedTime;
    private long mLastConnectedTime;

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized DeviceStatus getInstance() {
        if (sDeviceStatus == null) {
            NSLog.i(TAG, "getInstance", ">>> Create <<<");
            sDeviceStatus = new DeviceStatus();
        }
        return sDeviceStatus;
    }

    /**
     * The cover starts as open and the timestamps at -1, so a fresh instance reports "never" for
     * connection and notification times; clear() restores these defaults for the fields it resets.
     */
    public DeviceStatus() {
        mKnoxSanitizeArray = new SparseBooleanArray();
        mSocketAvailable = false;
        mWatchWearStatus = false;
        mCoverOpenStatus = true;
        mSupportMutePending = false;
        mWebPreviewLevel = 0;
        mSupportBubbleImage = false;
        mWakeUpFromNotification = false;
        mLastNotificationReceiveTime = -1;
        mDatabaseCreateTime = 0;
        mLastDisconnectedTime = -1;
        mLastConnectedTime = -1;
    }

    public boolean getKnoxSanitizePolicy(int userid) {
        // SparseBooleanArray returns false for a user id that was never set, so an unknown user is
        // treated as having the policy disabled.
        return mKnoxSanitizeArray.get(userid);
    }

    public void setKnoxSanitizePolicy(int userid, boolean enabled) {
        // append is fast when user ids arrive in increasing order; for an id not above the largest
        // stored key it falls back to a normal put, so an existing entry is overwritten, not
        // duplicated.
        mKnoxSanitizeArray.append(userid, enabled);
    }

    public String getLastConnectedDevice() {
        // Returns an empty string instead of null when no device is recorded, including after
        // clear().
        return Utils.emptyIfNull(mLastConnectedDevice);
    }

    public void setLastConnectedDevice(String remote) {
        mLastConnectedDevice = remote;
    }

    public boolean isSocketAvailable() {
        return mSocketAvailable;
    }

    public void setSocketAvailable(boolean availability) {
        mSocketAvailable = availability;
        // Only a change to unavailable clears state; passing true keeps everything recorded
        // earlier.
        if (!mSocketAvailable) {
            clear();
        }
    }

    public boolean getWatchWearStatus() {
        return mWatchWearStatus;
    }

    public void setWatchWearStatus(boolean wearStatus) {
        mWatchWearStatus = wearStatus;
    }

    public boolean getCoverOpenStatus() {
        return mCoverOpenStatus;
    }

    public void setCoverOpenStatus(boolean openStatus) {
        mCoverOpenStatus = openStatus;
    }

    public boolean isSupportMutePending() {
        return mSupportMutePending;
    }

    public void setSupportMutePending(boolean support) {
        NSLog.d(TAG, "setSupportMutePending", "support: " + support);
        mSupportMutePending = support;
    }

    public boolean isSupportBubbleImage() {
        return mSupportBubbleImage;
    }

    public void setSupportBubbleImage(boolean support) {
        NSLog.d(TAG, "setSupportBubbleImage", "support: " + support);
        mSupportBubbleImage = support;
    }

    public boolean isWakeUpFromNotification() {
        return mWakeUpFromNotification;
    }

    public void setWakeUpFromNotification(boolean enabled) {
        mWakeUpFromNotification = enabled;
    }

    public long getLastNotificationReceiveTime() {
        return mLastNotificationReceiveTime;
    }

    public void setLastNotificationReceiveTime(long time) {
        mLastNotificationReceiveTime = time;
    }

    public long getDatabaseCreateTime() {
        return mDatabaseCreateTime;
    }

    public void setDatabaseCreateTime(long time) {
        mDatabaseCreateTime = time;
    }

    /**
     * Resets session state to the constructor defaults but leaves mWebPreviewLevel,
     * mSupportBubbleImage and the last connected and disconnected times untouched, so those values
     * survive a disconnect.
     */
    private void clear() {
        NSLog.i(TAG, "clear", ">>> Enter <<<");

        mKnoxSanitizeArray.clear();
        mLastConnectedDevice = null;
        mSocketAvailable = false;
        mWatchWearStatus = false;
        mCoverOpenStatus = true;
        mSupportMutePending = false;
        mWakeUpFromNotification = false;
        mLastNotificationReceiveTime = -1;
        mDatabaseCreateTime = 0;
    }

    public void requestMutePhoneAlert(Context context, String from) {
        // Each early return leaves the current mute setting unchanged: the feature is unsupported,
        // no listener is registered, or the HMinterface service is not bound.
        if (!NotificationSharedUtil.isSupportMuteConnectedPhone()) {
            return;
        }

        NSLog.d(TAG, "requestMutePhoneAlert", from);

        NotificationListener notificationListener = NotificationListenerStorage.getInstance()
                .getNotificationListener();
        if (notificationListener == null) {
            NSLog.e(TAG, "requestMutePhoneAlert", "Listener is not enabled");
            return;
        }

        Context encryptionContext = SecurityUtils.getEncryptionContext(context);
        HMinterface hmInstance = HMinterface.getInstance(encryptionContext);
        if (!hmInstance.isServiceConnected()) {
            NSLog.e(TAG, "requestMutePhoneAlert", "need bind");
            return;
        }

        int wearOnOff = hmInstance.getWatchWearOnOffStatus();
        // A value of -1 means the wear state is unknown, so the cached value is kept; 1 means worn
        // and any other value means not worn.
        if (wearOnOff != -1) {
            mWatchWearStatus = wearOnOff == 1 ? true : false;
        }

        try {
            // isWearing reads mWatchWearStatus, which may have just been refreshed above from the
            // host manager.
            boolean isConnected = isSocketAvailable();
            boolean isWearing = getWatchWearStatus();
            boolean isMuteConnectedPhone = hmInstance.isMuteConnectedPhone();
            boolean isShowWhileUsingPhone = hmInstance.getShowWhileUsingPhone();
            boolean isDeviceActive = CommonUtil.isDeviceActive(encryptionContext);
            NSLog.d(TAG, "requestMutePhoneAlert", "isConnected:" + isConnected
                    + ", Wear:" + isWearing + ", isMuteConnectedPhone:"
                    + isMuteConnectedPhone + ", isShowWhileUsingPhone: "
                    + isShowWhileUsingPhone + ", isDeviceActive: " + isDeviceActive);
            // Mutes only when the phone is connected, the mute setting is on and the watch is
            // worn, and also either show-while-using-phone is on or the phone is inactive.
            // Example: connected, mute on, worn, show-while-using off and phone active gives
            // false; the same with the phone inactive gives true.
            boolean mute = isConnected && isMuteConnectedPhone && isWearing
                    && (isShowWhileUsingPhone || (!isDeviceActive)) ? true : false;
            NotiUtil.setMutePhoneAlert(notificationListener, mute);
        } catch (SecurityException e) {
            // A SecurityException from any of these queries is logged and skips the update, so the
            // listener keeps its previous mute state.
            NSLog.e(TAG, "requestMutePhoneAlert", e.getMessage());
        }
    }

    public long getLastDisconnectedTime() {
        return mLastDisconnectedTime;
    }

    public void setLastDisconnectedTime(long time) {
        mLastDisconnectedTime = time;
    }

    public long getLastConnectedTime() {
        return mLastConnectedTime;
    }

    public void setLastConnectedTime(long time) {
        mLastConnectedTime = time;
    }

    public boolean isSupportWebPreview() {
        // Any positive level counts as supported; 0, which is the default, and negative values
        // mean unsupported.
        if (mWebPreviewLevel > 0) {
            return true;
        }
        return false;
    }

    public int getWebPreviewLevel() {
        return mWebPreviewLevel;
    }

    public void setWebPreviewLevel(int value) {
        mWebPreviewLevel = value;
    }
}
