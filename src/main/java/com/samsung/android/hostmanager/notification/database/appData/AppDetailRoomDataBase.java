package com.samsung.android.hostmanager.notification.database.appData;

import androidx.room.RoomDatabase;

/**
 * The per-device notification app database (NotificationAppEntry, NotificationAlertDetail); its
 * generated body is AppDetailRoomDataBase_Impl.
 */
public abstract class AppDetailRoomDataBase extends RoomDatabase {
    public abstract NotificationAppDetailDao appDetailDao();

    public abstract NotificationAlertDetailDao alertDetailDao();
}
