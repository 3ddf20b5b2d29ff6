package com.samsung.android.gearoplugin.service.galaxyapps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Tells whether the Samsung Pay companion apps are being downloaded and installed
 * (DownloadAndInstallService sets it): content://com.samsung.android.samsungpay.GearN.download/UPDATING_STATUS
 * answers one row whose first column is 1 while an update runs, else 0
 * (DownloadAndInstallServiceHelper.isUpdating reads it).
 */
public class DownloadAndInstallStatusProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.samsungpay.GearN.download";
    private static final String PATH_UPDATING_STATUS = "UPDATING_STATUS";

    private static volatile boolean sUpdating;

    public static void setUpdating(boolean updating) {
        sUpdating = updating;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!PATH_UPDATING_STATUS.equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{PATH_UPDATING_STATUS});
        cursor.addRow(new Object[]{sUpdating ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
