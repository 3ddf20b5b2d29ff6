/*
 * Runs the alert detail DAO against the Room database passed in, using three statements built once
 * in the constructor. These are an insert that replaces any row with the same package name, an
 * update matched on package name, and a delete by package name. Each write runs in its own
 * transaction on that database. The two reads map cursor rows back into NotificationAlertDetail
 * objects by column name, and their cursors and queries are released in finally blocks so a
 * failing call does not leak them.
 */
package com.samsung.android.hostmanager.notification.database.appData;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class NotificationAlertDetailDao_Impl implements NotificationAlertDetailDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<NotificationAlertDetail> __insertionAdapterOfNotificationAlertDetail;
    private final EntityDeletionOrUpdateAdapter<NotificationAlertDetail> __updateAdapterOfNotificationAlertDetail;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public NotificationAlertDetailDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfNotificationAlertDetail = new EntityInsertionAdapter<NotificationAlertDetail>(database) {
            public String createQuery() {
                // INSERT OR REPLACE means inserting a package name that already has a row
                // overwrites that row instead of failing on the primary key.
                return "INSERT OR REPLACE INTO `NotificationAlertDetail` (`packageName`,`appIsOnOff`,`sameAsPhoneAlert`,`alertStyle`,`sound`,`vibration`) VALUES (?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, NotificationAlertDetail value) {
                // A null package name is bound as NULL; packageName is NOT NULL with no default,
                // so SQLite rejects such a row even under OR REPLACE.
                if (value.getPackageName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPackageName());
                }
                stmt.bindLong(2, value.getAppIsOnOff());
                stmt.bindLong(3, value.getSameAsPhoneAlert());
                stmt.bindLong(4, value.getAlertStyle());
                stmt.bindLong(5, value.getSound());
                stmt.bindLong(6, value.getVibration());
            }
        };
        this.__updateAdapterOfNotificationAlertDetail = new EntityDeletionOrUpdateAdapter<NotificationAlertDetail>(database) {
            public String createQuery() {
                // The new values and the WHERE key both come from the same entity, so slot 7
                // repeats slot 1. An update can therefore never change a row's package name, and a
                // package with no row is updated zero times without error.
                return "UPDATE OR ABORT `NotificationAlertDetail` SET `packageName` = ?,`appIsOnOff` = ?,`sameAsPhoneAlert` = ?,`alertStyle` = ?,`sound` = ?,`vibration` = ? WHERE `packageName` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, NotificationAlertDetail value) {
                if (value.getPackageName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPackageName());
                }
                stmt.bindLong(2, value.getAppIsOnOff());
                stmt.bindLong(3, value.getSameAsPhoneAlert());
                stmt.bindLong(4, value.getAlertStyle());
                stmt.bindLong(5, value.getSound());
                stmt.bindLong(6, value.getVibration());
                if (value.getPackageName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPackageName());
                }
            }
        };
        // acquire hands out a compiled statement that must be released after use so later deletes
        // can reuse it.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM NotificationAlertDetail WHERE packageName = ?";
            }
        };
    }

    /**
     * setTransactionSuccessful is reached only if the insert does not throw, so a failed insert is
     * rolled back when endTransaction runs in the finally block.
     */
    public void insert(NotificationAlertDetail notificationAlertDetail) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfNotificationAlertDetail.insert(notificationAlertDetail);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Updates at most the one row whose package name matches, since it is the primary key, and
     * overwrites every column with the entity's values.
     */
    public void update(NotificationAlertDetail notificationAlertDetail) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfNotificationAlertDetail.handle(notificationAlertDetail);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The name is bound before the transaction starts. The statement is released after
     * endTransaction in the finally block, so it returns for reuse even when the delete throws. A
     * null name binds NULL, and packageName = NULL matches no row, so nothing is deleted.
     */
    public void delete(String packageName) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
        if (packageName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, packageName);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Reads every row. The array is sized from the cursor's row count and filled in cursor order,
     * so an empty table gives a zero-length array, never null.
     */
    public NotificationAlertDetail[] getAllDetailInformation() {
        NotificationAlertDetail[] _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NotificationAlertDetail", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name, so the mapping does not depend on the order
            // SELECT * returns; a missing column makes getColumnIndexOrThrow throw
            // IllegalArgumentException.
            int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            int _cursorIndexOfAppIsOnOff = CursorUtil.getColumnIndexOrThrow(_cursor, "appIsOnOff");
            int _cursorIndexOfSameAsPhoneAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "sameAsPhoneAlert");
            int _cursorIndexOfAlertStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "alertStyle");
            int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
            int _cursorIndexOfVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "vibration");
            _result = new NotificationAlertDetail[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                _result[_index] = new NotificationAlertDetail(_cursor.getString(_cursorIndexOfPackageName), _cursor.getInt(_cursorIndexOfAppIsOnOff), _cursor.getInt(_cursorIndexOfSameAsPhoneAlert), _cursor.getInt(_cursorIndexOfAlertStyle), _cursor.getInt(_cursorIndexOfSound), _cursor.getInt(_cursorIndexOfVibration));
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one package's settings. Because packageName is the primary key, at most one row can
     * match, so only the first row is read; null is returned when none matches.
     */
    public NotificationAlertDetail getDetailInformation(String packageName) {
        NotificationAlertDetail _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NotificationAlertDetail WHERE packageName = ?", 1);
        // A null name binds NULL, which matches no row, so the method returns null.
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            int _cursorIndexOfAppIsOnOff = CursorUtil.getColumnIndexOrThrow(_cursor, "appIsOnOff");
            int _cursorIndexOfSameAsPhoneAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "sameAsPhoneAlert");
            int _cursorIndexOfAlertStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "alertStyle");
            int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
            int _cursorIndexOfVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "vibration");
            if (_cursor.moveToFirst()) {
                _result = new NotificationAlertDetail(_cursor.getString(_cursorIndexOfPackageName), _cursor.getInt(_cursorIndexOfAppIsOnOff), _cursor.getInt(_cursorIndexOfSameAsPhoneAlert), _cursor.getInt(_cursorIndexOfAlertStyle), _cursor.getInt(_cursorIndexOfSound), _cursor.getInt(_cursorIndexOfVibration));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query is returned to Room's pool even when reading a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
