/*
 * Room entity for one row of the NotificationHistory table, recording a notification seen for a
 * package under a user id, whether it was sent, an optional reason and the time it was recorded.
 */
package com.samsung.android.hostmanager.notification.database.history.receivedNotification;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Rows are keyed by package and timestamp only, so a second record for the same package at the
 * same millisecond conflicts with the first, whatever its userId.
 */
@Entity(tableName = "NotificationHistory",
        primaryKeys = {"packageName", "timestamp"})
public class ReceivedNotificationHistory {

    @ColumnInfo(name = "userId")
    private int userId;

    @ColumnInfo(name = "packageName")
    private String packageName;

    @ColumnInfo(name = "isSend")
    private boolean isSend;

    @ColumnInfo(name = "reason")
    private String reason;

    // The Java field is timeStamp but the column is the lowercase timestamp, which is the name the
    // queries use.
    @ColumnInfo(name = "timestamp")
    private long timeStamp;

    public ReceivedNotificationHistory(int userId, String packageName, boolean isSend, String reason, long timeStamp) {
        this.userId = userId;
        this.packageName = packageName;
        this.isSend = isSend;
        this.reason = reason;
        this.timeStamp = timeStamp;
    }

    public int getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSend() {
        return isSend;
    }

    public String getReason() {
        return reason;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "userId: " + userId + ", packageName: " + packageName + ", isSend: " + isSend + ", reason: " + reason + ", timeStamp: " + timeStamp;
    }
}
