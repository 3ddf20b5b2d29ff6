package com.samsung.accessory.goproviders.sanotificationservice.data;

/**
 * Counters of the notification service for the dump: notifications held back while the phone was
 * in use, and the watch's requests for extra information.
 */
public class NotificationData {
    private static NotificationData sInstance;

    private int mTotalCount;
    private int mReceiveAdditionalInfoCount;

    public static synchronized NotificationData getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationData();
        }
        return sInstance;
    }

    public synchronized void increaseTotalCount() {
        mTotalCount++;
    }

    public synchronized int getTotalCount() {
        return mTotalCount;
    }

    public synchronized void increaseReceiveAdditionalInfoCount() {
        mReceiveAdditionalInfoCount++;
    }

    public synchronized int getReceiveAdditionalInfoCount() {
        return mReceiveAdditionalInfoCount;
    }
}
