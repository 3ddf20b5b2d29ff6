/*
 * Implements the installed-app history DAO against a RoomDatabase. The constructor prepares an
 * insertion adapter and two reusable delete statements. Each write method binds its arguments and
 * runs inside its own transaction, and getAll reads the table through a cursor into an array.
 * Every method first asserts it is not inside a suspending transaction. Each acquired statement or
 * cursor is released in a finally block, so a failing query doesn't leak it.
 */
package com.samsung.android.hostmanager.notification.database.history.recentlyInstalled;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecentlyInstalledHistoryDao_Impl implements RecentlyInstalledHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentlyInstalledHistory> __insertionAdapterOfRecentlyInstalledHistory;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldHistories;

  public RecentlyInstalledHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds fields in the column order of its INSERT OR REPLACE query: userId,
    // packageName, timestamp.
    this.__insertionAdapterOfRecentlyInstalledHistory = new EntityInsertionAdapter<RecentlyInstalledHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `InstalledAppHistory` (`userId`,`packageName`,`timestamp`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentlyInstalledHistory value) {
        stmt.bindLong(1, value.getUserId());
        // bindString does not accept null, so a null package name is bound explicitly as SQL NULL.
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        stmt.bindLong(3, value.getTimeStamp());
      }
    };
    // Each SharedSQLiteStatement compiles its query once and hands the same statement out through
    // acquire, so every acquire must be paired with a release.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InstalledAppHistory WHERE userId = ? AND packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InstalledAppHistory WHERE ? - timestamp >= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(RecentlyInstalledHistory history) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert doesn't throw; otherwise
    // endTransaction in the finally block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentlyInstalledHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int userId, String packageName) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts, and positions 1 and 2 match the two
    // placeholders of the delete query in order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (packageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and sits inside finally, so the shared statement is
      // returned even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteOldHistories(long currentTime, long reqTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldHistories.acquire();
    int _argIndex = 1;
    // currentTime binds to the first placeholder and reqTime to the second; for example, 10000 and
    // 3000 delete every row whose timestamp is 7000 or less.
    _stmt.bindLong(_argIndex, currentTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, reqTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldHistories.release(_stmt);
    }
  }

  @Override
  public RecentlyInstalledHistory[] getAll() {
    final String _sql = "SELECT * FROM InstalledAppHistory ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The array is sized from the row count up front and filled in cursor order, newest first;
      // an empty table yields an empty array, not null.
      final RecentlyInstalledHistory[] _result = new RecentlyInstalledHistory[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result[_index] =new RecentlyInstalledHistory(_tmpUserId, _tmpPackageName, _tmpTimeStamp);
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
