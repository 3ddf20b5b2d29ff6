package com.samsung.android.hostmanager.notification.database.history;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistoryDao;
import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistoryDao_Impl;
import com.samsung.android.hostmanager.notification.define.NotificationDbConstants;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room body of HistoryRoomDataBase (kept by hand, as the other _Impl classes: no annotation
 * processor runs). Schema version 1: NotificationHistory and InstalledAppHistory.
 */
public final class HistoryRoomDataBase_Impl extends HistoryRoomDataBase {
    private static final String IDENTITY_HASH = "5d0c2b7f8e4a41c39a6f0e1d2b3c4a51";
    private volatile RecentlyInstalledHistoryDao _recentlyInstalledHistoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(NotificationDbConstants.History.Notification.getCreateString());
                db.execSQL(NotificationDbConstants.History.InstalledApp.getCreateString());
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
            }

            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `NotificationHistory`");
                db.execSQL("DROP TABLE IF EXISTS `InstalledAppHistory`");
            }

            protected void onCreate(SupportSQLiteDatabase db) {
            }

            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> notification = new HashMap<>(5);
                notification.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                notification.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, 1));
                notification.put("isSend", new TableInfo.Column("isSend", "INTEGER", true, 0, null, 1));
                notification.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, 1));
                notification.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2, null, 1));
                TableInfo expected = new TableInfo("NotificationHistory", notification, new HashSet<>(0), new HashSet<>(0));
                TableInfo found = TableInfo.read(db, "NotificationHistory");
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "NotificationHistory\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                HashMap<String, TableInfo.Column> installed = new HashMap<>(3);
                installed.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                installed.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 2, null, 1));
                installed.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                expected = new TableInfo("InstalledAppHistory", installed, new HashSet<>(0), new HashSet<>(0));
                found = TableInfo.read(db, "InstalledAppHistory");
                return new RoomOpenHelper.ValidationResult(expected.equals(found), "InstalledAppHistory\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "NotificationHistory", "InstalledAppHistory");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `NotificationHistory`");
        db.execSQL("DELETE FROM `InstalledAppHistory`");
    }

    @Override
    public RecentlyInstalledHistoryDao recentlyInstalledHistoryDao() {
        if (_recentlyInstalledHistoryDao == null) {
            synchronized (this) {
                if (_recentlyInstalledHistoryDao == null) {
                    _recentlyInstalledHistoryDao = new RecentlyInstalledHistoryDao_Impl(this);
                }
            }
        }
        return _recentlyInstalledHistoryDao;
    }
}
