package com.samsung.accessory.goproviders.samusictransfer.list;

import android.database.Cursor;
import android.database.MergeCursor;

/**
 * The pages that MusicCursorLoader fetched, read as one cursor.
 */
public class CustomMergeCursor extends MergeCursor {
    public CustomMergeCursor(Cursor[] cursors) {
        super(cursors);
    }
}
