package com.samsung.android.hostmanager.notification.database.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.notification.database.history.receivedNotification.ReceivedNotificationHistory;
import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistory;
import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistoryDao;
import com.samsung.android.hostmanager.notification.database.util.NotificationDbUtil;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.NotificationDbConstants;

import java.util.ArrayList;

/**
 * The phone-wide notification history (NotificationHistory.db): notifications received per app and
 * apps installed lately. Its generated body is HistoryRoomDataBase_Impl.
 */
public abstract class HistoryRoomDataBase extends RoomDatabase {
    private static final String NOTIFICATION = NotificationDbConstants.History.Notification.TABLE_NAME;
    private static volatile HistoryRoomDataBase sInstance;

    public abstract RecentlyInstalledHistoryDao recentlyInstalledHistoryDao();

    public static HistoryRoomDataBase getDatabase(Context context) {
        if (sInstance == null) {
            synchronized (HistoryRoomDataBase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), HistoryRoomDataBase.class,
                            NotificationDbConstants.History.DATABASE_NAME).allowMainThreadQueries().build();
                }
            }
        }
        return sInstance;
    }

    private SupportSQLiteDatabase db() {
        return getOpenHelper().getWritableDatabase();
    }

    public void insertRecentlyInstalledHistory(Context context, RecentlyInstalledHistory history) {
        recentlyInstalledHistoryDao().insert(history);
    }

    public void removeRecentlyInstalledHistory(Context context, int userId, String packageName) {
        recentlyInstalledHistoryDao().delete(userId, packageName);
    }

    public void insertReceivedNotificationHistory(Context context, ReceivedNotificationHistory history) {
        ContentValues values = new ContentValues();
        values.put("userId", history.getUserId());
        values.put("packageName", history.getPackageName());
        values.put("isSend", history.isSend() ? 1 : 0);
        values.put("reason", history.getReason());
        values.put("timestamp", history.getTimeStamp());
        db().insert(NOTIFICATION, SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    public void removeReceivedNotificationHistory(Context context, int userId, String packageName) {
        db().delete(NOTIFICATION, "userId = ? AND packageName = ?", new Object[] {userId, packageName});
    }

    /** ALL: every received notification; RECENTLY: the latest one of each app. Newest first. */
    public ArrayList<NotificationHistory> getMostRecentApps(NSConstants.NotificationHistoryType type) {
        String sql = type == NSConstants.NotificationHistoryType.ALL
                ? "SELECT * FROM " + NOTIFICATION + " ORDER BY timestamp DESC"
                : "SELECT * FROM " + NOTIFICATION + " h WHERE timestamp = (SELECT MAX(timestamp) FROM " + NOTIFICATION
                        + " WHERE userId = h.userId AND packageName = h.packageName) ORDER BY timestamp DESC";
        return readHistories(db().query(sql));
    }

    public ArrayList<NotificationHistory> getAllHistoriesByPackage(int userId, String packageName) {
        return readHistories(db().query("SELECT * FROM " + NOTIFICATION + " WHERE userId = ? AND packageName = ? ORDER BY timestamp DESC",
                new Object[] {userId, packageName}));
    }

    /** Apps by number of notifications received, most first. */
    public ArrayList<MostFrequentApp> getFrequentNotificationApps() {
        try (Cursor cursor = db().query("SELECT userId, packageName, COUNT(*) FROM " + NOTIFICATION
                + " GROUP BY userId, packageName ORDER BY COUNT(*) DESC")) {
            return NotificationDbUtil.convertMostFrequentAppArrayList(cursor);
        }
    }

    public ArrayList<NotificationHistory> getRecentlyInstalledHistories() {
        return NotificationDbUtil.convertNotificationHistoryArrayList(recentlyInstalledHistoryDao().getAll());
    }

    private static ArrayList<NotificationHistory> readHistories(Cursor cursor) {
        ArrayList<ReceivedNotificationHistory> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(new ReceivedNotificationHistory(cursor.getInt(cursor.getColumnIndexOrThrow("userId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("packageName")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("isSend")) == 1,
                        cursor.getString(cursor.getColumnIndexOrThrow("reason")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))));
            }
        } finally {
            cursor.close();
        }
        return NotificationDbUtil.convertNotificationHistoryArrayList(rows.toArray(new ReceivedNotificationHistory[0]));
    }
}
