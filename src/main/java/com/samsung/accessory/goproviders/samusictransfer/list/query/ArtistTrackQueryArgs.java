/*
 * Narrows the base track query to one artist by appending the artist id to the selection. Results
 * are sorted by localized album name, then album id, then track number, so each album's tracks
 * stay together.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

public class ArtistTrackQueryArgs extends TrackQueryArgs {
    public ArtistTrackQueryArgs(String artistId) {
        StringBuilder where = new StringBuilder(selection).append(" AND artist_id= " + artistId);
        selection = where.toString();
        orderBy = "album COLLATE LOCALIZED ASC, album_id, " + MediaStore.Audio.Media.TRACK;

        where = new StringBuilder(selection).append(" AND title != ''");
        selection = where.toString();
        where = new StringBuilder(selection).append(" AND is_music=1");
        selection = where.toString();
    }
}
