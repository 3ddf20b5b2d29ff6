/*
 * Reads and writes auto_switch.db through one SQLiteDatabase handle. open() must run first and its
 * non-null result must be used, because it creates the helper and sets mDatabase, which every
 * other method reads. close() depends on that helper too. Each insert and update stamps the time
 * column with SharedCommonUtils.getCurrentTime().
 */
package com.samsung.android.hostmanager.sharedlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class AutoSwitchDbManager {
    private Context mContext;
    private SQLiteDatabase mDatabase;
    private AutoSwitchDbHelper mDbHelper;

    public AutoSwitchDbManager(Context context) {
        // The helper is built from this returned context, so the database file is located and
        // opened through it rather than through the caller's context.
        mContext = FileEncryptionUtils.getEncryptionContext(context);
    }

    /**
     * Builds a fresh helper and writable handle on each call. It returns null if either step
     * throws, so callers must check the result before use.
     */
    public AutoSwitchDbManager open() {
        try {
            mDbHelper = new AutoSwitchDbHelper(mContext);
            mDatabase = mDbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public long insert(String id, String ownerAddress, String fromId) {
        String currentTime = SharedCommonUtils.getCurrentTime();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AutoSwitchDbHelper.COLUMN_ID, id);
        contentValues.put(AutoSwitchDbHelper.COLUMN_NAME_OWNER, ownerAddress);
        contentValues.put(AutoSwitchDbHelper.COLUMN_NAME_FROM, fromId);
        contentValues.put(AutoSwitchDbHelper.COLUMN_NAME_TIME, currentTime);
        // Returns the new row ID, or -1 if SQLite rejects the row, for example when id already
        // exists under the colum_id primary key.
        return mDatabase.insert(AutoSwitchDbHelper.TABLE_NAME, null, contentValues);
    }

    public Cursor fetch() {
        String[] columns = new String[] { AutoSwitchDbHelper.COLUMN_ID,
                AutoSwitchDbHelper.COLUMN_NAME_OWNER, AutoSwitchDbHelper.COLUMN_NAME_FROM,
                AutoSwitchDbHelper.COLUMN_NAME_TIME };
        Cursor cursor = null;
        try {
            // Selects every row with no filter or order. The cursor is left on the first row; on
            // an empty table moveToFirst just returns false. The cursor is null only if the query
            // throws, and the caller must close it.
            cursor = mDatabase.query(AutoSwitchDbHelper.TABLE_NAME, columns, null, null, null,
                    null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public int update(long _id, String ownerAddress, String fromId) {
        String currentTime = SharedCommonUtils.getCurrentTime();

        ContentValues contentValues = new ContentValues();
        contentValues.put(AutoSwitchDbHelper.COLUMN_NAME_OWNER, ownerAddress);
        contentValues.put(AutoSwitchDbHelper.COLUMN_NAME_FROM, fromId);
        contentValues.put(AutoSwitchDbHelper.COLUMN_NAME_TIME, currentTime);
        // _id is concatenated into the clause, so 7 gives "colum_id = 7". colum_id itself is never
        // changed, and the result is the number of rows updated, 0 when none match.
        int i = mDatabase.update(AutoSwitchDbHelper.TABLE_NAME, contentValues,
                AutoSwitchDbHelper.COLUMN_ID + " = " + _id, null);
        return i;
    }

    public void delete(long _id) {
        mDatabase.delete(AutoSwitchDbHelper.TABLE_NAME, AutoSwitchDbHelper.COLUMN_ID + "=" + _id,
                null);
    }
}
