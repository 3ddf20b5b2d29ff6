/*
 * Stand-in for the content provider of the phone's weather app (another app, a host: authority
 * com.sec.android.daemonapp.ap.accuweather.provider), which the watch weather module reads in
 * data-share mode. It keeps the one row of weather settings: a query on .../setting returns the
 * asked columns of that row (null for a column never written), an update on .../setting writes
 * the given columns and notifies the URI. The saved cities are rows of KEY, NAME and WEATHER (the
 * forecast as JSON) under .../weatherinfo (insert, query, delete with the caller's selection).
 * Tests register it with Robolectric.buildContentProvider.
 */
package com.sec.android.daemonapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WeatherAppProvider extends ContentProvider {
    public static final String AUTHORITY = "com.sec.android.daemonapp.ap.accuweather.provider";

    private final Map<String, Object> mSettings = new HashMap<>();
    private SQLiteDatabase mCities;

    @Override
    public boolean onCreate() {
        mCities = SQLiteDatabase.create(null);
        mCities.execSQL("CREATE TABLE weatherinfo (KEY TEXT PRIMARY KEY, NAME TEXT, WEATHER TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
    }

    private static boolean isSetting(Uri uri) {
        return "setting".equals(table(uri));
    }

    private static boolean isCities(Uri uri) {
        return "weatherinfo".equals(table(uri));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isCities(uri)) {
            return mCities.query("weatherinfo", projection, selection, selectionArgs, null, null, "rowid");
        }
        if (!isSetting(uri)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        String[] columns = projection != null ? projection : mSettings.keySet().toArray(new String[0]);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = mSettings.get(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isSetting(uri)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        for (String key : values.keySet()) {
            mSettings.put(key, values.get(key));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return values.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!isCities(uri)) {
            throw new UnsupportedOperationException("only cities are inserted: " + uri);
        }
        mCities.insertOrThrow("weatherinfo", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri.buildUpon().appendPath(values.getAsString("KEY")).build();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isCities(uri)) {
            throw new UnsupportedOperationException("only cities are deleted: " + uri);
        }
        int count = mCities.delete("weatherinfo", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
