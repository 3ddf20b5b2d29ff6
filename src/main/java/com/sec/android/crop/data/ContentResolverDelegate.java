package com.sec.android.crop.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Queries the media provider; a refused query (missing permission, bad uri) gives null.
 */
class ContentResolverDelegate {
    static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
