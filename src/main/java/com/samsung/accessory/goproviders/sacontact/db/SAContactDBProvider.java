package com.samsung.accessory.goproviders.sacontact.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Serves the contacts cache DB (SAContactDBHelper) at SAContactDBContract.AUTHORITY: raw_contacts,
 * and data (read through view_data, which joins each data row with its raw contact). The method
 * "clear_table" empties both tables.
 */
public class SAContactDBProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getLastPathSegment();
        if ("raw_contacts".equals(path) || "data".equals(path)) {
            return path;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        return SAContactDBHelper.getInstance(getContext()).getReadableDatabase().query(
                "data".equals(table) ? "view_data" : table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = SAContactDBHelper.getInstance(getContext()).getWritableDatabase().insert(table(uri), null, values);
        notifyChange(uri, id < 0 ? 0 : 1);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return notifyChange(uri, SAContactDBHelper.getInstance(getContext()).getWritableDatabase().update(table(uri), values, selection, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return notifyChange(uri, SAContactDBHelper.getInstance(getContext()).getWritableDatabase().delete(table(uri), selection, selectionArgs));
    }

    /** Observers of the cache (the contacts provider's change receiver) hear of every change. */
    private int notifyChange(Uri uri, int count) {
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("clear_table".equals(method)) {
            delete(SAContactDBContract.RawContacts.CONTENT_URI, null, null);
            delete(SAContactDBContract.Data.CONTENT_URI, null, null);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
