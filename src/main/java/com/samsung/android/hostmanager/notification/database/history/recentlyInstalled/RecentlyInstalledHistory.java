/*
 * Room entity for the InstalledAppHistory table, with one row per user and package holding the
 * time the entry was recorded.
 */
package com.samsung.android.hostmanager.notification.database.history.recentlyInstalled;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Keying on userId and packageName means the same package under two users gives two rows, while a
 * repeat for one user conflicts with the existing row.
 */
@Entity(tableName = "InstalledAppHistory",
        primaryKeys = {"userId", "packageName"})
public class RecentlyInstalledHistory {

    @ColumnInfo(name = "userId")
    private int userId;

    @ColumnInfo(name = "packageName")
    private String packageName;

    @ColumnInfo(name = "timestamp")
    private long timeStamp;

    public RecentlyInstalledHistory(int userId, String packageName, long timeStamp) {
        this.userId = userId;
        this.packageName = packageName;
        this.timeStamp = timeStamp;
    }

    public int getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "userId: " + userId + ", packageName: " + packageName + ", timeStamp: " + timeStamp;
    }
}
