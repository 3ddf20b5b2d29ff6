package com.samsung.accessory.saproviders.samessage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import java.util.List;

/**
 * The phone's SMS store (content://sms and its boxes) and thread ids (content://mms-sms/threadID), in memory;
 * registered for "mms", one MMS part (content://mms/part) whose data is {@link #part}.
 */
public class TelephonyStore extends ContentProvider {
    static File part;

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT,"
                + " date INTEGER, type INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                + " protocol INTEGER DEFAULT 0, reserved INTEGER DEFAULT 0, subject TEXT, service_center TEXT,"
                + " reply_path_present INTEGER, creator TEXT, hidden INTEGER DEFAULT 0, app_id INTEGER DEFAULT 0,"
                + " group_type INTEGER, group_id INTEGER, error_code INTEGER, sub_id INTEGER, using_mode INTEGER DEFAULT 0,"
                + " bin_info INTEGER DEFAULT 0, correlation_tag TEXT, object_id TEXT, cmc_prop TEXT)");
        return true;
    }

    /** The box that the path names (inbox 1, sent 2, outbox 4, queued 6), or 0. */
    private static int box(List<String> path) {
        String name = path.isEmpty() ? "" : path.get(0);
        switch (name) {
            case "inbox": return 1;
            case "sent": return 2;
            case "outbox": return 4;
            case "queued": return 6;
            default: return 0;
        }
    }

    private static String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        String last = uri.getLastPathSegment();
        String clause = last != null && last.matches("\\d+") ? "_id=" + last : box(path) > 0 ? "type=" + box(path) : null;
        if (clause == null) {
            return selection;
        }
        return selection == null ? clause : "(" + selection + ") AND " + clause;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("mms".equals(uri.getAuthority())) {
            MatrixCursor parts = new MatrixCursor(new String[] {"_id"});
            parts.addRow(new Object[] {1L});
            return "part".equals(uri.getPathSegments().get(0)) ? parts : null;
        }
        if ("mms-sms".equals(uri.getAuthority())) {
            if (!"threadID".equals(uri.getLastPathSegment())) {
                return null;
            }
            MatrixCursor thread = new MatrixCursor(new String[] {"_id"});
            thread.addRow(new Object[] {(long) Math.abs(uri.getQueryParameters("recipient").hashCode() % 1000) + 1});
            return thread;
        }
        List<String> path = uri.getPathSegments();
        if (!path.isEmpty() && box(path) == 0 && !path.get(0).matches("\\d+")) {
            return null; // no such store here (cell broadcasts, WAP push ...)
        }
        return mDb.query("sms", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int box = box(uri.getPathSegments());
        if (box > 0) {
            row.put("type", box);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        return ContentUris.withAppendedId(Uri.parse("content://sms"), mDb.insert("sms", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("sms", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("sms", where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(part, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
