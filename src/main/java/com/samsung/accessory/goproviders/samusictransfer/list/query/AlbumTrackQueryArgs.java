/*
 * Narrows the base track query to one album, ordered by track number; with album id 7 the
 * selection ends in album_id= 7 AND title != '' AND is_music=1.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

public class AlbumTrackQueryArgs extends TrackQueryArgs {
    public AlbumTrackQueryArgs(String albumId) {
        StringBuilder where = new StringBuilder(selection).append(" AND album_id= " + albumId);
        selection = where.toString();
        orderBy = MediaStore.Audio.Media.TRACK;

        where = new StringBuilder(selection).append(" AND title != ''");
        selection = where.toString();
        where = new StringBuilder(selection).append(" AND is_music=1");
        selection = where.toString();
    }
}
