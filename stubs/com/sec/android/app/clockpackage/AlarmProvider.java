/*
 * Stand-in for the phone Clock app's alarm provider (another app, content://com.samsung.sec.android.clockpackage/alarm),
 * which the alarm provider reads and updates: one SQLite table "alarm" in memory. The columns stand at the positions
 * that SAAlarmProviderImpl reads by index (0 _id, 1 active, 3 alerttime, 4 alarmtime, 7 snzactive, 8 snzduration,
 * 9 snzrepeat, 10 snzcount, 15 alarmsoundtype, 20 name); the others are unused here. A test registers it with
 * Robolectric.setupContentProvider(AlarmProvider.class, AUTHORITY).
 */
package com.sec.android.app.clockpackage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class AlarmProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.sec.android.clockpackage";
    private static final String TABLE = "alarm";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY, active INTEGER, unused2 INTEGER,"
                        + " alerttime INTEGER, alarmtime INTEGER, unused5 INTEGER, unused6 INTEGER, snzactive INTEGER,"
                        + " snzduration INTEGER, snzrepeat INTEGER, snzcount INTEGER, unused11 INTEGER, unused12 INTEGER,"
                        + " unused13 INTEGER, unused14 INTEGER, alarmsoundtype INTEGER, unused16 INTEGER, unused17 INTEGER,"
                        + " unused18 INTEGER, unused19 INTEGER, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
