/*
 * Builds the Room database for two tables at schema version 3: NotificationAppEntry, keyed by user
 * id together with package, and NotificationAlertDetail, keyed by package name. createOpenHelper
 * gives Room a delegate that creates, drops and validates these tables. On open, the delegate
 * stores the live connection and starts invalidation tracking before any registered callback runs.
 * clearAllTables empties both tables in one transaction and then compacts the file. The two DAO
 * accessors each build one DAO per database instance on first use and pass it this database, so
 * all DAOs share its connection and transactions.
 */
package com.samsung.android.hostmanager.notification.database.appData;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDetailRoomDataBase_Impl extends AppDetailRoomDataBase {
    /**
     * Volatile so that a DAO published under the lock is seen fully built by threads that read the
     * field without locking.
     */
    private volatile NotificationAlertDetailDao _notificationAlertDetailDao;
    private volatile NotificationAppDetailDao _notificationAppDetailDao;

    /**
     * Wraps the schema delegate in a RoomOpenHelper callback together with the identity hash and
     * its legacy form. It then asks the configured factory for an open helper on the configured
     * file name. Room calls the delegate's methods as the file is created, opened or migrated.
     */
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The number given to the delegate is the schema version; a file written at another
        // version makes Room run migrations or, where destructive fallback is allowed, call
        // dropAllTables and then createAllTables.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The primary key is userId then package, which onValidateSchema mirrors with key
                // positions 1 and 2. isGreyOut and appUsage default to 0, so inserts that leave
                // them out still satisfy NOT NULL. Any column change here must be matched in
                // onValidateSchema, since validation compares the live table with those
                // descriptions.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationAppEntry` (`notiType` INTEGER NOT NULL, `package` TEXT NOT NULL, `userId` INTEGER NOT NULL, `entryName` TEXT, `appId` INTEGER NOT NULL, `maxByte` INTEGER NOT NULL, `marked` INTEGER NOT NULL, `gearIconFileName` TEXT, `lastUpdateTime` TEXT, `isGreyOut` INTEGER NOT NULL DEFAULT 0, `appUsage` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`userId`, `package`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationAlertDetail` (`packageName` TEXT NOT NULL, `appIsOnOff` INTEGER NOT NULL, `sameAsPhoneAlert` INTEGER NOT NULL, `alertStyle` INTEGER NOT NULL, `sound` INTEGER NOT NULL, `vibration` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
                // The master table holds the identity hash that RoomOpenHelper reads on later
                // opens to check that the file's schema is the one this code expects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE under a fixed id keeps a single row, so running this again
                // overwrites the hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b43dfe712637c79c010ad569858d602')");
            }

            // Called when Room rebuilds the database instead of migrating it; after both tables
            // are gone, each registered callback is told through onDestructiveMigration, in list
            // order.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `NotificationAppEntry`");
                _db.execSQL("DROP TABLE IF EXISTS `NotificationAlertDetail`");
                if (AppDetailRoomDataBase_Impl.this.mCallbacks != null) {
                    int size = AppDetailRoomDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDetailRoomDataBase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Called for a newly created file after createAllTables has built the tables; it only
            // forwards to the registered callbacks.
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDetailRoomDataBase_Impl.this.mCallbacks != null) {
                    int size = AppDetailRoomDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDetailRoomDataBase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before internalInitInvalidationTracker runs, since
                // tracking is set up on this connection; callbacks come last so they see a
                // database whose tracker is ready.
                AppDetailRoomDataBase_Impl.this.mDatabase = _db;
                AppDetailRoomDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDetailRoomDataBase_Impl.this.mCallbacks != null) {
                    int size = AppDetailRoomDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDetailRoomDataBase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before migration steps and drops any FTS sync triggers Room may have added.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares the expected description of each table with the one read from the file. The
            // first table that differs yields a failed result whose message prints both
            // descriptions; only when both tables match is the result valid. Example: if
            // NotificationAppEntry lacks appUsage, the first check fails and
            // NotificationAlertDetail is never read.
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsNotificationAppEntry = new HashMap<>(11);
                // Each Column gives the name, SQL type, not-null flag, position in the primary key
                // (0 when not in it) and default value; here userId is key column 1 and package is
                // key column 2, matching PRIMARY KEY(userId, package).
                _columnsNotificationAppEntry.put("notiType", new TableInfo.Column("notiType", "INTEGER", true, 0, null, 1));
                _columnsNotificationAppEntry.put("package", new TableInfo.Column("package", "TEXT", true, 2, null, 1));
                _columnsNotificationAppEntry.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                _columnsNotificationAppEntry.put("entryName", new TableInfo.Column("entryName", "TEXT", false, 0, null, 1));
                _columnsNotificationAppEntry.put("appId", new TableInfo.Column("appId", "INTEGER", true, 0, null, 1));
                _columnsNotificationAppEntry.put("maxByte", new TableInfo.Column("maxByte", "INTEGER", true, 0, null, 1));
                _columnsNotificationAppEntry.put("marked", new TableInfo.Column("marked", "INTEGER", true, 0, null, 1));
                _columnsNotificationAppEntry.put("gearIconFileName", new TableInfo.Column("gearIconFileName", "TEXT", false, 0, null, 1));
                _columnsNotificationAppEntry.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "TEXT", false, 0, null, 1));
                // The default "0" for isGreyOut and appUsage mirrors the DEFAULT 0 in the create
                // statement.
                _columnsNotificationAppEntry.put("isGreyOut", new TableInfo.Column("isGreyOut", "INTEGER", true, 0, "0", 1));
                _columnsNotificationAppEntry.put("appUsage", new TableInfo.Column("appUsage", "INTEGER", true, 0, "0", 1));
                // Neither table declares foreign keys or indices, so both expected sets are empty.
                HashSet<TableInfo.ForeignKey> _foreignKeysNotificationAppEntry = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesNotificationAppEntry = new HashSet<>(0);
                TableInfo _infoNotificationAppEntry = new TableInfo("NotificationAppEntry", _columnsNotificationAppEntry, _foreignKeysNotificationAppEntry, _indicesNotificationAppEntry);
                TableInfo _existingNotificationAppEntry = TableInfo.read(_db, "NotificationAppEntry");
                if (!_infoNotificationAppEntry.equals(_existingNotificationAppEntry)) {
                    return new RoomOpenHelper.ValidationResult(false, "NotificationAppEntry(com.samsung.android.hostmanager.notification.database.appData.NotificationAppDetail).\n Expected:\n" + _infoNotificationAppEntry + "\n Found:\n" + _existingNotificationAppEntry);
                }
                HashMap<String, TableInfo.Column> _columnsNotificationAlertDetail = new HashMap<>(6);
                // packageName is the only key column, so its position is 1.
                _columnsNotificationAlertDetail.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, 1));
                _columnsNotificationAlertDetail.put("appIsOnOff", new TableInfo.Column("appIsOnOff", "INTEGER", true, 0, null, 1));
                _columnsNotificationAlertDetail.put("sameAsPhoneAlert", new TableInfo.Column("sameAsPhoneAlert", "INTEGER", true, 0, null, 1));
                _columnsNotificationAlertDetail.put("alertStyle", new TableInfo.Column("alertStyle", "INTEGER", true, 0, null, 1));
                _columnsNotificationAlertDetail.put("sound", new TableInfo.Column("sound", "INTEGER", true, 0, null, 1));
                _columnsNotificationAlertDetail.put("vibration", new TableInfo.Column("vibration", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysNotificationAlertDetail = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesNotificationAlertDetail = new HashSet<>(0);
                TableInfo _infoNotificationAlertDetail = new TableInfo("NotificationAlertDetail", _columnsNotificationAlertDetail, _foreignKeysNotificationAlertDetail, _indicesNotificationAlertDetail);
                TableInfo _existingNotificationAlertDetail = TableInfo.read(_db, "NotificationAlertDetail");
                if (_infoNotificationAlertDetail.equals(_existingNotificationAlertDetail)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "NotificationAlertDetail(com.samsung.android.hostmanager.notification.database.appData.NotificationAlertDetail).\n Expected:\n" + _infoNotificationAlertDetail + "\n Found:\n" + _existingNotificationAlertDetail);
            }
        }, "7b43dfe712637c79c010ad569858d602", "2fd1f929972f24f24aed687775f56651");
        // The helper opens the file under configuration.name, and the callback built above
        // supplies the schema handling.
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name).callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    protected InvalidationTracker createInvalidationTracker() {
        // Tracks both tables with no shadow tables or views, so observers registered on either
        // table are notified after writes to it.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "NotificationAppEntry", "NotificationAlertDetail");
    }

    public void clearAllTables() {
        // Must not run on the main thread. Both deletes share one transaction, so either both
        // tables are emptied or neither is.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `NotificationAppEntry`");
            _db.execSQL("DELETE FROM `NotificationAlertDetail`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes pending pages back to the
            // main file. VACUUM then shrinks the file, but SQLite refuses VACUUM inside a
            // transaction. It is therefore skipped while an enclosing transaction is still open,
            // as when this is called from within another transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read serves the usual case, and the second check
     * inside the lock makes racing callers receive the same NotificationAppDetailDao_Impl.
     */
    public NotificationAppDetailDao appDetailDao() {
        NotificationAppDetailDao notificationAppDetailDao;
        if (this._notificationAppDetailDao != null) {
            return this._notificationAppDetailDao;
        }
        synchronized (this) {
            if (this._notificationAppDetailDao == null) {
                this._notificationAppDetailDao = new NotificationAppDetailDao_Impl(this);
            }
            notificationAppDetailDao = this._notificationAppDetailDao;
        }
        return notificationAppDetailDao;
    }

    /**
     * Same lazy single-instance pattern as appDetailDao, applied to the alert detail DAO.
     */
    public NotificationAlertDetailDao alertDetailDao() {
        NotificationAlertDetailDao notificationAlertDetailDao;
        if (this._notificationAlertDetailDao != null) {
            return this._notificationAlertDetailDao;
        }
        synchronized (this) {
            if (this._notificationAlertDetailDao == null) {
                this._notificationAlertDetailDao = new NotificationAlertDetailDao_Impl(this);
            }
            notificationAlertDetailDao = this._notificationAlertDetailDao;
        }
        return notificationAlertDetailDao;
    }
}
