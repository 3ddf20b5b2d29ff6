/*
 * Extends the base track query with a substring match on title or artist, and queries the media
 * content URI from MediaContents instead of the tracks URI.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

public class SearchTrackQueryArgs extends TrackQueryArgs {
    public SearchTrackQueryArgs(String query) {
        // Wraps the query in % wildcards, so love becomes %love% and matches anywhere in either
        // column.
        String keyword = "%" + query + "%";

        this.uri = MediaContents.getMediaContentUri();

        StringBuilder where = new StringBuilder(selection);
        if (query != null) {
            where.append(" AND ((");
            where.append(MediaStore.Audio.Media.TITLE);
            where.append(" LIKE ?");
            where.append(") OR ");
            where.append('(');
            where.append(MediaStore.Audio.Media.ARTIST);
            where.append(" LIKE ?");
            where.append("))");
        }
        this.selection = where.toString();
        // Both placeholders take the same keyword; with a null query no clause is added, and
        // selectionArgs becomes null in place of the base default arguments.
        this.selectionArgs = query != null ? new String[] { keyword, keyword } : null;
    }
}
