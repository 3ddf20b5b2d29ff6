/*
 * Base track query that the album, artist, folder and search queries build on: the tracks URI, a
 * fixed set of columns, music rows with non-empty titles, sorted by localized title.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

public class TrackQueryArgs extends QueryArgs {
    private static final String[] TRACK_PROJECTION = { "_id", "title", "_data", "album", "artist", "artist_id", "album_id", "_size", "duration", "mime_type" };

    public TrackQueryArgs() {
        this.uri = MediaContents.Tracks.CONTENT_URI;
        this.projection = TRACK_PROJECTION;
        // Subclasses append clauses that start with AND, so this selection must stay non-empty.
        this.selection = "title != '' AND is_music=1";
        this.selectionArgs = MediaContents.Query.DEFAULT_SELECTION_ARGS;
        this.orderBy = "title COLLATE LOCALIZED ";
    }
}
