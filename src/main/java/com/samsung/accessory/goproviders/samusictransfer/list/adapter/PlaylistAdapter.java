package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.view.View;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents.Playlists.ListId;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.ListUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistItemUpdater;

/**
 * Playlist rows: the default lists that the phone offers (favourites, most and recently played,
 * recently added) under their header, then the user's playlists under theirs. Each row shows its
 * track count and art, and may hold a button that opens the playlist.
 */
public abstract class PlaylistAdapter extends ListCursorAdapter {
    public interface OnListButtonClickListener {
        void onClick(View v, int position, long id);
    }

    private OnListButtonClickListener mListButtonClickListener;
    private final PlaylistItemUpdater mPlaylistItemUpdater;

    public PlaylistAdapter(AbsBuilder<?> builder) {
        super(builder);
        mPlaylistItemUpdater = new PlaylistItemUpdater(mContext, DeviceManager.getInstance(mContext).isSamsungDevice());
    }

    public void setListButtonClickListener(OnListButtonClickListener listener) {
        mListButtonClickListener = listener;
    }

    public boolean isHeader(long id) {
        return id == ListId.DEFAULT_PLAYLIST_HEADER || id == ListId.USER_PLAYLIST_HEADER;
    }

    /** The user's playlists (columns _id, name) behind the default lists and the two headers. */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor != null) {
            DeviceManager dm = DeviceManager.getInstance(mContext);
            MatrixCursor defaults = new MatrixCursor(new String[] {"_id", "name"});
            addRow(defaults, ListId.DEFAULT_PLAYLIST_HEADER);
            if (dm.supportUserPlaylist()) {
                addRow(defaults, ListId.FAVORITE_TRACKS);
            }
            if (dm.supportDefaultPlaylist()) {
                addRow(defaults, ListId.MOST_PLAYED);
                addRow(defaults, ListId.RECENTLY_PLAYED);
            }
            addRow(defaults, ListId.RECENTLY_ADDED);
            if (newCursor.getCount() > 0) {
                addRow(defaults, ListId.USER_PLAYLIST_HEADER);
            }
            newCursor = new MergeCursor(new Cursor[] {defaults, newCursor});
        }
        return super.swapCursor(newCursor);
    }

    private void addRow(MatrixCursor cursor, long id) {
        cursor.addRow(new Object[] {id, mContext.getString(ListUtils.getListItemTextResId(id))});
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(getItemId(position)) ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(getItemId(position));
    }

    @Override
    public int getValidPosition(int i) {
        int valid = -1;
        for (int position = 0; position < getCount(); position++) {
            if (!isHeader(getItemId(position)) && ++valid == i) {
                return position;
            }
        }
        return i;
    }

    @Override
    public int getValidItemCount() {
        int count = 0;
        for (int position = 0; position < getCount(); position++) {
            if (!isHeader(getItemId(position))) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        final long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        final int position = cursor.getPosition();
        ViewHolder holder = (ViewHolder) view.getTag();
        if (isHeader(id)) {
            return;
        }
        mPlaylistItemUpdater.update(holder, id);
        if (holder.button != null) {
            holder.button.setVisibility(mListButtonClickListener != null ? View.VISIBLE : View.GONE);
            holder.button.setOnClickListener(v -> {
                if (mListButtonClickListener != null) {
                    mListButtonClickListener.onClick(v, position, id);
                }
            });
        }
    }

    public static class ViewHolder extends ListCursorAdapter.ViewHolder {
        public final View button;

        public ViewHolder(ListCursorAdapter adapter, Cursor cursor, View view) {
            super(adapter, cursor, view);
            button = view.findViewById(R.id.list_button);
        }
    }
}
