/*
 * Opens and versions the per-user SQLite watch-face database through SQLiteOpenHelper, keeping one
 * shared instance in a static field. getInstance creates it on first use, and onCreate builds the
 * single table from DbConstants. onUpgrade rebuilds the table on any version change. close both
 * closes the database and clears the shared instance, so the next getInstance makes a fresh
 * helper.
 */
package com.samsung.android.hostmanager.watchface.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.hostmanager.watchface.common.WFLog;

public final class DbHelper extends SQLiteOpenHelper {
    public static final String TAG = DbHelper.class.getSimpleName();

    /**
     * Shared helper returned by getInstance; it is null until the first call and again after
     * close.
     */
    public static DbHelper mDbHelper = null;

    public DbHelper(Context context, String prefix) {
        super(context, prefix + DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
    }

    /**
     * Only the first call's context and uId take effect. Later calls return the existing helper
     * even if a different uId is passed, until close resets the field.
     */
    public static synchronized DbHelper getInstance(Context context, String uId) {
        if (mDbHelper == null) {
            synchronized (DbHelper.class) {
                WFLog.d(TAG,"getInstance : " + uId);
                mDbHelper = new DbHelper(context, uId);
            }
        }
        WFLog.d(TAG,"getInstance : mDbHelper  " + mDbHelper );

        return mDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        WFLog.d(TAG, "onCreate");

        // ORDER, HIDDEN_ORDER, CATEGORY_COUNT and CATEGORY_ORDER default to 0, so rows inserted
        // without them read back as 0.
        db.execSQL("CREATE TABLE " + DbConstants.DB_TABLE_WATCHFACE + " (" +
                DbConstants.PRIMARY_NUMBER + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DbConstants.ORDER + " INTEGER DEFAULT 0, " +
                DbConstants.HIDDEN_ORDER + " INTEGER DEFAULT 0, " +
                DbConstants.NAME + " TEXT," +

                DbConstants.PACKAGE + " TEXT," +
                DbConstants.CLASS + " TEXT," +
                DbConstants.PREVIEW_IMG_FILE_PATH + " TEXT," +
                DbConstants.SETTING_FILE_PATH + " TEXT," +
                DbConstants.PRELOAD + " TEXT," +
                DbConstants.VERSION + " TEXT," +
                DbConstants.SHOWN + " TEXT," +
                DbConstants.AOD + " TEXT," +
                DbConstants.APP_CATEGORY + " TEXT," +
                DbConstants.CLOCK_TYPE + " TEXT," +
                DbConstants.PUSH_PRIVILEGE + " TEXT," +
                DbConstants.DOWNLOAD + " TEXT," +
                DbConstants.CONVERTED_CLOCKTYPE + " TEXT," +

                DbConstants.CATEGORY_NAME + " TEXT," +
                DbConstants.CATEGORY_TITLE + " TEXT," +
                DbConstants.CATEGORY_BG + " TEXT," +
                DbConstants.CATEGORY_VERSION + " TEXT," +
                DbConstants.CATEGORY_COUNT + " INTEGER DEFAULT 0, " +
                DbConstants.CATEGORY_ORDER + " INTEGER DEFAULT 0, " +
                DbConstants.CATEGORY_NAME_RSRC + " TEXT," +

                DbConstants.SETTINGS_SAMPLER + " BLOB," +
                DbConstants.RESULT_CLOCK_PREVIEW_INFO + " BLOB," +
                DbConstants.RESULT_APP_INFO + " MEDIUMTEXT," +
                DbConstants.RESULT_ITEM_INFO_LIST + " BLOB," +
                DbConstants.EXTRA_INFO + " BLOB)");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WFLog.d(TAG, "onUpgrade:oldVer:" + oldVersion + " newVer:" + newVersion);

        // Any version change drops the table with all its rows and recreates the current schema;
        // no data is migrated.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DbConstants.DB_TABLE_WATCHFACE);
            onCreate(db);
        }
    }

    @Override
    public synchronized void close() {
        WFLog.d(TAG, "closeDB");
        synchronized (DbHelper.class) {
            // DB Close.
            super.close();
            // Clearing the field under the class lock means the next getInstance builds a new
            // helper instead of returning this closed one.
            mDbHelper = null;
        }
    }
}
