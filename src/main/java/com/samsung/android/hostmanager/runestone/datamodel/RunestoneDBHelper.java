/*
 * Keeps one shared SQLite helper for the runestone_data table, which stores a package id, label,
 * numeric type and marked value per row. getInstance creates the helper on the first call. On each
 * later call it looks the table up in sqlite_master and, if the table is gone, closes the old
 * helper and builds a new one. onCreate creates the table when the database file is first made.
 */
package com.samsung.android.hostmanager.runestone.datamodel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RunestoneDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bnr_runestone.db";
    private static final String RUNESTONE_TABLE = "runestone_data";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "RunestoneDBHelper";


    private static final String KEY_ID = "_id";
    private static final String KEY_PACKAGE_ID = "packageid";
    private static final String KEY_LABEL = "label";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MARKED = "marked";

    private static RunestoneDBHelper instance;
    private Context mContext;

    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite fills it from the row id when an insert leaves it
     * out. packageid is not unique. Rows inserted without type or marked get -1 and 0.
     */
    private static final String CREATE_RUNESTONE_TABLE =
            "create table if not exists " + RUNESTONE_TABLE + " ("
                    + KEY_ID + " integer primary key, "
                    + KEY_PACKAGE_ID + " text not null, "
                    + KEY_LABEL + " text not null, "
                    + KEY_TYPE + " integer default -1, "
                    + KEY_MARKED + " integer default 0);";

    private RunestoneDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Synchronized so that concurrent callers share one instance. Only the context passed when the
     * helper is built is kept; contexts passed on other calls are ignored.
     */
    public static synchronized RunestoneDBHelper getInstance(Context context) {
        if (null == instance) {
            Log.d(TAG, "getInstance is null");
            instance = new RunestoneDBHelper(context);
        }
        else {
            // The first call skips this check, because the helper it builds has not opened its
            // database yet.
            boolean bIsTableExists = instance.isTableExists(RUNESTONE_TABLE);
            Log.d(TAG, "Table exists " +bIsTableExists);
            if(!bIsTableExists) {
                instance.close();
                instance = new RunestoneDBHelper(context);
            }
        }
        Log.d(TAG, "getInstance = " + instance);
        return instance;
    }

    private boolean isTableExists(String tableName) {
        // Opens the database, creating it and running onCreate if the file is new. It then asks
        // sqlite_master for schema entries naming the table, and any returned row counts as
        // present.
        Cursor cursor = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: ");
        createRunestoneTable(db);
    }

    private void createRunestoneTable(SQLiteDatabase db) {
        db.execSQL(CREATE_RUNESTONE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: ");
    }
}
