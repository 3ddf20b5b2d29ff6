/*
 * Exposes the settings table of GearPluginDatabaseHelper through a content authority, and serves
 * files from a per-address folder under the app's files directory. The static UriMatcher maps the
 * two accepted paths to codes: query, insert and update take only the settings path, while getType
 * and delete also take settings/wipe_out. onCreate opens one writable database, and every later
 * call shares it through the db field. openFile joins the Uri's last segment to the folder and
 * checks that the result stays inside it before opening.
 */
package com.samsung.android.gearoplugin.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GearSettingsProvider extends ContentProvider {

    private static final String TAG = GearSettingsProvider.class.getSimpleName();

    public static final String AUTHORITY = "com.samsung.android.gearnplugin";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

    private static final int GEAR_SETTINGS = 1;
    private static final int WIPE_OUT = 100;

    /**
     * Filled in the static block at the end. Any Uri it does not register, such as the authority
     * root or settings/5, matches NO_MATCH and ends in IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher;

    private SQLiteDatabase db;

    private GearPluginDatabaseHelper mHelper = null;

    /**
     * Opening the writable database here creates the file and table on first run through the
     * helper's onCreate, so db is set before any other call uses it.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "provider oncreate");
        mHelper = new GearPluginDatabaseHelper(getContext());
        db = mHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (sUriMatcher.match(uri) != GEAR_SETTINGS)
            throw new IllegalArgumentException("Unsupported Uri: " + uri);

        return db.query(false, GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Override
    public Uri insert(Uri uri, final ContentValues values) {
        if (sUriMatcher.match(uri) != GEAR_SETTINGS)
            throw new IllegalArgumentException("Unsupported Uri for insertion: " + uri);
        // When SQLite fails to insert it returns -1, and null is returned in that case.
        long id = db.insert(GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, null, values);
        if (id == -1)
            return null;
        // Appends the new row id, so row id 7 gives the settings Uri followed by /7. That Uri is
        // not registered in sUriMatcher, so passing it back to query throws.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case GEAR_SETTINGS:
                return "settings";
            case WIPE_OUT:
                return "settings/wipe_out";
            default:
                throw new IllegalArgumentException("Unsupported Uri: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted = 0;

        switch (sUriMatcher.match(uri)) {
            // Ignores the selection and removes every row of the table.
            case WIPE_OUT:
                db.delete(GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, null, null);
                break;
            case GEAR_SETTINGS:
                rowsDeleted = db.delete(GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported Uri for delete: " + uri);
        }

        // Observers of the given Uri are told of a change only when at least one row was counted
        // as removed.
        if (rowsDeleted > 0)
            getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (sUriMatcher.match(uri) != GEAR_SETTINGS)
            throw new IllegalArgumentException("Unsupported Uri: " + uri);
        // Returns how many rows the selection matched; a null selection updates every row.
        return db.update(GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        Log.i(TAG, "openFile uri: " + uri + ", mode: " + mode);
        java.io.File file = null;
        String path = getGearOPath(HostManagerApplication.getAppContext());
        final String fileName = uri.getLastPathSegment();
        // The decoded last segment is joined as given, so a segment such as ../x points outside
        // the folder until the canonical check below rejects it.
        String filePath = path + File.separator + fileName;
        Log.d(TAG, " file name from the lastpathsegment:: " + fileName + " filepath:: " + filePath);
        file = new java.io.File(filePath);

        if (!isInsideDirectory(new File(path), file)) {
            throw new FileNotFoundException("No files supported by provider at " + uri);
        }

        if (!file.exists()) {
            throw new FileNotFoundException("No files supported by provider at " + uri);
        }
        Log.d(TAG, "file exists");

        // The descriptor is opened with the requested mode.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, so with base /f/a the target
     * /f/a/../b becomes /f/b and is rejected. The separator is appended so that a sibling like
     * /f/ab is not taken as inside /f/a. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the folder from the files directory plus the sub-path that
     * HostManagerUtils.getAddressPath returns. GearCredentialSettingsProvider computes the same
     * folder.
     */
    public static String getGearOPath(Context context) {
        String path = context.getFilesDir().getAbsolutePath();
        path += File.separator + HostManagerUtils.getAddressPath(context, true);
        Log.d(TAG, "file path: " + path);
        return path;
    }

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "settings", GEAR_SETTINGS);
        sUriMatcher.addURI(AUTHORITY, "settings/wipe_out", WIPE_OUT);
    }
}
