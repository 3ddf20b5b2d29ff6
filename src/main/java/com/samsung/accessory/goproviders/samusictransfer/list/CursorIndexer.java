package com.samsung.accessory.goproviders.samusictransfer.list;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

/**
 * The sections of a list sorted by one column: one per index character, each starting at the first
 * row whose value begins with it (the rows are offset by the list's leading rows).
 */
public class CursorIndexer extends AlphabetIndexer {
    private final int mOffset;

    public CursorIndexer(Cursor cursor, int columnIndex, String[] indexChars, int offset) {
        super(cursor, columnIndex, String.join("", indexChars));
        mOffset = offset;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return super.getPositionForSection(sectionIndex) + mOffset;
    }
}
