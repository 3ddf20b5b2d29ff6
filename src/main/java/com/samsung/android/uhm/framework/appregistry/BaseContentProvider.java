package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

/**
 * The registry of the paired watches and their plugins: one table per path, Device (a row per
 * watch), App (a row per plugin app) and Settings (keyField/keyValue pairs). Changes are announced
 * on the table's Uri.
 */
public class BaseContentProvider extends ContentProvider {
    public static final String provider = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
    public static final Uri DEVICE_CONTENT_URI = Uri.parse("content://" + provider + "/Device");
    public static final Uri APP_CONTENT_URI = Uri.parse("content://" + provider + "/App");

    private static final String[] TABLES = {"Device", "App", "Settings"};
    private SQLiteOpenHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "registry.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE Device (_id INTEGER PRIMARY KEY AUTOINCREMENT, bt_id TEXT, package_name TEXT,"
                    + " device_name TEXT, device_fixed_name TEXT, connected INTEGER, last_launch INTEGER,"
                    + " necklet_auto_connection TEXT, model_name TEXT, auto_switch TEXT, reserved_a TEXT, reserved_b TEXT)");
            db.execSQL("CREATE TABLE App (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, app_name TEXT,"
                    + " version TEXT, image BLOB, update_cancel_count INTEGER, bt_id TEXT)");
            db.execSQL("CREATE TABLE Settings (keyField TEXT, keyValue TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        return true;
    }

    /** The table that the Uri's first path segment names. */
    private static String table(Uri uri) {
        String segment = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        for (String table : TABLES) {
            if (table.equals(segment)) {
                return table;
            }
        }
        throw new IllegalArgumentException("Unknown Uri: " + uri);
    }

    /** The selection, narrowed to the one row when the Uri carries a row id after the table. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? "rowid = ?" : "(" + selection + ") AND rowid = ?";
    }

    /** The selection's arguments, followed by the Uri's row id when it carries one. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = String.valueOf(Long.parseLong(uri.getPathSegments().get(1)));
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
