package com.samsung.android.hostmanager.searchable.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The settings-search provider (authority Contract.CONTENT_AUTHORITY) over gm_search.db: the
 * menu index (prefs_index) and the saved queries. Opening the database the first time builds it
 * and starts filling the index.
 */
public class SearchProvider extends ContentProvider {
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI(Contract.CONTENT_AUTHORITY, Contract.Tables.TABLE_PREFS_INDEX, 1);
        sMatcher.addURI(Contract.CONTENT_AUTHORITY, Contract.Tables.TABLE_SAVED_QUERIES, 2);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        switch (sMatcher.match(uri)) {
            case 1:
                return Contract.Tables.TABLE_PREFS_INDEX;
            case 2:
                return Contract.Tables.TABLE_SAVED_QUERIES;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private SQLiteDatabase db() {
        return SearchDatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return sMatcher.match(uri) == 1 ? Contract.IndexEntry.CONTENT_ITEMS_TYPE : Contract.SavedQueriesEntry.CONTENT_ITEMS_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
