/*
 * Stand-in for the Reminder app's provider (another app, authority com.samsung.android.app.reminder), which the
 * reminder provider of this program calls: "gear-method-command" calls are kept in order with their extras (the
 * command is the call's arg; "gear-req-write-file-uri" hands out a file in the cache folder as json_file_uri); the other calls read the app's states (firstLaunch, is_gear_sync_supported ...)
 * from STATES and the Set... calls write them. A test registers it with
 * Robolectric.setupContentProvider(ReminderProvider.class, AUTHORITY).
 */
package com.samsung.android.app.reminder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ReminderProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.app.reminder";
    /** The app's own states by their result keys. */
    public static final Bundle STATES = new Bundle();
    /** Each gear-method-command call: its arg as "command", and its extras. */
    public static final List<Bundle> COMMANDS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method.startsWith("Set")) {
            STATES.putAll(extras);
            return null;
        }
        if (!"gear-method-command".equals(method)) {
            return new Bundle(STATES);
        }
        Bundle command = extras == null ? new Bundle() : new Bundle(extras);
        command.putString("command", arg);
        COMMANDS.add(command);
        if ("gear-req-write-file-uri".equals(arg)) {
            command.putString("json_file_uri", Uri.fromFile(new java.io.File(getContext().getCacheDir(), "gear-message.json")).toString());
            return new Bundle(command);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
