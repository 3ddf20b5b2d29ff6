/*
 * Opens a SQLite database in which each package has its own table of image names with sync and
 * deletion flags. Tables are created on the first open from the list passed to the constructor, or
 * later through createTable, and removed with dropTable. Both constructors open the database at
 * once, so onCreate runs during construction.
 */
package com.samsung.accessory.goproviders.sasticker.ardata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.ArrayList;

public class ArEmojiDatabaseHelper extends SQLiteOpenHelper {
    public static String DATABASE_NAME = "emoji_database.db";
    /**
     * Version 1; onUpgrade only logs, so raising this number keeps the existing tables as they
     * are.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String KEY_ID = "id";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_IMAGE_NAME = "image_name";
    public static final String KEY_SYNC_STICKER = "sync_with_stick";
    public static final String KEY_SYNC_GEAR = "sync_with_gear";
    public static final String KEY_IS_DELETED = "is_deleted";

    // one table per package, named after the package without dots
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS %s" + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_PACKAGE_NAME + " TEXT,"
                    + KEY_IMAGE_NAME + " TEXT,"
                    + KEY_SYNC_STICKER + " INTEGER,"
                    + KEY_SYNC_GEAR + " INTEGER,"
                    + KEY_IS_DELETED + " INTEGER" + " );";
    private static final String DROP_TABLE =
            "DROP TABLE IF EXISTS %s";
    private static final String TAG = "ArEmojiDatabaseHelper";
    private ArrayList<String> packageList;

    public ArEmojiDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        SAEmojiStickerLog.wi(TAG, "ArEmojiDatabaseHelper() create from context");
        // This constructor leaves packageList null, so if the database is first created here, it
        // gets no tables.
        getReadableDatabase();
    }

    public ArEmojiDatabaseHelper(Context context, ArrayList<String> packageList) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        SAEmojiStickerLog.i(TAG, "ArEmojiDatabaseHelper constructor");
        this.packageList = packageList;
        // packageList is set before opening, so onCreate can see it.
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created, so later packages need
        // createTable. A null or empty list creates nothing.
        if (packageList != null && packageList.size() > 0) {
            for (String pkgName : packageList) {
                // For example, "com.example.app" gives table "comexampleapp". The name is inserted
                // into the SQL without quoting.
                String q = String.format(CREATE_TABLE, pkgName.replace(".", ""));
                SAEmojiStickerLog.wi(TAG, "onCreate() query: " + q);
                db.execSQL(q);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SAEmojiStickerLog.i(TAG, "onUpgrade() is called");
    }

    /**
     * IF NOT EXISTS makes repeated calls for the same package harmless.
     */
    public void createTable(String packageName) {
        String q = String.format(CREATE_TABLE, packageName.replace(".", ""));
        SAEmojiStickerLog.wi(TAG, "createTable() query: " + q);
        getWritableDatabase().execSQL(q);
    }

    /**
     * Removes the package's table with all its rows, and does nothing if the table is absent.
     */
    public void dropTable(String packageName) {
        String q = String.format(DROP_TABLE, packageName.replace(".", ""));
        SAEmojiStickerLog.wi(TAG, "dropTable() query: " + q);
        getWritableDatabase().execSQL(q);
    }
}
