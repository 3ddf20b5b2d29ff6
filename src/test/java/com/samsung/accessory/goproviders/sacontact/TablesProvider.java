package com.samsung.accessory.goproviders.sacontact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's contacts and call-log providers as a test fills them: each path names a table of an
 * in-memory database ("contacts", "data", "raw_contacts", "calls", "emergency"; views "view_raw_contacts" and
 * "mimetypes"), queried with the caller's SQL;
 * a ".../filter/<text>" path keeps the rows whose display name starts with the text.
 */
public class TablesProvider extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, display_name TEXT, display_name_alt TEXT, mimetype TEXT,"
            + " data1 TEXT, number TEXT, name TEXT, sort_key TEXT, lookup TEXT, phonetic_name TEXT, action_code TEXT, action_code_alt TEXT,"
            + " action_code_type INTEGER, mimetype_id INTEGER, deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT, data_version INTEGER DEFAULT 0, data3 TEXT, data4 TEXT, data5 TEXT,"
            + " data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB, has_phone_number INTEGER DEFAULT 1, starred INTEGER DEFAULT 0,"
            + " contact_last_updated_timestamp INTEGER DEFAULT 1, creation_time INTEGER DEFAULT 1, new INTEGER DEFAULT 0,"
            + " presentation INTEGER DEFAULT 1, is_super_primary INTEGER DEFAULT 0, is_primary INTEGER DEFAULT 0, contact_id INTEGER,"
            + " raw_contact_id INTEGER, data2 INTEGER, date INTEGER, type INTEGER, duration INTEGER, name_raw_contact_id INTEGER,"
            + " photo_id INTEGER, photo_file_id INTEGER, default_emergency INTEGER)";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[] {"contacts", "data", "raw_contacts", "calls", "profile", "settings", "emergency"}) {
            db.execSQL("CREATE TABLE " + table + COLUMNS);
        }
        // the provider's own view and mime-type table that the contact sync check reads; data.mimetype_id names the type
        db.execSQL("CREATE VIEW view_raw_contacts AS SELECT * FROM raw_contacts");
        db.execSQL("CREATE VIEW mimetypes AS SELECT DISTINCT mimetype_id AS _id FROM data");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPathSegments().contains("filter")) { // contacts whose name starts with the last segment
            selection = "(" + selection + ") AND display_name LIKE '" + uri.getLastPathSegment() + "%'";
        }
        Cursor cursor = db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getPathSegments().get(0), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update(uri.getPathSegments().get(0), values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete(uri.getPathSegments().get(0), selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
