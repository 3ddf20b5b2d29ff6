package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

/**
 * The tracks of a playlist whose file formats the watch plays.
 */
public class PlaylistTrackSupportFormatQueryArgs extends PlaylistTrackQueryArgs {
    public PlaylistTrackSupportFormatQueryArgs(final Context context, final long playlistId) {
        super(context, playlistId);
        this.selection += " AND " + MediaContents.FileFormat.EXTENSION_SELECTION;
        this.selectionArgs = MediaContents.FileFormat.SUPPORT_SELECTION_ARGS;
    }
}
