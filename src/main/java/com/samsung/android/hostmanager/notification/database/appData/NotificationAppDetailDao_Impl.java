package com.samsung.android.hostmanager.notification.database.appData;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * NotificationAppDetailDao on the NotificationAppEntry table, in the form of the other generated DAOs.
 */
public final class NotificationAppDetailDao_Impl extends NotificationAppDetailDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<NotificationAppDetail> __insertionAdapterOfNotificationAppDetail;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByType;
    private final SharedSQLiteStatement __preparedStmtOfUpdate;
    private final SharedSQLiteStatement __preparedStmtOfUpdateMarkForAll;

    public NotificationAppDetailDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfNotificationAppDetail = new EntityInsertionAdapter<NotificationAppDetail>(database) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `NotificationAppEntry` (`notiType`,`package`,`userId`,`entryName`,`appId`,`maxByte`,`marked`,`gearIconFileName`,`lastUpdateTime`,`isGreyOut`,`appUsage`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, NotificationAppDetail value) {
                stmt.bindLong(1, value.getType());
                bindString(stmt, 2, value.getPackageName());
                stmt.bindLong(3, value.getUserId());
                bindString(stmt, 4, value.getEntryName());
                stmt.bindLong(5, value.getAppId());
                stmt.bindLong(6, value.getMaxByte());
                stmt.bindLong(7, value.getMarked());
                bindString(stmt, 8, value.getGearIconFileName());
                bindString(stmt, 9, value.getLastUpdateTime());
                stmt.bindLong(10, value.isGreyOut() ? 1 : 0);
                stmt.bindLong(11, value.getAppUsage());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM NotificationAppEntry WHERE package = ? AND userId = ?";
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM NotificationAppEntry WHERE notiType = ?";
            }
        };
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "UPDATE NotificationAppEntry SET entryName = ?, gearIconFileName = ? WHERE package = ? AND userId = ?";
            }
        };
        this.__preparedStmtOfUpdateMarkForAll = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "UPDATE NotificationAppEntry SET marked = ? WHERE instr(',' || replace(?, ' ', '') || ',', ',' || package || ',') > 0 AND userId = ?";
            }
        };
    }

    private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    private void execute(SharedSQLiteStatement statement, String... args) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = statement.acquire();
        for (int i = 0; i < args.length; i++) {
            bindString(_stmt, i + 1, args[i]);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            statement.release(_stmt);
        }
    }

    public void insert(NotificationAppDetail notificationAppDetail) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfNotificationAppDetail.insert(notificationAppDetail);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void delete(String packageName, String userId) {
        execute(this.__preparedStmtOfDelete, packageName, userId);
    }

    public void deleteByType(String type) {
        execute(this.__preparedStmtOfDeleteByType, type);
    }

    public void update(String entryName, String fileName, String packageName, String userId) {
        execute(this.__preparedStmtOfUpdate, entryName, fileName, packageName, userId);
    }

    public void updateMarkForAll(String marked, String packageList, String userId) {
        execute(this.__preparedStmtOfUpdateMarkForAll, marked, packageList, userId);
    }

    public NotificationAppDetail[] getAppListByType(String type) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NotificationAppEntry WHERE notiType = ?", 1);
        bindString(_statement, 1, type);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "notiType");
            int _package = CursorUtil.getColumnIndexOrThrow(_cursor, "package");
            int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _entryName = CursorUtil.getColumnIndexOrThrow(_cursor, "entryName");
            int _appId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            int _maxByte = CursorUtil.getColumnIndexOrThrow(_cursor, "maxByte");
            int _marked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
            int _icon = CursorUtil.getColumnIndexOrThrow(_cursor, "gearIconFileName");
            int _lastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
            int _greyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "isGreyOut");
            int _appUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "appUsage");
            NotificationAppDetail[] _result = new NotificationAppDetail[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                _result[_index++] = new NotificationAppDetail(_cursor.getInt(_type), _cursor.getString(_package),
                        _cursor.getInt(_userId), _cursor.getString(_entryName), _cursor.getInt(_appId),
                        _cursor.getLong(_maxByte), _cursor.getInt(_marked), _cursor.getString(_icon),
                        _cursor.getString(_lastUpdateTime), _cursor.getInt(_greyOut) != 0, _cursor.getInt(_appUsage));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
