/*
 * Narrows the base track query to one folder bucket and sorts by file display name. Its projection
 * replaces the title column with _display_name, while the selection still filters on title; for
 * example, bucket 12 adds bucket_id= 12 before the title and is_music checks.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

public class FolderTrackQueryArgs extends TrackQueryArgs {
    private static final String[] FOLDER_TRACK_PROJECTION = { "_id", "_display_name", "_data", "album", "artist", "artist_id", "album_id", "_size", "duration", "mime_type" };

    public FolderTrackQueryArgs(String bucketId) {
        StringBuilder where = new StringBuilder(selection);

        this.projection = FOLDER_TRACK_PROJECTION;
        where.append(" AND bucket_id= " + bucketId);
        this.selection = where.toString();
        this.orderBy = MediaStore.Audio.Media.DISPLAY_NAME;

        where = new StringBuilder(selection).append(" AND title != ''");
        this.selection = where.toString();
        where = new StringBuilder(selection).append(" AND is_music=1");
        selection = where.toString();
    }
}
