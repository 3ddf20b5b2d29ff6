package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

/**
 * Rows of tracks that can be picked: each row knows its track's audio id, size and file format.
 * A track whose format the watch does not play stays unchecked (its row's check box tag is 88).
 */
public abstract class TrackAdapter extends ListCursorAdapter {
    public static final int NOT_SUPPORTED_TAG = 88;
    private final String mAudioIdCol;
    private final String mSizeCol;
    private int mAudioIdIndex = -1;
    private int mSizeIndex = -1;
    private int mDataIndex = -1;

    public TrackAdapter(AbsTrackBuilder<?> builder) {
        super(builder);
        mAudioIdCol = builder.mAudioIdCol;
        mSizeCol = builder.mSizeCol;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor != null) {
            mAudioIdIndex = newCursor.getColumnIndex(mAudioIdCol == null ? "_id" : mAudioIdCol);
            mSizeIndex = mSizeCol == null ? -1 : newCursor.getColumnIndex(mSizeCol);
            mDataIndex = newCursor.getColumnIndex("_data");
        }
        return super.swapCursor(newCursor);
    }

    private boolean moveTo(int position) {
        Cursor cursor = getCursor();
        return cursor != null && cursor.moveToPosition(position);
    }

    /** -1 when the row does not exist. */
    public long getAudioId(int position) {
        return moveTo(position) && mAudioIdIndex != -1 ? getCursor().getLong(mAudioIdIndex) : -1;
    }

    public long getItemSize(int position) {
        return moveTo(position) && mSizeIndex != -1 ? getCursor().getLong(mSizeIndex) : 0;
    }

    /** A row without a file path counts as playable on the watch. */
    public boolean isSupportFormat(int position) {
        if (!moveTo(position)) {
            return false;
        }
        return mDataIndex == -1 || UiUtils.isSupportType(getCursor().getString(mDataIndex));
    }

    @Override
    public int getValidItemCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (getAudioId(i) > 0 && isSupportFormat(i)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void bindView(View view, android.content.Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        boolean supported = mDataIndex == -1 || UiUtils.isSupportType(cursor.getString(mDataIndex));
        view.setTag(R.id.checkbox, supported ? null : NOT_SUPPORTED_TAG);
        view.setAlpha(supported ? 1f : 0.4f);
    }

    public abstract static class AbsTrackBuilder<T extends AbsTrackBuilder<T>> extends ListCursorAdapter.AbsBuilder<T> {
        String mAudioIdCol;
        String mMimeTypeCol;
        String mSizeCol;

        public AbsTrackBuilder(Fragment fragment) {
            super(fragment);
        }

        public T setAudioIdCol(String column) {
            mAudioIdCol = column;
            return self();
        }

        public T setMimeTypeCol(String column) {
            mMimeTypeCol = column;
            return self();
        }

        public T setSizeCol(String column) {
            mSizeCol = column;
            return self();
        }
    }
}
