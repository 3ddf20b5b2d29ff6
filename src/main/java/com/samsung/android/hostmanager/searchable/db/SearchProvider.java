package com.samsung.android.hostmanager.searchable.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The settings-search provider (authority Contract.CONTENT_AUTHORITY) over gm_search.db: the
 * menu index (prefs_index), the saved queries, the saved and indexed tags and the indexed words.
 * Opening the database the first time builds it and starts filling the index.
 */
public class SearchProvider extends ContentProvider {
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /** The tables, each served under its name; the uri's code is its place here. */
    private static final String[] TABLES = {Contract.Tables.TABLE_PREFS_INDEX, Contract.Tables.TABLE_SAVED_QUERIES,
            Contract.Tables.TABLE_TAG_ENTRY_INDEX, Contract.Tables.TABLE_TAG_INDEX, Contract.Tables.TABLE_WORD_INDEX};
    private static final String[] TYPES = {Contract.IndexEntry.CONTENT_ITEMS_TYPE, Contract.SavedQueriesEntry.CONTENT_ITEMS_TYPE,
            Contract.SavedTagIndexEntry.CONTENT_ITEMS_TYPE, Contract.TagIndexEntry.CONTENT_ITEMS_TYPE, Contract.WordIndexEntry.CONTENT_ITEMS_TYPE};

    static {
        for (int i = 0; i < TABLES.length; i++) {
            sMatcher.addURI(Contract.CONTENT_AUTHORITY, TABLES[i], i);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static int code(Uri uri) {
        int code = sMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code;
    }

    private static String table(Uri uri) {
        return TABLES[code(uri)];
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
        return TYPES[code(uri)];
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
