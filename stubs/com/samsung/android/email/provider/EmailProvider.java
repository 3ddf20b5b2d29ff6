/*
 * Stand-in for the content provider of the phone's e-mail app (another app, authority
 * com.samsung.android.email.provider), which the e-mail watch provider reads: a working SQLite store
 * of its tables (account, hostauth, policies, message, body, attachment, viplist, mailbox ...), one
 * table per first path segment, whose columns are added as rows and queries name them. content://
 * .../table/<id> selects one row. Changes are notified on the Uri written. Register it where the
 * e-mail app would be installed, e.g. Robolectric.setupContentProvider(EmailProvider.class, AUTHORITY).
 */
package com.samsung.android.email.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class EmailProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.email.provider";

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!table.matches("\\w+")) {
            throw new IllegalArgumentException("unknown table " + table);
        }
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        return table;
    }

    /** Adds the named columns that the table does not have yet. */
    private void ensureColumns(String table, Collection<String> columns) {
        Set<String> present = new HashSet<>();
        try (Cursor c = mDb.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                present.add(c.getString(1));
            }
        }
        for (String column : columns) {
            if (column.matches("\\w+") && !present.contains(column)) {
                // NUMERIC, so that numbers stored or bound as text compare as numbers, as in the app's typed tables
                mDb.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " NUMERIC");
                present.add(column);
            }
        }
    }

    private static String withId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id = ?";
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static String[] withIdArgs(Uri uri, String[] args) {
        if (uri.getPathSegments().size() < 2) {
            return args;
        }
        String[] all = args == null ? new String[1] : Arrays.copyOf(args, args.length + 1);
        all[all.length - 1] = String.valueOf(ContentUris.parseId(uri));
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (projection != null) {
            ensureColumns(table, Arrays.asList(projection));
        }
        return mDb.query(table, projection, withId(uri, selection), withIdArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ensureColumns(table, values.keySet());
        long id = mDb.insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        ensureColumns(table, values.keySet());
        int count = mDb.update(table, values, withId(uri, selection), withIdArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDb.delete(table(uri), withId(uri, selection), withIdArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
