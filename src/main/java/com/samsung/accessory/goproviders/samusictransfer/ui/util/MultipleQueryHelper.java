package com.samsung.accessory.goproviders.samusictransfer.ui.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up many rows by one column: the values are queued with query, and flush asks the provider
 * for "column IN (?,...)" in batches that stay under SQLite's variable limit, merging the results.
 */
public class MultipleQueryHelper {
    private final Context mContext;
    private final Uri mUri;
    private final String[] mProjection;
    private final String mColumn;
    private final List<String> mValues = new ArrayList<>();

    public MultipleQueryHelper(Context context, Uri uri, String[] projection, String column) {
        mContext = context;
        mUri = uri;
        mProjection = projection;
        mColumn = column;
    }

    public void query(String value) {
        mValues.add(value);
    }

    /** The rows of every queued value in one cursor, or null when nothing was queued or found. */
    public Cursor flush() {
        List<Cursor> cursors = new ArrayList<>();
        for (int start = 0; start < mValues.size(); start += MediaContents.SQLITE_MAX_VARIABLE_NUMBER) {
            List<String> batch = mValues.subList(start, Math.min(mValues.size(), start + MediaContents.SQLITE_MAX_VARIABLE_NUMBER));
            StringBuilder selection = new StringBuilder(mColumn).append(" IN (");
            for (int i = 0; i < batch.size(); i++) {
                selection.append(i == 0 ? "?" : ",?");
            }
            selection.append(')');
            Cursor cursor = mContext.getContentResolver().query(mUri, mProjection, selection.toString(),
                    batch.toArray(new String[0]), null);
            if (cursor != null) {
                cursors.add(cursor);
            }
        }
        mValues.clear();
        if (cursors.isEmpty()) {
            return null;
        }
        return cursors.size() == 1 ? cursors.get(0) : new MergeCursor(cursors.toArray(new Cursor[0]));
    }
}
