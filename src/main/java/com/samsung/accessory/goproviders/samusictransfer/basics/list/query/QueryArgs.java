/*
 * Holds the pieces of a content query (uri, projection, selection, arguments, order) and can copy
 * them into a Bundle of ContentResolver query-argument keys. updateBundle fills the existing
 * bundle field, but only for the "media" authority on API 30 and later. makeBundle builds a fresh
 * Bundle from explicit values regardless of the uri. Both skip null values and a sort direction of
 * -1.
 */
package com.samsung.accessory.goproviders.samusictransfer.basics.list.query;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Objects;

public class QueryArgs {
    /**
     * Keeps only rows with a non-empty title that the media provider flags as music; it binds no
     * arguments.
     */
    public static final String DEFAULT_SELECTION = "title != '' AND is_music=1";
    public Bundle bundle;
    public String orderBy;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public Uri uri;

    /**
     * True only on API level 30 or higher and only when the authority is exactly "media", so
     * queries to other providers keep the plain selection and orderBy arguments.
     */
    public static boolean useQueryArg(Uri uri) {
        return Build.VERSION.SDK_INT >= 30 && Objects.equals(uri.getAuthority(), "media");
    }

    /**
     * Passes null columns, -1 and a null locale, so only selection and selectionArgs can be
     * written.
     */
    public void updateBundle() {
        updateBundle(null, -1, null);
    }

    /**
     * Does nothing unless useQueryArg(uri) holds and bundle has already been set. Existing keys
     * are overwritten and keys for skipped values are left as they were. The keys are the string
     * values of the ContentResolver QUERY_ARG_SQL_SELECTION, _ARGS, SORT_COLUMNS, SORT_DIRECTION
     * and SORT_LOCALE constants.
     */
    public void updateBundle(String[] orderBy, int sortDirection, String locale) {
        Bundle bundle;
        if (useQueryArg(this.uri) && (bundle = this.bundle) != null) {
            String selection = this.selection;
            if (selection != null) {
                bundle.putString("android:query-arg-sql-selection", selection);
            }
            String[] selectionArgs = this.selectionArgs;
            if (selectionArgs != null) {
                this.bundle.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
            }
            if (orderBy != null) {
                this.bundle.putStringArray("android:query-arg-sort-columns", orderBy);
            }
            if (sortDirection != -1) {
                this.bundle.putInt("android:query-arg-sort-direction", sortDirection);
            }
            if (locale != null) {
                this.bundle.putString("android:query-arg-sort-locale", locale);
            }
        }
    }

    /**
     * Example: makeBundle("is_music=1", null, new String[]{"title"}, -1, null) yields a Bundle
     * holding only the selection and the sort columns.
     */
    public static Bundle makeBundle(String selection, String[] selectionArgs, String[] orderBy, int sortDirection, String locale) {
        Bundle bundle = new Bundle();
        if (selection != null) {
            bundle.putString("android:query-arg-sql-selection", selection);
        }
        if (selectionArgs != null) {
            bundle.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
        }
        if (orderBy != null) {
            bundle.putStringArray("android:query-arg-sort-columns", orderBy);
        }
        if (sortDirection != -1) {
            bundle.putInt("android:query-arg-sort-direction", sortDirection);
        }
        if (locale != null) {
            bundle.putString("android:query-arg-sort-locale", locale);
        }
        return bundle;
    }
}
